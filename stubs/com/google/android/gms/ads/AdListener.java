// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves.
// It serves no ad: nothing ever calls onAdLoaded.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
