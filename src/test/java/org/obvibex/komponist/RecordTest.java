/*
 * Robolectric tests of recording a sample on the RecordSong keyboard. newProject and open go from
 * Welcome through Manage to the recorder; taps reach the Keyboard view as raw touch events, and
 * App.idle moves the clock through the count-in and the take. At 100 BPM the four-beat count-in
 * takes 2400 ms, after which recordingActive is true and notes go into k.recording. The take ends
 * after the chosen number of beats, when the record lamp is pressed, or, in endless mode, about
 * four seconds after the last note. Accept and deny are buttons drawn on the keyboard, and backTo
 * brings Manage forward so its rows show the result.
 */
package org.obvibex.komponist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvibex.komponistfree.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import app.util.SoundPlayer;

/** Recording a sample on the RecordSong keyboard (Komponist.recordTempo is 100 BPM: a beat is 600 ms). */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	private static void touch(Keyboard k, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The current uptime serves as both the down time and the event time of every event.
		k.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static void tap(Keyboard k, float x, float y) {
		touch(k, MotionEvent.ACTION_DOWN, x, y);
		touch(k, MotionEvent.ACTION_UP, x, y);
	}

	/** Taps white key n (1 = the lowest C) near the bottom edge, below the black keys. */
	private static void key(Keyboard k, int n) {
		// keyPosition holds each white key's left edge as a fraction of the width. Adding 3 px
		// steps inside the key, and height minus 3 stays below the black keys.
		tap(k, k.keyPosition[n] * k.getWidth() + 3, k.getHeight() - 3);
	}

	private static void button(Keyboard k, Button b) {
		// Buttons are drawn regions with x, y, width and height in view pixels; tapping their
		// centre presses them.
		tap(k, b.x + b.width / 2f, b.y + b.height / 2f);
	}

	private static Keyboard keyboard(Activity record) {
		Keyboard k = record.findViewById(R.id.Keyboard);
		// With a zero size every computed key and button position would collapse, so layout must
		// have happened first.
		assertTrue("the keyboard has a size", k.getWidth() > 0 && k.getHeight() > 0);
		return k;
	}

	private static String headline(Activity record) {
		return ((TextView) record.findViewById(R.id.headline)).getText().toString();
	}

	/** What the keyboard draws, as Robolectric describes the canvas. */
	private static String drawn(Keyboard k) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(k.getWidth(), k.getHeight(), Bitmap.Config.ARGB_8888));
		k.draw(canvas);
		// The shadow canvas records the draw calls as text, including drawable names, which the
		// tests search.
		return shadowOf(canvas).getDescription();
	}

	private static ShadowSoundPool sounds() {
		return shadowOf(SoundPlayer.soundPool);
	}

	private static Manage newProject() {
		Welcome welcome = App.start();
		App.touch(welcome.findViewById(R.id.ButtonNew));
		return App.next(welcome, Manage.class);
	}

	private static RecordSong open(Manage manage, int recordButton) {
		manage.findViewById(recordButton).performClick();
		RecordSong record = App.next(manage, RecordSong.class);
		// Pausing Manage by hand here pairs with the resume in backTo, so Manage goes through its
		// return handling as it does on a device.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(manage);
		return record;
	}

	/** RecordSong has finished itself; Manage comes back to the front. */
	private static void backTo(Manage manage, Activity record) {
		assertTrue(record.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(record);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(manage);
	}

	private static String row(Manage manage, int part) {
		// Rows get ids 1000 + part - 1, so part 1 (verse) reads view 1000 and part 3 (solo) reads
		// view 1002.
		return App.texts(manage.findViewById(1000 + part - 1));
	}

	@Test
	public void recordVerseCountsInRecordsFourBeatsAndAcceptAddsItToTheVerseRow() {
		Manage manage = newProject();
		RecordSong record = open(manage, R.id.RecordVerse);
		Keyboard k = keyboard(record);

		key(k, 1);            // starts the count-in; this key is not recorded
		App.idle(4 * 600);
		// The count-in voice played "one" through "four", and recording has now begun.
		assertTrue(sounds().wasResourcePlayed(R.raw.one) && sounds().wasResourcePlayed(R.raw.four));
		assertTrue(k.recordingActive);
		key(k, 3);            // D on the first beat
		App.idle(600);
		key(k, 5);            // E on the second
		// The second note came at 600 ms, and 600 + 1900 = 2500 ms passes the 2400 ms of a
		// four-beat take.
		App.idle(1900);

		assertFalse("the 4-beat take has ended", k.recordingActive);
		assertEquals("one metronome click per beat", 4, sounds().getResourcePlaybacks(R.raw.metronom).size());
		assertEquals("Keep sample 1 (D-major, 4 beats)?", headline(record));
		String screen = drawn(k);
		assertTrue(screen.contains("drawable/accept") && screen.contains("drawable/deny"));
		int played = sounds().getResourcePlaybacks(R.raw.pianoc0).size();
		App.idle(600);
		// Counting piano playbacks before and after 600 ms shows that the take replays by itself.
		assertTrue("the take plays back", sounds().getResourcePlaybacks(R.raw.pianoc0).size() > played);
		button(k, k.accept);
		backTo(manage, record);

		assertEquals(1, Komponist.projectSongs.size());
		Sample s = Komponist.projectSongs.get(0);
		// Only the two notes played after the count-in are kept, not the key that started it.
		assertEquals(2, s.notes.size());
		assertEquals(1, s.part);
		assertEquals("Verse\nS 1\n4 beats\n", row(manage, 1));
	}

	@Test
	public void denyDropsTheTakeHelpShowsAndBackLeavesWithoutASample() {
		Manage manage = newProject();
		RecordSong record = open(manage, R.id.RecordVerse);
		Keyboard k = keyboard(record);
		assertTrue("help shows on the first visit", App.popupText().contains("To start recording"));
		App.popupButton("Thanks");

		key(k, 1);
		App.idle(2400);
		key(k, 8);
		// Key 8 lands in the take, and 2500 ms later the take is over; playState 1 is its
		// playback, and deny returns it to 0.
		App.idle(2500);
		assertEquals(1, k.playState);
		button(k, k.deny);
		assertEquals(0, k.playState);
		assertEquals("Record sample 1", headline(record));

		button(k, k.helpButton);
		assertTrue(App.popupText().contains("To start recording"));
		App.popupButton("Thanks");
		button(k, k.back);
		backTo(manage, record);
		assertEquals(0, Komponist.projectSongs.size());
	}

	@Test
	public void takeEndsAfterTheChosenBeatsOnTheRecordLampOrFourSecondsAfterTheLastNoteWhenEndless() {
		Manage manage = newProject();
		RecordSong record = open(manage, R.id.RecordSolo);
		Keyboard k = keyboard(record);

		button(k, k.beats2);
		assertEquals(2, Komponist.sampleBeats);
		button(k, k.record);  // the record lamp starts the count-in too
		// 2400 ms of count-in plus 1100 ms leaves the 1200 ms take running; 200 ms more passes its
		// end.
		App.idle(2400 + 1100);
		assertTrue(k.recordingActive);
		App.idle(200);
		assertFalse("2 beats = 1.2 s", k.recordingActive);
		assertEquals(2, (int) k.recording.bars);
		button(k, k.deny);

		button(k, k.beats8);
		key(k, 1);
		App.idle(2400);
		key(k, 1);
		App.idle(600);
		// In an 8-beat take, pressing the lamp 600 ms after the first note ends it early and goes
		// straight to playback.
		button(k, k.record);  // ends the take early
		assertFalse(k.recordingActive);
		assertEquals(1, k.playState);
		button(k, k.deny);

		button(k, k.beatsEndless);
		assertEquals(0, Komponist.sampleBeats);
		key(k, 1);
		App.idle(2400);
		key(k, 1);
		App.idle(3000);
		key(k, 5);            // at 5 beats
		// The last note came 3000 ms into the take. The take still runs 3900 ms later and has
		// ended by 4600 ms, which brackets the four-second timeout.
		App.idle(3900);
		assertTrue(k.recordingActive);
		App.idle(700);
		assertFalse(k.recordingActive);
		assertEquals(1, k.playState);
		assertEquals("padded up to 8 beats", 8, (int) k.recording.bars);
		button(k, k.accept);
		backTo(manage, record);
		assertEquals("Solo\nS 1\n8 beats\n", row(manage, 3));
	}

	/** Leaving the screen during the count-in cancels it; back on the screen a key starts a new one. */
	@Test
	public void aCountInCutShortByLeavingStartsAgainOnReturn() {
		RecordSong record = open(newProject(), R.id.RecordVerse);
		Keyboard k = keyboard(record);
		key(k, 1);
		// App.back 700 ms into the count-in cancels it. After returning, a key must start a fresh,
		// complete 2400 ms count-in.
		App.idle(700);
		App.back(record);
		App.idle(3000);
		key(k, 1);
		App.idle(2400);
		assertTrue(k.recordingActive);
	}

	/** A finger slid onto a key while no take runs only plays it. */
	@Test
	public void slidingOntoAKeyWhileIdleRecordsNothing() {
		Keyboard k = keyboard(open(newProject(), R.id.RecordVerse));
		// A MOVE with no DOWN before it slides onto key 1 while no take runs.
		touch(k, MotionEvent.ACTION_MOVE, k.keyPosition[1] * k.getWidth() + 3, k.getHeight() - 3);
		assertEquals(null, k.recording);
	}

	/** The old screen's destroy may come after the new one's create. */
	@Test
	public void aLateDestroyOfTheOldScreenLeavesTheNewKeyboard() {
		Manage manage = newProject();
		RecordSong first = open(manage, R.id.RecordVerse);
		button(keyboard(first), keyboard(first).back);
		backTo(manage, first);
		RecordSong second = open(manage, R.id.RecordVerse);
		// The first screen's destroy arrives after the second screen exists; pausing and resuming
		// the second must still leave its keyboard idle.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(first);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(second);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(second);
		assertFalse(keyboard(second).recordingActive);
	}

	@Test
	public void notesCarryTheChosenInstrumentAndVolume() {
		RecordSong record = open(newProject(), R.id.RecordVerse);
		Keyboard k = keyboard(record);

		// % 5 + 1 cycles through 1 to 5, so 5 goes to 1 and 2 goes to 3.
		int instrument = Komponist.instrument % 5 + 1;   // the next of the five instruments
		button(k, k.instrument);
		assertEquals(instrument, Komponist.instrument);
		// The volume slider spans x 86..132 of the keyboard image, the record button sits at x 54, y 58.
		float scale = k.record.x / 54f;
		// scale converts image coordinates to view pixels. x 109 is the middle of the slider, (86
		// + 132) / 2, hence the expected volume of 0.5.
		touch(k, MotionEvent.ACTION_MOVE, 109 * scale, k.record.y + 7 * scale);
		key(k, 1);
		App.idle(2400);
		key(k, 8);
		App.idle(2500);

		assertEquals(1, k.recording.notes.size());
		Tune t = (Tune) k.recording.notes.get(0);
		// The tapped key index 8 comes back as the note's pitch, along with the chosen instrument
		// and volume.
		assertEquals(8, t.pitch);
		assertEquals(instrument, t.instrument);
		assertEquals(0.5f, t.volume, 0.05f);
	}

	@Test
	public void reRecordReplacesTheSelectedSampleKeepingTitleLevelAndPart() {
		Manage manage = App.loadExample();
		Sample old = Komponist.projectSongs.get(3);  // Chorus B
		int count = Komponist.projectSongs.size();
		// The title view sits in a slot whose child 0 takes the click, as in ManageTest's tap.
		ViewGroup slot = (ViewGroup) App.find(manage.findViewById(R.id.sampletable), old.title).getParent();
		slot.getChildAt(0).performClick();   // selects it

		manage.findViewById(R.id.ReRecordButton).performClick();
		// Re-record asks for confirmation, and Replace opens RecordSong for the selected sample.
		App.popupButton(manage.getString(R.string.Replace));
		RecordSong record = App.next(manage, RecordSong.class);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(manage);
		Keyboard k = keyboard(record);
		assertEquals("Re-record sample " + old.title, headline(record));
		key(k, 1);
		App.idle(2400);
		key(k, 10);
		App.idle(2500);
		button(k, k.accept);
		backTo(manage, record);

		// The sample is replaced in place: the count and index stay the same, the notes are new,
		// the title, level and part are kept, and the chorus row order is unchanged.
		assertEquals(count, Komponist.projectSongs.size());
		Sample s = Komponist.projectSongs.get(3);
		assertEquals(10, ((Tune) s.notes.get(0)).pitch);
		assertEquals(old.title, s.title);
		assertEquals(old.level, s.level);
		assertEquals(old.part, s.part);
		assertEquals("Chorus\nChorus A\n4 beats\nChorus B\n4 beats\n", row(manage, 2));
	}
}
