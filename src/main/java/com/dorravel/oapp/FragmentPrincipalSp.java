/*
 * Does all its work in onCreate. It hides the no-connection text, checks the active network once,
 * and then either starts initialization or reveals the text and toasts. The check is not repeated
 * while the screen stays open.
 */
package com.dorravel.oapp;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Entry screen that initializes Unity Ads. It moves on to FragmentPrincipal once initialization
 * completes or fails; without a network it shows a message and stays here.
 */
public class FragmentPrincipalSp extends AppCompatActivity {

    private TextView noConnectionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_principal_sp);
        noConnectionText = findViewById(R.id.mxcvxmzmvcvcxv);
        // Hidden by default; only the offline branch shows it.
        noConnectionText.setVisibility(View.GONE);

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            // The third argument is the test-mode flag, set to false, and the game ID comes from a
            // string resource.
            com.unity3d.ads.UnityAds.initialize(
                    this,
                    getResources().getString(R.string.mystring5native),
                    false,
                    new com.unity3d.ads.IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            startActivity(new Intent(FragmentPrincipalSp.this, FragmentPrincipal.class));
                            finish();
                        }


                        @Override
                        public void onInitializationFailed(com.unity3d.ads.UnityAds.UnityAdsInitializationError error, String message) {
                            // Failure moves on as well, and the later screens' load-failure
                            // callbacks navigate anyway, so the flow continues without ads.
                            startActivity(new Intent(FragmentPrincipalSp.this, FragmentPrincipal.class));
                            finish();
                        }
                    }
            );
        } else {
            noConnectionText.setVisibility(View.VISIBLE);
            Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
        }
    }
}
