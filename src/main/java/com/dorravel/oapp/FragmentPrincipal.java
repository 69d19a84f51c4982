/*
 * Shows a loading indicator for 4000 ms and then reveals a start button. After a network check,
 * the button disables itself, runs an interstitial and opens FragmentActivity. The delayed
 * runnable and the click handler share the two view fields. System back is not overridden here, so
 * it keeps the default activity behavior.
 */
package com.dorravel.oapp;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class FragmentPrincipal extends AppCompatActivity {
    private Button startButton;
    private ProgressBar loadingProgress;
    private int pendingStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_principal);

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both views are looked up once and kept in fields for the delayed runnable and the click
        // handler.
        loadingProgress = findViewById(R.id.mnnbmzzz);
        startButton = findViewById(R.id.mnbbbbbb);

        // The button starts hidden, so it cannot be tapped until the delay ends.
        loadingProgress.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);

        // The Handler is created in onCreate, so the runnable runs on the main thread and can
        // change the views.
        new Handler().postDelayed(() -> {
            loadingProgress.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
        }, 4000);

        startButton.setOnClickListener(v -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // Offline presses only toast; the button stays enabled and visible.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                pendingStep = 2;
                // Disabled before the load, so repeat taps cannot start more than one ad flow.
                startButton.setEnabled(false);
                showInterstitialThenOpen();
            } else {
                Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.imageviewshare).setOnClickListener(
                v -> startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Apps+Studio"))
                )
        );
    }

    /**
     * FragmentActivity is opened after a completed or failed show or a failed load, and this screen
     * finishes so back does not return here.
     */
    private void showInterstitialThenOpen() {
        com.unity3d.ads.UnityAds.load(
                "Interstitial_Android",
                new com.unity3d.ads.IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String placementId) {
                        com.unity3d.ads.UnityAds.show(
                                FragmentPrincipal.this,
                                "Interstitial_Android",
                                new com.unity3d.ads.UnityAdsShowOptions(),
                                new com.unity3d.ads.IUnityAdsShowListener() {
                                    @Override
                                    public void onUnityAdsShowFailure(String placementId, com.unity3d.ads.UnityAds.UnityAdsShowError error, String message) {
                                        startActivity(new Intent(FragmentPrincipal.this, FragmentActivity.class));
                                        finish();
                                    }

                                    // Start and click need no action; only completion or failure
                                    // moves on.
                                    @Override
                                    public void onUnityAdsShowStart(String placementId) {

                                    }

                                    @Override
                                    public void onUnityAdsShowClick(String placementId) {

                                    }

                                    @Override
                                    public void onUnityAdsShowComplete(String placementId, com.unity3d.ads.UnityAds.UnityAdsShowCompletionState state) {
                                        // Any completion state, including skipped, opens
                                        // FragmentActivity.
                                        startActivity(new Intent(FragmentPrincipal.this, FragmentActivity.class));
                                        finish();
                                    }
                                }
                        );
                    }

                    @Override
                    public void onUnityAdsFailedToLoad(String placementId, com.unity3d.ads.UnityAds.UnityAdsLoadError error, String message) {
                        startActivity(new Intent(FragmentPrincipal.this, FragmentActivity.class));
                        finish();
                    }
                }
        );
    }
}
