/*
 * Same as ActivityAction: a Runnable calling Komponist.openProStore with the activity given at
 * construction.
 */
package org.obvibex.komponist;

import android.app.Activity;

final class DeferredActivityAction implements Runnable
	{
		final Activity activity;
		
		DeferredActivityAction(final Activity activi)
		{
			activity = activi;
		}
		
		public void run()
		{
			Komponist.openProStore(activity);
		}
	
	}
