/*
 * Stand-in for the AdMob SDK's AdView (com.google.ads); no ad server is reached here.
 * A plain View that keeps its size, publisher key and request, and tells its listener
 * that an ad was received when a request is loaded.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private final AdSize mAdSize;
	private final String mPublisherId;
	private AdListener mAdListener;
	private AdRequest mAdRequest;

	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
		mAdSize = adSize;
		mPublisherId = publisherId;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		mAdRequest = adRequest;
		if (mAdListener != null) {
			mAdListener.onReceiveAd(this);
		}
	}
}
