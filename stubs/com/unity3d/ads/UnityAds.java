// Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: it calls no server and
// shows no ad. It keeps only whether initialize was called, and answers through the listeners.
// The failures a server could report are off unless a test sets them.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public final class UnityAds {

    public enum UnityAdsInitializationError { INTERNAL_ERROR }

    public enum UnityAdsLoadError { NOT_INITIALIZED }

    public enum UnityAdsShowError { INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { COMPLETED }

    private static String gameId;
    private static UnityAdsInitializationError initializationError;
    private static UnityAdsShowError showError;

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        if (initializationError != null) {
            listener.onInitializationFailed(initializationError, "the ad server failed");
        } else {
            UnityAds.gameId = gameId;
            listener.onInitializationComplete();
        }
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (gameId == null) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NOT_INITIALIZED,
                    "initialize was not called");
        } else {
            listener.onUnityAdsAdLoaded(placementId);
        }
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options,
                            IUnityAdsShowListener listener) {
        if (showError != null) {
            listener.onUnityAdsShowFailure(placementId, showError, "the ad failed to show");
        } else {
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        }
    }
}
