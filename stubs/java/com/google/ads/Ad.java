/* Stand-in for the AdMob SDK's Ad (com.google.ads), which is not to be had here. */
package com.google.ads;

public interface Ad {
}
