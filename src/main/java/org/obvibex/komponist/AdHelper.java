/*
 * Places a banner ad at the top of a LinearLayout found by id, inside a new FrameLayout whose
 * first child is an empty placeholder and whose second is the AdView; AdFallbackListener later
 * replaces that placeholder when the ad fails or is closed.
 */
package org.obvibex.komponist;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdHelper {

	public static void showBanner(Activity activity, int targetId, int nonProAdsId, int adUnitRes) {
		FrameLayout layout = new FrameLayout(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		((LinearLayout)activity.findViewById(targetId)).addView(layout,0,layoutParams);
		LinearLayout mainLayout = new LinearLayout(activity);
		layout.addView(mainLayout);
		AdRequest req = new AdRequest.Builder().build();
		AdView banner = new AdView(activity);
		banner.setAdSize(AdSize.SMART_BANNER);
		String adId = activity.getResources().getString(adUnitRes);
		banner.setAdUnitId(adId);
		banner.loadAd(req);
		banner.setAdListener(new AdFallbackListener(layout,activity,nonProAdsId));
		layout.addView(banner);
	}

}
