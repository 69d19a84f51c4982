/*
 * Middle screen of the chain. Its back arrow and system back return to FragmentPrincipal, and its
 * start button, after a network check, disables itself and runs an interstitial before opening
 * ActivityFragment. Each way out starts a new instance of the next screen and finishes this one,
 * so the screens form a chain rather than a back stack. The start button is never re-enabled, so
 * one press leads to exactly one ad flow per instance.
 */
package com.dorravel.oapp;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class FragmentActivity extends AppCompatActivity {
    /**
     * Kept as a field so the click handler can disable it.
     */
    private Button startButton;
    private int pendingStep = 0;

    /**
     * Back starts a new FragmentPrincipal and finishes this activity instead of returning to an
     * earlier instance.
     */
    @Override
    public void onBackPressed() {
        startActivity(
                new Intent(this, FragmentPrincipal.class)
        );
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        startButton = findViewById(R.id.sdjindonw);

        findViewById(R.id.imageviewarrowback).setOnClickListener(
                v -> {
                    startActivity(
                            new Intent(this, FragmentPrincipal.class)
                    );
                    finish();
                }
        );

        findViewById(R.id.imageviewshare).setOnClickListener(
                v -> startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Apps+Studio"))
                )
        );

        startButton.setOnClickListener(v -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // Without an active, connected network only a toast is shown and the button stays
            // enabled for another try.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                pendingStep = 1;
                // Disabled before the load starts, so repeated taps cannot start a second load.
                startButton.setEnabled(false);
                showInterstitialThenOpen();
            } else {
                Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * ActivityFragment is opened after a completed or failed show or a failed load. This screen
     * finishes, so back from ActivityFragment relies on its own explicit navigation.
     */
    private void showInterstitialThenOpen() {
        com.unity3d.ads.UnityAds.load(
                "Interstitial_Android",
                new com.unity3d.ads.IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String placementId) {
                        com.unity3d.ads.UnityAds.show(
                                FragmentActivity.this,
                                "Interstitial_Android",
                                new com.unity3d.ads.UnityAdsShowOptions(),
                                new com.unity3d.ads.IUnityAdsShowListener() {
                                    @Override
                                    public void onUnityAdsShowFailure(String placementId, com.unity3d.ads.UnityAds.UnityAdsShowError error, String message) {
                                        startActivity(new Intent(FragmentActivity.this, ActivityFragment.class));
                                        finish();
                                    }

                                    // Start and click callbacks need no action; navigation waits
                                    // for completion or failure.
                                    @Override
                                    public void onUnityAdsShowStart(String placementId) {

                                    }

                                    @Override
                                    public void onUnityAdsShowClick(String placementId) {

                                    }

                                    @Override
                                    public void onUnityAdsShowComplete(String placementId, com.unity3d.ads.UnityAds.UnityAdsShowCompletionState state) {
                                        // The completion state is not checked, so a skipped ad
                                        // also opens ActivityFragment.
                                        startActivity(new Intent(FragmentActivity.this, ActivityFragment.class));
                                        finish();
                                    }
                                }
                        );
                    }

                    @Override
                    public void onUnityAdsFailedToLoad(String placementId, com.unity3d.ads.UnityAds.UnityAdsLoadError error, String message) {
                        // The same navigation runs when no ad loads, so the user is never stuck on
                        // this screen waiting for an ad.
                        startActivity(new Intent(FragmentActivity.this, ActivityFragment.class));
                        finish();
                    }
                }
        );
    }
}
