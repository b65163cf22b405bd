// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves.
// It serves no ad: loadAd never calls the listener's onAdLoaded, and show shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * Loads nothing and never calls the listener, unlike the library.
	 */
	public void loadAd(AdRequest request) {
	}

	public void show() {
	}
}
