/*
 * Runnable that calls Komponist.openProStore for the activity given at construction.
 */
package org.obvibex.komponist;

import android.app.Activity;

final class ActivityAction implements Runnable
	{
		final Activity activity;
		
		ActivityAction(final Activity activi)
		{
			activity = activi;
		}
		
		public void run()
		{
			Komponist.openProStore(activity);
		}
	
	}
