package org.obvibex.komponist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;

import org.obvibex.komponistfree.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.util.SoundPlayer;

/** Test helper: starts the app from its launcher and walks between its screens. */
final class App {

	/** The app keeps its state in statics, which outlive one test's Application. */
	static void reset() {
		Komponist.projectSongs = new ArrayList<Sample>();
		Komponist.arrangement = null;
		Komponist.fileName = "";
		Komponist.modified = false;
		Komponist.currentSong = null;
		Komponist.mp3Enabled = false;
		Komponist.tempo = 120;
		Komponist.recordTempo = 100;
		Komponist.sampleBeats = 4;
		Komponist.cursorPosition = 0;
		Komponist.loaded = false;
		Komponist.firstRun = true;
		Komponist.adsEnabled = true;
		Komponist.instrument = 1;
		Komponist.recordingPart = 1;
		Komponist.melodyEntries = new MelodyEntry[10];
		Komponist.chorusEntries = new MelodyEntry[10];
		Komponist.soloEntries = new MelodyEntry[10];
		Arrangement.currentFlags = new ArrangementFlags();
		Sample.initialized = false;
		SoundPlayer.soundPool = null;
		Mp3Renderer.lastMessage = "";
		PopupDialog.popupOverlay = null;
	}

	/** Launches the manifest's launcher activity, with storage mounted and, if asked, granted. */
	static Activity start(boolean grantStorage) {
		reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		if (grantStorage) {
			shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launcher);
		return launch(launcher);
	}

	static Welcome start() {
		return (Welcome) start(true);
	}

	/** Welcome, the example project selected, Load: its Manage screen. */
	static Manage loadExample() {
		Welcome welcome = start();
		welcome.listLayout.getChildAt(0).performClick();
		touch(welcome.findViewById(R.id.ButtonLoad));
		return next(welcome, Manage.class);
	}

	/** The example project's Finetune screen, reached with Manage's forward. */
	static FinetuneSong finetuneExample() {
		Manage manage = loadExample();
		manage.Forward(null);
		return next(manage, FinetuneSong.class);
	}

	/** Finetune's forward: the Save screen. */
	static Save save(FinetuneSong finetune) {
		finetune.Forward(null);
		return next(finetune, Save.class);
	}

	static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			idle(50);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the activity that from started last, which must be of the expected type. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return expected.cast(launch(intent));
	}

	/** Back on a screen from one it started: Android pauses and resumes it. */
	static void back(Activity screen) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		idle(50);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** A finger down and up on the view's centre, for views that act on touch events. */
	static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(50);
	}

	/** The text of the popup on screen, or "" when none is shown. */
	static String popupText() {
		if (PopupDialog.popupOverlay == null || PopupDialog.popupOverlay.getParent() == null) return "";
		return texts(PopupDialog.popupOverlay);
	}

	/** Whether the popup on screen shows this message, as PopupDialog renders its HTML. */
	static boolean popupShows(String message) {
		return popupText().contains(Html.fromHtml(message.replace("\n", "<br>")).toString());
	}

	/** Clicks the popup's button with the given caption. */
	static void popupButton(String caption) {
		View button = find(PopupDialog.popupOverlay, caption);
		assertNotNull("no popup button " + caption + " in: " + popupText(), button);
		button.performClick();
		idle(50);
	}

	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) return "";
		if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}

	static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
