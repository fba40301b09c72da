/* Stand-in for the AdMob SDK's AdListener (com.google.ads), which is not to be had here. */
package com.google.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorcode);

	void onLeaveApplication(Ad ad);
}
