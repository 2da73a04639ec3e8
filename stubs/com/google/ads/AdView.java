// Stand-in for the ad service's banner view: no ads are fetched or shown. It is a plain View
// so the activity can place it over the game, and it keeps the last request it was given.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	private AdRequest mRequest;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
		mRequest = request;
	}

	public void destroy() {
		mRequest = null;
	}
}
