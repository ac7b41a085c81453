package org.obvibex.komponist;

import android.app.Activity;

/**
 * Holds lastMessage and dialogShown as static state shared across activities.
 */
public class DialogStub {

	static String lastMessage = "";
	static boolean dialogShown = false;

	public static void showDialog(Activity activit, Integer localRes, Sample in, String out, Runnable runnable) {
	}
}
