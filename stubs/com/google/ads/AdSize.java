// Stand-in for the ad service's banner sizes: only the banner size the activity asks for.
package com.google.ads;

public class AdSize {

	/**
	 * Has no width or height, unlike the library's BANNER, which is 320x50.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
