// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves.
// A request that no ad ever answers.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		/**
		 * Ignores the device here; the library registers it for test ads.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
