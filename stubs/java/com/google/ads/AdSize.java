/* Stand-in for the AdMob SDK's AdSize (com.google.ads), which is not to be had here. */
package com.google.ads;

public class AdSize {
	/**
	 * Carries no 320×50 size, unlike the SDK's BANNER.
	 */
	public static final AdSize BANNER = new AdSize();
}
