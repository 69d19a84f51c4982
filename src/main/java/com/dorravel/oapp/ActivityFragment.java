/*
 * Runs a six-step gated screen in which each step button needs two passes through an ad and a
 * dialog before the seventh button opens FragmentActivity. Pressing a step button sets rewardStep
 * to 1–6 and reaches onAdHidden, directly for the first button and through
 * showInterstitialThenContinue for the others. onAdHidden then shows a progress dialog whose
 * confirm button moves rewardStep to 7–12 and runs the ad flow again. On that second pass
 * onAdHidden colors the button white and sets its unlocked flag. rewardStep, dialog, the three
 * dialog views and the six flags are state shared across these callbacks, and a rating prompt is
 * shown on each launch until its store button is pressed.
 */
package com.dorravel.oapp;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class ActivityFragment extends AppCompatActivity {

    /**
     * Encodes where the flow is. 0 means idle, 1–6 means that step's button was pressed, and 7–12
     * means that step's dialog was confirmed (step n becomes n + 6, e.g. 3 → 9). onAdHidden
     * branches only on 1–12.
     */
    private int rewardStep = 0;

    /**
     * Private preferences file holding the "r" flag; once "r" is true, onCreate no longer builds
     * the opening prompt.
     */
    private SharedPreferences prefs;
    /**
     * Reused for the opening prompt and then for each progress dialog that onAdHidden creates; the
     * click lambdas read this field when they fire, not when they are attached.
     */
    private Dialog dialog;

    /**
     * Views inside the latest progress dialog. They are assigned only in the 1–6 branch of
     * onAdHidden and switched again in the 7–12 branch, which relies on that earlier branch having
     * run in this instance.
     */
    private LinearLayout readyLayout, doneLayout;
    private ProgressBar progressBar;

    /**
     * One flag per step button, set true only when that step's second pass reaches onAdHidden; the
     * seventh button requires all six. They live only in this instance and are never written to
     * prefs, so a new instance starts with all of them false.
     */
    private boolean unlocked1 = false;
    private boolean unlocked2 = false;
    private boolean unlocked3 = false;
    private boolean unlocked4 = false;
    private boolean unlocked5 = false;
    private boolean unlocked6 = false;

    /**
     * Wires every click handler and, unless prefs holds "r" as true, shows the prompt dialog. Each
     * step button first checks for an active, connected network; without one it only toasts and
     * leaves rewardStep unchanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment2);

        // Keeps the display on while this screen is visible, including during the timed delays
        // used below.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        prefs = getSharedPreferences("namestmp18", MODE_PRIVATE);
        // Defaults to false, so the prompt appears until its store button has written true.
        boolean r = prefs.getBoolean("r", false);

        if (!r) {
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.fragment_alert);

            // The prompt opens with the first view shown and the second hidden. The handler below
            // swaps them after 3000 ms and only then attaches the three button listeners, so those
            // views have no click handlers during the first three seconds.
            dialog.findViewById(R.id.mcbxvzczxc).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.mnvcxvc).setVisibility(View.INVISIBLE);

            new Handler().postDelayed(() -> {
                dialog.findViewById(R.id.mcbxvzczxc).setVisibility(View.INVISIBLE);
                dialog.findViewById(R.id.mnvcxvc).setVisibility(View.VISIBLE);

                // These two buttons only dismiss the prompt and leave "r" false, so the prompt
                // comes back on the next onCreate.
                dialog.findViewById(R.id.nmxvccc).setOnClickListener(v -> dialog.dismiss());
                dialog.findViewById(R.id.mnmnmmnm).setOnClickListener(v -> dialog.dismiss());

                dialog.findViewById(R.id.bnvcccc).setOnClickListener(v -> {
                    dialog.dismiss();
                    // Written before navigating, so the prompt stays off even if no store app can
                    // be opened.
                    prefs.edit().putBoolean("r", true).apply();

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName()));
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    );
                    // When no app handles the market scheme, startActivity throws
                    // ActivityNotFoundException, caught here as Exception, and the same package
                    // page is opened through a web URL instead.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + getPackageName())));
                    }
                });

            }, 3000);

            // Skips showing when the activity is already finishing, since showing a dialog on a
            // finishing activity can fail with a bad window token.
            if (!isFinishing()) {
                dialog.show();
                Objects.requireNonNull(dialog.getWindow())
                        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Width is 80% of the screen width in pixels, cast down to int; for example 1080 ×
                // 0.8 = 864.
                dialog.getWindow().setLayout(
                        (int) (getResources().getDisplayMetrics().widthPixels * 0.8),
                        WindowManager.LayoutParams.WRAP_CONTENT
                );
            }
        }


        // The back arrow, like system back, starts FragmentActivity and finishes this screen, so
        // the step progress held in fields is gone after leaving.
        findViewById(R.id.imageviewarrowback).setOnClickListener(
                v -> {
                    startActivity(
                            new Intent(this, FragmentActivity.class)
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


        // The first step button calls onAdHidden straight away with no interstitial; steps 2–6 go
        // through showInterstitialThenContinue.
        findViewById(R.id.oneclockobtain1).setOnClickListener(
                v -> {
                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                    // getActiveNetworkInfo returns null when no network is active, so the null
                    // check has to come before isConnected.
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        rewardStep = 1;
                        onAdHidden();
                    } else {
                        Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        findViewById(R.id.oneclockobtain2).setOnClickListener(
                v -> {
                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        rewardStep = 2;
                        showInterstitialThenContinue();
                    } else {
                        Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        findViewById(R.id.oneclockobtain3).setOnClickListener(
                v -> {
                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        rewardStep = 3;
                        showInterstitialThenContinue();
                    } else {
                        Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
                    }
                }
        );


        findViewById(R.id.oneclockobtain4).setOnClickListener(
                v -> {
                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        rewardStep = 4;
                        showInterstitialThenContinue();
                    } else {
                        Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
                    }
                }
        );

        findViewById(R.id.oneclockobtain5).setOnClickListener(
                v -> {
                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        rewardStep = 5;
                        showInterstitialThenContinue();
                    } else {
                        Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
                    }
                }
        );

        findViewById(R.id.oneclockobtain6).setOnClickListener(
                v -> {
                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        rewardStep = 6;
                        showInterstitialThenContinue();
                    } else {
                        Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // The finishing button reads only the six flags and never changes rewardStep.
        findViewById(R.id.oneclockobtain7).setOnClickListener(
                v -> {
                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        // All six flags must be set; they are only set in the 7–12 branch of
                        // onAdHidden.
                        if (unlocked1 && unlocked2 && unlocked3 && unlocked4 && unlocked5 && unlocked6) {
                            // Leads to FragmentActivity and finishes, the same as back.
                            startActivity(new Intent(this, FragmentActivity.class));
                            finish();

                        } else {
                            Toast.makeText(this, "Complete all", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(this, "No connection", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Loads and shows an interstitial, then continues with onAdHidden after a completed or failed
     * show or a failed load, so an ad failure does not stop the flow.
     */
    private void showInterstitialThenContinue() {
        // A fresh load is requested on every call. Because onAdHidden reads rewardStep only when a
        // callback fires, the caller must set rewardStep for this pass before calling.
        com.unity3d.ads.UnityAds.load(
                "Interstitial_Android",
                new com.unity3d.ads.IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String placementId) {
                        com.unity3d.ads.UnityAds.show(
                                ActivityFragment.this,
                                "Interstitial_Android",
                                new com.unity3d.ads.UnityAdsShowOptions(),
                                new com.unity3d.ads.IUnityAdsShowListener() {
                                    @Override
                                    public void onUnityAdsShowFailure(String placementId, com.unity3d.ads.UnityAds.UnityAdsShowError error, String message) {
                                        onAdHidden();
                                    }

                                    // Start and click need no action; the flow goes on only from
                                    // completion or failure.
                                    @Override
                                    public void onUnityAdsShowStart(String placementId) {

                                    }

                                    @Override
                                    public void onUnityAdsShowClick(String placementId) {

                                    }

                                    @Override
                                    public void onUnityAdsShowComplete(String placementId, com.unity3d.ads.UnityAds.UnityAdsShowCompletionState state) {
                                        // The completion state is not inspected, so a skipped ad
                                        // advances the step just as a completed one does.
                                        onAdHidden();
                                    }
                                }
                        );
                    }

                    @Override
                    public void onUnityAdsFailedToLoad(String placementId, com.unity3d.ads.UnityAds.UnityAdsLoadError error, String message) {
                        onAdHidden();
                    }
                }
        );
    }

    /**
     * Branches on rewardStep. Values 1–6 open a non-cancelable progress dialog, 7–12 mark the
     * matching button done, and any other value, including 0, does nothing. rewardStep is never
     * reset here, so after the second pass it keeps its 7–12 value.
     */
    private void onAdHidden() {
        if (
                rewardStep == 1 ||
                        rewardStep == 2 ||
                        rewardStep == 3 ||
                        rewardStep == 4 ||
                        rewardStep == 5 ||
                        rewardStep == 6
        ) {
            // A new dialog is built on every first pass, so pressing the same step button again
            // creates another one.
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.fragment_alert_done);
            // Not cancelable, so the back key and taps outside do not close it; only the close
            // button's listener dismisses it.
            dialog.setCancelable(false);

            readyLayout = dialog.findViewById(R.id.fwf5y5u69);
            progressBar = dialog.findViewById(R.id.fet8wgyfebdsfdsf);
            doneLayout = dialog.findViewById(R.id.asdaiwrbtdg8f);

            // All three views are hidden first and then only the progress bar is shown, so the
            // dialog opens in its loading state.
            readyLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            doneLayout.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);

            // Confirm turns step n into n + 6 and runs the ad flow again. The button is then
            // marked done on that second pass through onAdHidden.
            dialog.findViewById(R.id.dsfy544545y).setOnClickListener(v -> {
                // Example: step 4 becomes 10, and the next onAdHidden pass colors oneclockobtain4
                // and sets unlocked4. A value already in 7–12 matches none of these branches and
                // is passed on unchanged.
                if (rewardStep == 1) {
                    rewardStep = 7;
                } else if (rewardStep == 2) {
                    rewardStep = 8;
                } else if (rewardStep == 3) {
                    rewardStep = 9;
                } else if (rewardStep == 4) {
                    rewardStep = 10;
                } else if (rewardStep == 5) {
                    rewardStep = 11;
                } else if (rewardStep == 6) {
                    rewardStep = 12;
                }
                // The dialog stays open while the ad runs, which lets the 7–12 branch update its
                // views afterwards.
                showInterstitialThenContinue();
            });

            // Closing here leaves rewardStep at 1–6, so that step is not unlocked.
            dialog.findViewById(R.id.cvvve44457).setOnClickListener(v -> dialog.dismiss());

            if (!isFinishing()) {
                dialog.show();
                Objects.requireNonNull(dialog.getWindow())
                        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // This dialog uses the full screen width, unlike the 80% width of the prompt.
                dialog.getWindow().setLayout(
                        getResources().getDisplayMetrics().widthPixels,
                        WindowManager.LayoutParams.WRAP_CONTENT
                );
            }
        } else if (rewardStep == 7 || rewardStep == 8
                || rewardStep == 9 || rewardStep == 10
                || rewardStep == 11 || rewardStep == 12) {

            // Exactly one of these six checks matches, because rewardStep holds a single value
            // from 7 to 12; for example, 9 colors oneclockobtain3 white and sets unlocked3.
            if (rewardStep == 7) {
                Button btn = findViewById(R.id.oneclockobtain1);
                btn.setBackgroundColor(getResources().getColor(R.color.white));
                unlocked1 = true;
            }

            if (rewardStep == 8) {
                Button btn = findViewById(R.id.oneclockobtain2);
                btn.setBackgroundColor(getResources().getColor(R.color.white));
                unlocked2 = true;
            }

            if (rewardStep == 9) {
                Button btn = findViewById(R.id.oneclockobtain3);
                btn.setBackgroundColor(getResources().getColor(R.color.white));
                unlocked3 = true;
            }

            if (rewardStep == 10) {
                Button btn = findViewById(R.id.oneclockobtain4);
                btn.setBackgroundColor(getResources().getColor(R.color.white));
                unlocked4 = true;
            }

            if (rewardStep == 11) {
                Button btn = findViewById(R.id.oneclockobtain5);
                btn.setBackgroundColor(getResources().getColor(R.color.white));
                unlocked5 = true;
            }

            if (rewardStep == 12) {
                Button btn = findViewById(R.id.oneclockobtain6);
                btn.setBackgroundColor(getResources().getColor(R.color.white));
                unlocked6 = true;
            }

            // These views belong to the dialog from the preceding 1–6 pass. The progress bar shows
            // for 4000 ms, and then the done layout replaces it.
            readyLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);

            new Handler().postDelayed(() -> {
                readyLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);
            }, 4000);
        }

    }

    /**
     * Same as the back arrow: opens FragmentActivity and finishes.
     */
    @Override
    public void onBackPressed() {
        startActivity(
                new Intent(this, FragmentActivity.class)
        );
        finish();
    }
}
