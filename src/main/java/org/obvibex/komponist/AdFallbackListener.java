/*
 * Reacts to banner events by swapping the view at index 0 of the banner's FrameLayout, which
 * AdHelper.showBanner fills with an empty LinearLayout placeholder beneath the banner. When
 * loading fails, the placeholder gives way to a tinted strip with a random promotional line and a
 * Go Pro button. When the ad is closed, an empty LinearLayout takes its place again.
 */
package org.obvibex.komponist;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import app.util.AppUtils;

final class AdFallbackListener extends AdListener
	{
		final FrameLayout layout;
		final Activity activity;
		final int nonProAdsId;
		
		AdFallbackListener(FrameLayout layout, Activity activity, int nonProAdsId)
		{
			super();
			this.layout = layout;
			this.activity = activity;
			this.nonProAdsId = nonProAdsId;
		}
		
		@Override
		public void onAdClosed()
		{
			super.onAdClosed();

			// Index 0 is the view under the banner, since FrameLayout draws later children on top;
			// the banner itself stays at index 1.
			layout.removeViewAt(0);
			LinearLayout newView = new LinearLayout(activity);
			layout.addView(newView,0);
		}
		
		@Override
		public void onAdFailedToLoad(int error)
		{
			super.onAdFailedToLoad(error);
			
			AppUtils.logDebug("Failed to Load!!!!");
			
			layout.removeViewAt(0);
			 
			LinearLayout fallbackView = new LinearLayout(activity);
			LinearLayout.LayoutParams fallParams =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			// Alpha 40 of 255 gives only a faint red tint.
			fallbackView.setBackgroundColor(Color.argb(40,255,0,0));
			layout.addView(fallbackView,0,fallParams);
			
			TextView noAdsText = new TextView(activity);
			
			// Math.random is below 1, so nr lies in 1..12 (0 only for an exact 0.0); e.g. 0.45*12
			// = 5.4 rounds up to 6. Values 1 to 6 pick their own line, so 7 to 12 and 0 all share
			// the default, which appears about half the time.
			int nr = (int) Math.ceil(Math.random()*12);
			
			AppUtils.logDebug("Nr was "+nr);
			
			switch (nr) {
				case 1: noAdsText.setText("Export your song as MP3!"); break;
				case 2: noAdsText.setText("Create amazing note sheets!"); break;	
				case 3: noAdsText.setText("Ever wanted to create your own ringtone?"); break;
				case 4: noAdsText.setText("Mail this song to your best friend!"); break;
				case 5: noAdsText.setText("Remove all advertisments, including this one."); break;
				case 6: noAdsText.setText("Go Pro and help me develop more features."); break;
				default: noAdsText.setText("Remove all advertisments and unlock all features!"); break;
			}

			noAdsText.setTypeface(Komponist.typefaceMain);
			noAdsText.setTextSize(16);
			noAdsText.setTextColor(Color.rgb(30,30,30));
			noAdsText.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.FILL_PARENT);
			// Weight 1 lets the text take the width the button leaves over.
			textParams.weight = 1;
			fallbackView.addView(noAdsText,textParams);
			
			Button goProButton = new Button(activity);
			LinearLayout.LayoutParams buttParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			goProButton.setMaxHeight(20);
			goProButton.setPadding(80,20,80,20);
			goProButton.setText("Go Pro!");
			goProButton.setOnClickListener(new ComposerClickListener(this));
			fallbackView.addView(goProButton,buttParams);
		}
	
	}
