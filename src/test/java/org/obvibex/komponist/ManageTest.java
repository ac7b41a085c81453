/*
 * Robolectric tests of the Manage screen, where a project's samples are listed in verse, chorus
 * and solo rows and a melody pattern is chosen for each part. Most tests start from manage(),
 * which loads the example project and closes the first-run help. The tests then use shared helpers
 * to tap a sample, click a view by id, read a label or the latest toast, and fling across the
 * window. The first group of tests covers what a user does; the second checks the rules behind it
 * by reading the static Komponist state and the screen's melodyPatterns directly.
 */
package org.obvibex.komponist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvibex.komponistfree.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.SoundPlayer;

@RunWith(RobolectricTestRunner.class)
public class ManageTest {

	/** Welcome → select the example project → Load; the first-run help popup is closed. */
	static Manage manage() {
		Manage manage = App.loadExample();
		// The help popup shows only on a first visit, so it is closed only when its button text is
		// present; without this, later clicks could land while a popup is open.
		if (App.popupText().contains("Got it.")) App.popupButton("Got it.");
		return manage;
	}

	/** Row 0 verse, 1 chorus, 2 solo; child 0 is the row title, then one frame per sample. */
	static View row(Manage m, int row) {
		return ((TableLayout) m.findViewById(R.id.sampletable)).getChildAt(row);
	}

	/**
	 * Adding 1 to sample skips the row title, and child 0 of the sample's frame is the view that
	 * takes the click, so tap(m, 0, 0) selects the first verse sample.
	 */
	static void tap(Manage m, int row, int sample) {
		((ViewGroup) ((ViewGroup) row(m, row)).getChildAt(sample + 1)).getChildAt(0).performClick();
	}

	static void click(Manage m, int id) {
		m.findViewById(id).performClick();
	}

	static String text(Manage m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void fling(View root, View over, float dx) {
		int[] at = new int[2];
		over.getLocationInWindow(at);
		// Starts half of dx before the view's centre and ends half past it, so the gesture is
		// centred on over. For example, dx of -200 over a view centred at x 500 runs from 600 to
		// 400, which is a leftward swipe.
		float x = at[0] + over.getWidth() / 2f - dx / 2, y = at[1] + over.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The events go to root, not over, so the window's own touch handling sees the whole
		// down-move-up sequence, which spans 40 ms.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	// ---- the jobs ----

	@Test
	public void aTappedSampleIsSelectedAndPlayedAndCanBeDuplicatedAndDeleted() {
		Manage m = manage();
		tap(m, 0, 0);
		// Gives work queued on the main looper 300 ms to run before the playback check.
		App.idle(300);
		assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.pianoc0));
		assertEquals(View.VISIBLE, m.findViewById(R.id.MoreButtons).getVisibility());
		// While a sample is selected, MoreButtons replaces the record buttons; RecordVerse comes
		// back once the deletion clears the selection.
		assertEquals(View.GONE, m.findViewById(R.id.RecordVerse).getVisibility());

		click(m, R.id.DuplicateButton);
		// Duplicate appends a copy of Verse A to the end of the verse row. App.texts lists the row
		// title, then each sample's title and length, one per line.
		assertEquals("Verse\nVerse A\n4 beats\nVerse B\n4 beats\nVerse A\n4 beats\n", App.texts(row(m, 0)));
		click(m, R.id.DeleteButton);
		assertTrue(App.popupShows(m.getString(R.string.ManageDeleteSample1) + " Verse A " + m.getString(R.string.ManageDeleteSample2)));
		App.popupButton(m.getString(R.string.Yes));
		assertEquals("Sample Verse A removed!", toast());
		assertEquals("Verse\nVerse B\n4 beats\nVerse A\n4 beats\n", App.texts(row(m, 0)));
		// Every sample left in the first verse pattern must still be in the project, so the
		// deleted sample is not left behind in a pattern.
		assertTrue(Komponist.projectSongs.containsAll(Komponist.melodyEntries[0].notes));
		assertEquals(View.VISIBLE, m.findViewById(R.id.RecordVerse).getVisibility());

		tap(m, 1, 0);
		// Clicking the background clears the selection, so MoreButtons hides again.
		click(m, R.id.fullscreen_content);
		assertNull(Komponist.currentSong);
		assertEquals(View.GONE, m.findViewById(R.id.MoreButtons).getVisibility());
	}

