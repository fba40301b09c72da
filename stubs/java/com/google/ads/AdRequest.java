/*
 * Stand-in for the AdMob SDK's AdRequest (com.google.ads), which is not to be had here:
 * it keeps whether only test ads are asked for.
 */
package com.google.ads;

public class AdRequest {
	/**
	 * No error constants here, unlike the SDK's ErrorCode.
	 */
	public enum ErrorCode { }

	private boolean mTesting;

	public void setTesting(boolean testing) {
		mTesting = testing;
	}
}
