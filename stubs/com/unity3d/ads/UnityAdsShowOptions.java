// Stand-in for the Unity Ads SDK's show options (see UnityAds); the app passes them empty.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