	@Test
	public void patternsStepWithPlusAndMinusAndTheirNamePlaysThem() {
		Manage m = manage();
		// The label reads position/count followed by the pattern title; the example project starts
		// on pattern 11 of 12.
		assertEquals("11/12 Sunshine", text(m, R.id.MelodyNumber1));
		click(m, R.id.MelodyPlus1);
		assertEquals("12/12 Very Sad", text(m, R.id.MelodyNumber1));
		click(m, R.id.MelodyMinus1);
		assertEquals("11/12 Sunshine", text(m, R.id.MelodyNumber1));

		// Clicking the label plays the pattern, which is checked after the looper idles.
		click(m, R.id.MelodyNumber1);
		App.idle(100);
		assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.pianoc0));
		click(m, R.id.help);
		assertTrue(App.popupShows(m.getString(R.string.ManageHelp3)));
	}

	@Test
	public void aRecordingThatUnlocksPatternsIsAnnouncedOnce() {
		Manage m = manage();
		click(m, R.id.RecordVerse);
		assertEquals(RecordSong.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		Sample take = Komponist.projectSongs.get(0).copy(); // what RecordSong's Accept adds
		take.part = Komponist.recordingPart;
		Komponist.projectSongs.add(take);
		// Returning to Manage recomputes the patterns. Patterns unlocked by the new part-1 sample
		// are announced once, and the second return shows no popup.
		App.back(m);
		assertTrue(App.popupShows(m.getString(R.string.ManageUnlockedPart1)));
		App.popupButton("Yay!");
		App.back(m);
		assertEquals("", App.popupText());
	}

	@Test
	public void theAdFallbackOffersProAndOpensTheStore() {
		Manage m = manage();
		View ad = m.findViewById(R.id.AdFrame);
		// The ad fallback must be shorter than the screen it sits in.
		assertTrue(ad.getHeight() < m.findViewById(R.id.fullscreen_content).getHeight());
		App.find(ad, "Go Pro!").performClick();
		// "No, thanks" closes the offer without starting anything; the second attempt opens the
		// Pro app's store page.
		App.popupButton("No, thanks.");
		assertEquals("", App.popupText());
		App.find(ad, "Go Pro!").performClick();
		App.popupButton("Open in Play Store!");
		Intent store = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=org.obvibex.komponistpro", store.getDataString());
	}

	@Test
	public void swipingLeftGoesForwardAndRightGoesBack() {
		Manage m = manage();
		View root = m.findViewById(R.id.ManageWindow), headline = m.findViewById(R.id.ManageSamplesHeadline);
		// A leftward fling opens FinetuneSong and keeps Manage alive; a rightward fling finishes
		// Manage, going back.
		fling(root, headline, -200);
		assertEquals(FinetuneSong.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertFalse(m.isFinishing());
		fling(root, headline, 200);
		assertTrue(m.isFinishing());
	}

	// ---- the rules they rest on ----

	/** Patterns take samples of their own part and length, never blocked ones; verse part 1 starts on C major or A minor. */
	@Test
	public void patternsUseOnlyFittingUnblockedSamples() {
		Manage m = manage();
		boolean part2StartsElsewhere = false;
		// At least one pattern of the second list must start on a pitch other than 0 or 21, which
		// shows the start rule applies to verse part 1 only.
		for (MelodyEntry e : m.melodyPatterns[1]) part2StartsElsewhere |= e.melody.pitches.length > 0 && e.melody.pitches[0] != 0 && e.melody.pitches[0] != 21;
		assertTrue(part2StartsElsewhere);
		// Chorus patterns take only part 2 samples, and solo patterns only part 3 samples.
		for (Sample s : Komponist.chorusEntries[0].notes) assertEquals(2, s.part);
		for (Sample s : Komponist.soloEntries[0].notes) assertEquals(3, s.part);

		tap(m, 0, 0);
		click(m, R.id.ManageAdvancedButton);
		assertEquals(m.getString(R.string.ManageSampleBlocked), toast());
		// Across both verse pattern lists, every duration is 4 and every sample is part 1 and not
		// blocked. In the first list, any non-empty melody starts on pitch 0 or 21.
		for (int part = 0; part < 2; part++) for (MelodyEntry e : m.melodyPatterns[part]) {
			for (int d : e.melody.durations) assertEquals(4, d);
			for (Sample s : e.notes) assertTrue(s.part == 1 && !s.excluded);
			if (part == 0 && e.melody.pitches.length > 0) assertTrue(e.melody.pitches[0] == 0 || e.melody.pitches[0] == 21);
		}
		// Blocking Verse B as well leaves no usable verse sample. Sidebar1 then hides, help
		// switches to ManageHelp1, and forward is refused with a toast and no new activity.
		tap(m, 0, 1);
		click(m, R.id.ManageAdvancedButton);
		assertEquals(View.GONE, m.findViewById(R.id.Sidebar1).getVisibility());
		click(m, R.id.fullscreen_content);
		click(m, R.id.help);
		assertTrue(App.popupShows(m.getString(R.string.ManageHelp1)));
		click(m, R.id.forward);
		assertEquals(m.getString(R.string.AtLeast1Sample), toast());
		assertNull(shadowOf(m).getNextStartedActivity());

		// Advanced on a blocked sample unblocks it, and the sidebar returns.
		tap(m, 0, 0);
		click(m, R.id.ManageAdvancedButton);
		assertEquals(m.getString(R.string.ManageSampleUnblocked), toast());
		assertEquals(View.VISIBLE, m.findViewById(R.id.Sidebar1).getVisibility());
	}

	/** An edit in Manage is a change that Welcome asks about before a new project. */
	@Test
	public void editsAreAskedAboutBeforeANewProject() {
		Welcome w = App.start();
		App.touch(w.findViewById(R.id.ButtonLoad));
		// Going through Welcome's Load button, rather than manage(), keeps the Welcome activity
		// for the return.
		Manage m = App.next(w, Manage.class);
		if (App.popupText().contains("Got it.")) App.popupButton("Got it.");
		tap(m, 0, 0);
		click(m, R.id.DuplicateButton);
		// Back and App.back return to Welcome with the duplicate unsaved, so New must ask about
		// saving.
		m.Back(null);
		App.back(w);
		App.touch(w.findViewById(R.id.ButtonNew));
		assertTrue(App.popupText(), App.popupText().contains(w.getString(R.string.SaveChangesX1)));
	}

	/** An 8-beat and a 4-beat verse sample fit the 8-4-4-8-4-4 pattern Susanna. */
	@Test
	public void eightAndFourBeatSamplesFitSusanna() {
		Manage m = manage();
		// A copy of the first verse sample with bars set to 8 gives the project both lengths.
		// Coming back rebuilds melodyPatterns[0], which must then offer Susanna.
		Sample longer = Komponist.projectSongs.get(0).copy();
		longer.bars = 8;
		Komponist.projectSongs.add(longer);
		App.back(m);
		boolean found = false;
		for (MelodyEntry e : m.melodyPatterns[0]) found |= e.melody.title.equals("Susanna");
		assertTrue(found);
	}

	/** Each + and − steps its own part by one entry; verse part 1 stops at entry 1, the others at the last. */
	@Test
	public void plusAndMinusStepTheirOwnPart() {
		Manage m = manage();
		int[][] parts = {{R.id.MelodyPlus1, R.id.MelodyMinus1, R.id.MelodyNumber1}, {R.id.MelodyPlus2, R.id.MelodyMinus2, R.id.MelodyNumber2},
				{R.id.ChorusPlus1, R.id.ChorusMinus1, R.id.ChorusNumber1}, {R.id.ChorusPlus2, R.id.ChorusMinus2, R.id.ChorusNumber2},
				{R.id.SoloPlus1, R.id.SoloMinus1, R.id.SoloNumber1}, {R.id.SoloPlus2, R.id.SoloMinus2, R.id.SoloNumber2}};
		for (int[] p : parts) {
			String before = text(m, p[2]);
			click(m, p[0]);
			// Plus raises the number before the slash by one and Minus restores the exact label,
			// so "11/12 Sunshine" goes to 12 and back.
			assertEquals(Integer.parseInt(before.split("/")[0]) + 1, Integer.parseInt(text(m, p[2]).split("/")[0]));
			click(m, p[1]);
			assertEquals(before, text(m, p[2]));
		}
		// Fifteen clicks are more than enough to reach either end, so these lines show that verse
		// part 1 stops at 1 and solo part 1 stops at 22 of 22.
		for (int i = 0; i < 15; i++) click(m, R.id.MelodyMinus1);
		assertEquals("1/12 Baby", text(m, R.id.MelodyNumber1));
		for (int i = 0; i < 15; i++) click(m, R.id.SoloPlus1);
		assertTrue(text(m, R.id.SoloNumber1).startsWith("22/22 "));
	}

	/** Stepping part 2 must not make old patterns look new when the screen comes back. */
	@Test
	public void steppingPart2AnnouncesNothing() {
		Manage m = manage();
		tap(m, 0, 1);
		// Deleting Verse B changes which patterns are available before part 2 is stepped; the
		// return must still announce nothing.
		click(m, R.id.DeleteButton);
		App.popupButton(m.getString(R.string.Yes));
		click(m, R.id.SoloPlus2);
		App.back(m);
		assertEquals("", App.popupText());
	}

	/** > and < move the sample one place within its row, passing other rows' samples; Down cycles verse → chorus → solo → verse. */
	@Test
	public void movesKeepTheSampleInItsRowAndDownCyclesTheRows() {
		Manage m = manage();
		tap(m, 0, 0);
		// ManageMoveBack moves the selected sample one place later in its row, and
		// ManageMoveForward one place earlier; their hints are ManageMoveRight and ManageMoveLeft.
		click(m, R.id.ManageMoveBack);
		assertEquals("Verse\nVerse B\n4 beats\nVerse A\n4 beats\n", App.texts(row(m, 0)));
		click(m, R.id.ManageMoveForward);
		assertEquals("Verse\nVerse A\n4 beats\nVerse B\n4 beats\n", App.texts(row(m, 0)));

		// Down puts Verse A at the front of the chorus row. A move then passes Chorus A, and two
		// more Downs take the sample through solo and back to verse.
		click(m, R.id.ManageMoveDown);
		assertEquals("Verse\nVerse B\n4 beats\n", App.texts(row(m, 0)));
		assertEquals("Chorus\nVerse A\n4 beats\nChorus A\n4 beats\nChorus B\n4 beats\n", App.texts(row(m, 1)));
		click(m, R.id.ManageMoveBack);
		assertEquals("Chorus\nChorus A\n4 beats\nVerse A\n4 beats\nChorus B\n4 beats\n", App.texts(row(m, 1)));
		click(m, R.id.ManageMoveDown);
		assertTrue(App.texts(row(m, 2)).contains("Verse A"));
		click(m, R.id.ManageMoveDown);
		assertTrue(App.texts(row(m, 0)).contains("Verse A"));
	}

	@Test
	public void renameKeepsTenCharactersAndCancelKeepsTheName() {
		Manage m = manage();
		tap(m, 0, 0);
		click(m, R.id.ManageRenameButton);
		assertTrue(App.popupShows(m.getString(R.string.ManageRenameTo)));
		// The rename popup's content holds the text field at child 1, filled in with the current
		// title.
		EditText name = (EditText) PopupDialog.popupContent.getChildAt(1);
		assertEquals("Verse A", name.getText().toString());
		name.setText("Intro Melody");
		App.popupButton("OK");
		// "Intro Melody" is cut to its first ten characters, "Intro Melo".
		assertEquals("Verse\nIntro Melo\n4 beats\nVerse B\n4 beats\n", App.texts(row(m, 0)));

		click(m, R.id.ManageRenameButton);
		((EditText) PopupDialog.popupContent.getChildAt(1)).setText("X");
		App.popupButton("Cancel");
		// Cancel leaves the title as it was even though the field was changed.
		assertEquals("Intro Melo", Komponist.projectSongs.get(0).title);
	}

	/** A long press on any of Manage's buttons only explains it. */
	@Test
	public void longPressesShowHintsOnly() {
		Manage m = manage();
		int[][] hints = {{R.id.RecordVerse, R.string.ManageRecordVerse}, {R.id.RecordChorus, R.string.ManageRecordChorus}, {R.id.RecordSolo, R.string.ManageRecordSolo},
				{R.id.ReRecordButton, R.string.ManageRerecord}, {R.id.DuplicateButton, R.string.ManageCopySample}, {R.id.DeleteButton, R.string.ManageDeleteSample},
				{R.id.ManageRenameButton, R.string.ManageRename}, {R.id.ManageMoveBack, R.string.ManageMoveRight}, {R.id.ManageMoveForward, R.string.ManageMoveLeft},
				{R.id.ManageMoveDown, R.string.ManageMoveDown}, {R.id.ManageAdvancedButton, R.string.ManageBlockSample}};
		String before = App.texts(m.findViewById(R.id.sampletable));
		for (int[] h : hints) {
			// Verse A is selected only when the loop reaches ReRecordButton. The three record
			// buttons are therefore long-pressed with nothing selected, and every button after
			// ReRecordButton with Verse A selected.
			if (h[0] == R.id.ReRecordButton) tap(m, 0, 0);
			// performLongClick returns true only when a listener consumed the press.
			assertTrue(m.findViewById(h[0]).performLongClick());
			assertEquals(m.getString(h[1]), toast());
		}
		// The unchanged table, block flag, popups and started activities show the long presses did
		// nothing beyond their toasts.
		assertEquals(before, App.texts(m.findViewById(R.id.sampletable)));
		assertFalse(Komponist.projectSongs.get(0).excluded);
		assertEquals("", App.popupText());
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void aNewProjectShowsTheFirstHelp() {
		Welcome welcome = App.start();
		App.touch(welcome.findViewById(R.id.ButtonNew));
		Manage m = App.next(welcome, Manage.class);
		if (App.popupText().contains("Got it.")) App.popupButton("Got it.");
		// A new project has no samples, so Manage shows its help text, hides Sidebar1, and help
		// opens ManageHelp0.
		assertEquals(View.VISIBLE, m.findViewById(R.id.HelpText).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.Sidebar1).getVisibility());
		click(m, R.id.help);
		assertTrue(App.popupShows(m.getString(R.string.ManageHelp0)));
	}
}
