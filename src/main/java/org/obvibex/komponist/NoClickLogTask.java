/*
 * A Runnable whose only action is to write a "No clicked" debug log line.
 */
package org.obvibex.komponist;

import app.util.AppUtils;

final class NoClickLogTask implements Runnable {

	@Override
	public void run() {
		AppUtils.logDebug("No clicked");
	}
}
