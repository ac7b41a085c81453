/*
 * Runnable for a No choice that only writes a debug log line.
 */
package org.obvibex.komponist;

import app.util.AppUtils;

final class NoClickedAction implements Runnable
	{
		NoClickedAction()
		{
		
		}
		
		public void run()
		{

			AppUtils.logDebug("No clicked");
			
		}
	
	}
