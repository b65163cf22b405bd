// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves.
// A banner that the layout inflates and that loads no ad: it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads nothing; the library's banner fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
