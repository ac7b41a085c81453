/*
 * Robolectric tests of the Finetune, Arrange and Save screens, each starting from
 * App.finetuneExample(). They check the shared static state in Komponist (song, tempo,
 * arrangement, slider values, file name) along with what the sound pool played. Playback position
 * is read as uptime minus the song's start time while App.idle lets time pass, so pauses, seeks
 * and tempo changes show up in that value. Helpers turn notes into strings or pitch lists, so that
 * a time window of one song can be compared with another window of a rebuilt song.
 */
package org.obvibex.komponist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;


import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvibex.komponistfree.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import app.util.SoundPlayer;

/** Finetune, Arrange and Save, reached from the app's start with the example project. */
@RunWith(RobolectricTestRunner.class)
public class SongTest {

	/**
	 * Feeds a down, a halfway move and an up event, 20 ms apart, straight to the view's touch
	 * listener; a negative dx is a leftward swipe.
	 */
	static void fling(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		View.OnTouchListener l = shadowOf(v).getOnTouchListener();
		l.onTouch(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		l.onTouch(v, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 200, 0));
		l.onTouch(v, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 200, 0));
	}

	/** The notes playing from..to ms as offset/pitch/instrument, pitches raised by up. */
	static List<String> notes(Sample s, long from, long to, int up) {
		List<String> out = new ArrayList<>();
		for (Object o : s.notes) {
			Tune t = (Tune) o;
			// The half-open window [from, to) and offsets taken relative to from let windows at
			// different places compare equal; e.g. a note at 8500 with from = 8000 gives an entry
			// beginning "500/".
			if (t.startTime >= from && t.startTime < to) out.add((t.startTime - from) + "/" + (t.pitch + up) + "/" + t.instrument);
		}
		return out;
	}

	/** The pitches of the recorded melody (piano) notes in the song, raised by up. */
	static List<Integer> melody(int up) {
		List<Integer> out = new ArrayList<>();
		// Only piano notes count, so drum and metronome notes leave the list unchanged.
		for (Object o : Komponist.song.notes) if (((Tune) o).instrument == Sample.pianoIndex) out.add(((Tune) o).pitch + up);
		return out;
	}

	/** A finger on the song's progress bar at this fraction of its width. */
	static void tap(FinetuneSong f, float at) {
		View bar = f.findViewById(R.id.SongProgress);
		long t = SystemClock.uptimeMillis();
		// A lone down event is the seek; its x is the given fraction of the bar's width.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * at, 5, 0));
	}

	static ShadowSoundPool sounds() {
		return shadowOf(SoundPlayer.soundPool);
	}

	static long position() {
		// Milliseconds into the song, measured on the uptime clock.
		return SystemClock.uptimeMillis() - Komponist.song.startTime;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void finetunePlaysTheArrangedSongPausesAndGoesOnToSave() {
		FinetuneSong f = App.finetuneExample();
		assertEquals(32000, Komponist.song.duration()); // verse, chorus, solo, verse: 16 beats each at 120 BPM
		// Lets about a second of playback run, so the first piano and bass drum notes get
		// triggered.
		App.idle(1100);
		assertTrue(sounds().wasResourcePlayed(R.raw.pianoc));
		assertTrue(sounds().wasResourcePlayed(R.raw.basedrum));

		f.PauseClicked(null);
		long paused = position();
		// Cleared so that only playbacks during the pause are counted.
		sounds().clearPlayed();
		App.idle(1000);
		assertTrue(sounds().getResourcePlaybacks(R.raw.hat).isEmpty());
		f.PauseClicked(null);
		// Resuming must continue from where the pause began, within 50 ms.
		assertEquals(paused, position(), 50);
		App.idle(1100);
		assertFalse(sounds().getResourcePlaybacks(R.raw.hat).isEmpty());

		f.HelpClicked(null);
		assertTrue(App.popupText().contains("You created a song, now you can finetune it!"));
		App.save(f);
	}

	@Test
	public void aPausedSongStaysPausedWhenTheScreenComesBack() {
		FinetuneSong f = App.finetuneExample();
		f.PauseClicked(null);
		App.back(f);
		sounds().clearPlayed();
		App.idle(1100);
		assertTrue(sounds().getResourcePlaybacks(R.raw.hat).isEmpty());
		assertTrue(sounds().getResourcePlaybacks(R.raw.pianoc).isEmpty());
	}

	/** The headline shrinks for a text too wide for it and grows back to its own size for a short one. */
	@Test
	public void theHeadlineGrowsBackAfterALongText() {
		FinetuneSong f = App.finetuneExample();
		FontFitTextView headline = f.findViewById(R.id.FinetuneHeadline);
		float size = headline.getTextSize();
		// One 'W' per pixel of width, built from a zero-filled char array, is surely wider than
		// the view.
		headline.setText(new String(new char[headline.getWidth()]).replace('\0', 'W'));
		assertTrue(headline.getTextSize() < size);
		headline.setText("Finetune");
		// A delta of 0 means the size must come back exactly, not approximately.
		assertEquals(size, headline.getTextSize(), 0);
	}

	@Test
	public void speedChangesRescaleTheSongAndKeepItsPlace() {
		FinetuneSong f = App.finetuneExample();
		App.idle(2000);
		long at = position();
		long note = ((Tune) Komponist.song.notes.get(3)).startTime;
		((SeekBar) f.findViewById(R.id.speedbar)).setProgress(60);
		assertEquals(60, Komponist.tempo);
		assertEquals(64000, Komponist.song.duration());
		assertEquals(2 * note, ((Tune) Komponist.song.notes.get(3)).startTime);
		assertEquals(2 * at, position(), 50);

		// Tapping the BPM text opens a number picker popup; the 90 picked there becomes both the
		// tempo and the label.
		f.onBPM(f.findViewById(R.id.speedbartext));
		((NumberPicker) PopupDialog.popupContent.getChildAt(1)).setValue(90);
		App.popupButton("OK");
		assertEquals(90, Komponist.tempo);
		assertEquals("90 BPM", text(f, R.id.speedbartext));
	}

	@Test
	public void seekingJumpsToTheTappedPlaceAndThePieceSlidersFollowIt() {
		FinetuneSong f = App.finetuneExample();
		// 0.55 of the 32000 ms song is 17600 ms, inside the solo (16000 to 24000, with each part
		// 8000 ms). noteIndex must then point at the first note at or after that time.
		tap(f, 0.55f);
		assertEquals(17600, position(), 50);
		assertTrue(((Tune) Komponist.song.notes.get(Komponist.song.noteIndex)).startTime >= 17600);
		assertEquals("Easy", text(f, R.id.DrumsText)); // the solo's drums; the chorus before has Standard

		// The chorus window is captured before the drums change, to show the change affects only
		// the piece that is playing.
		List<String> chorus = notes(Komponist.song, 8000, 16000, 0);
		App.touch(f.findViewById(R.id.drumsbar)); // the slider's middle: Offbeat, for the solo only
		f.getWindow().getDecorView().dispatchWindowFocusChanged(true); // back from the notification shade
		assertEquals("Offbeat", text(f, R.id.DrumsText));
		assertEquals(3, Komponist.trackKits[2].value);
		assertEquals(chorus, notes(Komponist.song, 8000, 16000, 0));
		// 17600 + 7000 = 24600 ms, past 24000 where the last verse begins.
		App.idle(7000);
		assertEquals("Standard", text(f, R.id.DrumsText)); // playing on into the last verse
	}

	@Test
	public void transposeSliderRaisesTheSongAndNamesItsKey() {
		FinetuneSong f = App.finetuneExample();
		// Expected pitches are taken before the change. Progress 15 raises by 3, which puts the
		// unshifted position at 12: 15 names D#, 9 names A (three below C), and 24, twelve above,
		// names C again.
		List<Integer> raised = melody(3);
		SeekBar pitch = f.findViewById(R.id.pitchbar);
		pitch.setProgress(15);
		assertEquals(raised, melody(0));
		assertTrue(text(f, R.id.pitchtext).startsWith("D#-"));
		pitch.setProgress(9);
		assertTrue(text(f, R.id.pitchtext).startsWith("A-"));
		pitch.setProgress(24); // an octave up: C major again
		assertEquals(Sample.chords[0].name, text(f, R.id.pitchtext));
	}

	@Test
	public void autotuneAndMetronomeTogglesRebuildTheSong() {
		FinetuneSong f = App.finetuneExample();
		// Taken with autotune on; the click below turns it off.
		List<Integer> tuned = melody(0);
		f.findViewById(R.id.PitchButton).performClick();
		assertNotEquals(tuned, melody(0)); // the recorded notes as played
		f.findViewById(R.id.MetronomButton).performClick();
		// One click per beat: 32000 ms at 120 BPM is 64 beats, and instrument 0 is counted as the
		// metronome.
		assertEquals(64, clicks());
		App.save(f).Back(null);
		// Going to Save and back must keep the metronome notes in the rebuilt song.
		App.back(f);
		assertEquals(64, clicks());
	}

	static int clicks() {
		int n = 0;
		for (Object o : Komponist.song.notes) if (((Tune) o).instrument == 0) n++;
		return n;
	}

	@Test
	public void choosingAnArrangementChangesWhatFinetunePlays() {
		FinetuneSong f = App.finetuneExample();
		// 0.9 of 32000 ms is 28800 ms, inside the last verse, so the arrangement changes mid-song.
		tap(f, 0.9f); // while the last verse plays
		f.ArrangementButton(null);
		Arrange a = App.next(f, Arrange.class);
		ViewGroup rows = a.findViewById(R.id.ArrangeContent), allround = (ViewGroup) rows.getChildAt(0);
		// There are eight arrangement rows. The first row is the current one, shown by its last
		// child, a radio button, being checked.
		assertEquals(8, rows.getChildCount());
		assertTrue(((RadioButton) allround.getChildAt(allround.getChildCount() - 1)).isChecked());
		ViewGroup ringtone = (ViewGroup) rows.getChildAt(1);
		assertEquals("Verse\nChorus\nSolo\nRingtone\n\n", App.texts(ringtone));
		// Clicking the row's last child selects that arrangement and closes Arrange.
		ringtone.getChildAt(ringtone.getChildCount() - 1).performClick();
		assertTrue(a.isFinishing());
		App.back(f);
		App.idle(100);
		assertEquals(2, Komponist.arrangement.id);
		// Arrangement 2 plays verse, chorus and solo: three 8000 ms parts make 24000 ms.
		assertEquals(24000, Komponist.song.duration());
		assertEquals("Verse\nChorus\nSolo\n", App.texts(f.findViewById(R.id.ArrangementDisplay)));
	}

	@Test
	public void introFadeOutAndTransposeShapeTheSong() {
		FinetuneSong f = App.finetuneExample();
		Sample plain = Komponist.song;
		f.ArrangementButton(null);
		Arrange a = App.next(f, Arrange.class);
		// Each toggle is clicked once, turning all three on, as the Transpose check confirms.
		for (int id : new int[] {R.id.Intro, R.id.Fadeout, R.id.Transpose}) a.findViewById(id).performClick();
		assertTrue(((CheckBox) a.findViewById(R.id.Transpose)).isChecked());
		a.finish();
		App.back(f);
		Sample song = Komponist.song;
		assertEquals(40000, song.duration()); // an intro of 16 beats comes first
		assertEquals(notes(plain, 0, 16000, 0), notes(song, 8000, 24000, 0)); // the parts keep their settings
		assertEquals(notes(plain, 16000, 32000, 1), notes(song, 24000, 40000, 0)); // last two a semitone up
		assertEquals(volumeAt(plain, 16000), volumeAt(song, 24000), 0); // the last piece fades out
		assertEquals(1, volumeAt(song, 32000), 0);
		// 39500 is 500 ms before the end, where the fade leaves less than a tenth of full volume.
		assertTrue(volumeAt(song, 39500) < 0.1f);
	}

	static float volumeAt(Sample s, long t) {
		// Returns the volume of the first note in list order at or after t, or -1 when no note is
		// left.
		for (Object o : s.notes) if (((Tune) o).startTime >= t) return ((Tune) o).volume;
		return -1;
	}

	@Test
	public void savedProjectLoadsBackTheSame() throws Exception {
		FinetuneSong f = App.finetuneExample();
		// Each pair is a slider id and the progress to set, so the saved state carries speed,
		// pitch, style, drama and drum choices.
		for (int[] bar : new int[][] {{R.id.speedbar, 90}, {R.id.pitchbar, 14}, {R.id.stylebar, 2}, {R.id.dramabar, 3}, {R.id.drumsbar, 0}})
			((SeekBar) f.findViewById(bar[0])).setProgress(bar[1]);
		f.findViewById(R.id.PitchButton).performClick();
		f.ArrangementButton(null);
		Arrange a = App.next(f, Arrange.class);
		a.onFadeoutButton(null);
		ViewGroup ringtone = (ViewGroup) ((ViewGroup) a.findViewById(R.id.ArrangeContent)).getChildAt(1);
		// Chooses the ringtone arrangement (row 1) after turning fade-out on, so both the flags
		// and the id go into the file.
		ringtone.getChildAt(ringtone.getChildCount() - 1).performClick();
		App.back(f);
		Save s = App.save(f);
		s.findViewById(R.id.SaveButton).performClick();
		assertTrue(App.popupShows(s.getString(R.string.SaveProjectAs)));
		EditText name = (EditText) PopupDialog.popupContent.getChildAt(1);
		assertEquals("Example Song", name.getText().toString());
		name.setText("My Tune");
		App.popupButton("OK");
		assertEquals("My Tune has been saved.", ShadowToast.getTextOfLatestToast());
		String file = Komponist.fileName, saved = project();
		// The file must open with a header line, a second line, and then the project's title.
		assertTrue(new String(Files.readAllBytes(new File(file).toPath())).startsWith("Composer File\n8\nMy Tune\n"));

		// The app is restarted before loading, so the snapshot is compared against what the file
		// gives back.
		App.start();
		Komponist.loadFromFile(file);
		assertEquals(saved, project());
	}

	/** The project's state as the project file holds it. */
	static String project() {
		// Joins the fields without separators in a fixed order. It is only ever compared with
		// another result of itself, so the format just has to stay stable.
		ArrangementFlags flags = Arrangement.currentFlags;
		String out = Komponist.projectTitle + " " + Komponist.tempo + " arrangement " + Komponist.arrangement.id + flags.fadeout + flags.transpose + flags.intro
				+ " " + Komponist.autoBeat + Komponist.autoTune + Komponist.cursorPosition + " slots";
		for (Melody[] slots : new Melody[][] {Komponist.melodySlots, Komponist.chorusSlots, Komponist.soloSlots}) out += " " + slots[0].id + "/" + slots[1].id;
		// Only the parts of the current arrangement are included.
		for (int i = 0; i < Komponist.arrangement.parts.size(); i++)
			out += " part " + Komponist.trackVoices[i].value + Komponist.trackBanks[i].value + Komponist.trackKits[i].value;
		return out + Komponist.projectSongs;
	}

	@Test
	public void aFailedSaveKeepsTheChangesUnsavedAndSavingWithoutPermissionOnlyAsksForIt() {
		Save s = App.save(App.finetuneExample());
		Komponist.modified = true;
		File file = new File(Komponist.fileName);
		// A folder at the project's path makes writing the file fail.
		assertTrue(file.delete() && file.mkdir()); // the project's path is taken by a folder
		s.findViewById(R.id.SaveButton).performClick();
		App.popupButton("OK");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(s.getString(R.string.Error)));
		// The failed save must leave the project marked as changed.
		assertTrue(Komponist.modified);

		// With storage writes denied, Save must only ask for permission and must not open the name
		// popup.
		shadowOf(s.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		s.findViewById(R.id.SaveButton).performClick();
		assertTrue(App.popupShows(s.getString(R.string.nopermission)));
		assertFalse(App.popupShows(s.getString(R.string.SaveProjectAs)));
	}

	@Test
	public void proActionsShowTheAdvertInTheFreeBuild() {
		Save s = App.save(App.finetuneExample());
		View advert = s.findViewById(R.id.Advertisment);
		// Each Pro action must show the advert and disable Save; Later hides it and enables Save
		// again. All four buttons are checked in turn.
		for (int id : new int[] {R.id.ExportButton, R.id.MusicSheetButton, R.id.ShareButton, R.id.RingtoneButton}) {
			s.findViewById(id).performClick();
			assertEquals(View.VISIBLE, advert.getVisibility());
			assertFalse(s.findViewById(R.id.SaveButton).isEnabled());
			s.findViewById(R.id.LaterButton).performClick();
			assertEquals(View.GONE, advert.getVisibility());
			assertTrue(s.findViewById(R.id.SaveButton).isEnabled());
		}
		s.findViewById(R.id.ShareButton).performClick();
		s.findViewById(R.id.PlayStoreButton).performClick();
		// The Play Store button must start an activity with a market: link.
		assertEquals("market", shadowOf(s).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void featureRequestOpensAnEmail() {
		Save s = App.save(App.finetuneExample());
		s.onFeatureRequest(null);
		assertTrue(App.popupText().contains("Send feature request"));
		App.popupButton("Send email");
		// The started activity is a chooser, and the mail intent rides in its EXTRA_INTENT.
		Intent mail = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
	}

	@Test
	public void finetuneAdFallbackGoesPro() {
		FinetuneSong f = App.finetuneExample();
		// The ad frame's "Go Pro!" entry must lead to the Pro popup and then to the Play Store.
		App.find(f.findViewById(R.id.FinetuneAdFrame), "Go Pro!").performClick();
		App.popupButton("Open in Play Store!");
		assertEquals("market", shadowOf(f).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void swipesMoveBetweenTheScreens() {
		FinetuneSong f = App.finetuneExample();
		// A left fling on Finetune opens Save; right flings then finish Save and Finetune.
		fling(f.findViewById(R.id.FinetuneWindow), -400);
		Save s = App.next(f, Save.class);
		fling(s.findViewById(R.id.SaveWindow), 400);
		assertTrue(s.isFinishing());
		fling(f.findViewById(R.id.FinetuneWindow), 400);
		assertTrue(f.isFinishing());
	}
}
