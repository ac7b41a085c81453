/*
 * Drives the Save screen's export, share and ringtone buttons under Robolectric on the finetuned
 * example project, then checks what each leaves behind: the MP3 in the Music folder, the intents
 * started, and the MediaStore row. Each test calls openSave, clicks a button and waits in
 * awaitRender until Mp3Renderer.dialogShown turns false. The export test decodes the written file
 * with jump3r's MPGLib to check its length and loudness. The last test blocks the song's path with
 * a directory, so all three buttons must end in their error popups.
 */
package org.obvibex.komponist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;

import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvibex.komponistfree.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	/** The example project loaded and finetuned, on the Save screen, with the Pro check passed. */
	private static Save openSave() {
		Save save = App.save(App.finetuneExample());
		// Set once the Save screen exists, because every test's button clicks depend on it being
		// true to get past the Pro check.
		Komponist.mp3Enabled = true;
		return save;
	}

	/** Runs the main looper until the render reported back (it works on its own thread). */
	private static void awaitRender() throws InterruptedException {
		// Polls every 20 ms. Sleeping lets the render thread advance, and idling the main looper
		// delivers its report back. The loop gives up after 120000 ms (two minutes), and the
		// assertion below then fails if the dialog still shows.
		for (long end = System.currentTimeMillis() + 120000; Mp3Renderer.dialogShown && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			App.idle(20);
		}
		assertFalse(Mp3Renderer.dialogShown);
	}

	private static File songFile() {
		// The fixed path that every test reads, or in the last test blocks.
		return new File(AppUtils.musicDir(), "ExampleSong.mp3");
	}

	@Test
	public void exportWritesTheSongAsMp3AndOffersToOpenIt() throws Exception {
		Save save = openSave();
		// Taken before the click so the expected length comes from the song that is rendered.
		Sample song = Komponist.song;
		save.findViewById(R.id.ExportButton).performClick();
		// Export asks for confirmation first; Share and Ringtone in the other tests start
		// rendering without a Start popup.
		App.popupButton(save.getString(R.string.Start));
		awaitRender();

		assertTrue(App.popupText(), App.popupShows(save.getString(R.string.ExportSuccessful)));
		// The started activity's intent carries the viewing intent in EXTRA_INTENT, and that
		// intent's data must be the file URI.
		Intent open = shadowOf(save).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(songFile()), open.getData());

		// Decoded, the file lasts as long as the song (plus the encoder's delay) and is not silent.
		byte[] mp3 = Files.readAllBytes(songFile().toPath());
		MPGLib decoder = new MPGLib();
		Interface frames = new Interface();
		Common common = new Common();
		// MPGLib needs its Interface and Common modules, and Interface its VBRTag, wired before
		// hip_decode_init builds the stream state.
		decoder.setModules(frames, common);
		frames.setModules(new VBRTag(), common);
		MPGLib.mpstr_tag stream = decoder.hip_decode_init();
		short[] pcm = new short[4608], unused = new short[4608];
		MP3Data info = new MP3Data();
		// The first call feeds the whole file and returns the first samples decoded. Later calls
		// pass length 0 to drain what is buffered, until a call returns 0 or less. The peak is
		// taken from pcm inside the loop only.
		int samples = decoder.hip_decode1_headers(stream, mp3, mp3.length, pcm, unused, info), peak = 0;
		for (int n; (n = decoder.hip_decode1_headers(stream, mp3, 0, pcm, unused, info)) > 0; ) {
			samples += n;
			for (int i = 0; i < n; i++) peak = Math.max(peak, Math.abs(pcm[i]));
		}
		// samples * 1000.0 / samplerate turns the sample count into milliseconds; for example
		// 441000 samples at 44100 Hz give 10000 ms. The delta of 120 lets the decoded length run
		// slightly over the song's.
		assertEquals(song.duration(), samples * 1000.0 / info.samplerate, 120);
		// On the 16-bit scale a peak above 3000 rules out a silent or near-silent render.
		assertTrue("peak " + peak, peak > 3000);
	}

	@Test
	public void shareSendsTheRenderedFileThroughAChooser() throws Exception {
		Save save = openSave();
		save.findViewById(R.id.ShareButton).performClick();
		awaitRender();

		Intent chooser = shadowOf(save).getNextStartedActivity();
		// Share wraps an ACTION_SEND intent in a chooser, and the send intent's EXTRA_STREAM must
		// be the rendered file's URI.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(songFile()), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// More than 1000 bytes shows a real render reached the file.
		assertTrue(songFile().length() > 1000);
		// Share ends with no popup left open, unlike export and ringtone.
		assertEquals("", App.popupText());
	}

	@Test
	public void ringtoneEntersTheFileInMediaStoreAndSetsIt() throws Exception {
		Save save = openSave();
		ViewGroup window = save.findViewById(R.id.SaveWindow);
		// Counted before rendering so the last assertion can show that the render's popup views
		// were all removed.
		int views = window.getChildCount();
		// Robolectric's FakeMediaProvider acts as the scoped-storage MediaStore, which refuses the
		// app's legacy _data rows; without it the content resolver takes them as pre-Q Android did.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		save.findViewById(R.id.RingtoneButton).performClick();
		awaitRender();

		assertTrue(App.popupText(), App.popupShows(save.getString(R.string.NewRingtone)));
		// The first insert is the app's own row; its ContentValues carry the file path, the size
		// in bytes and the ringtone flag.
		ShadowContentResolver.InsertStatement insert = shadowOf(save.getContentResolver()).getInsertStatements().get(0);
		ContentValues row = insert.getContentValues();
		assertEquals(songFile().getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
		assertEquals(songFile().length(), (long) row.getAsLong(MediaStore.MediaColumns.SIZE));
		assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(save, RingtoneManager.TYPE_RINGTONE);
		// The default ringtone must be a row under the inserted URI, which is that URI followed by
		// "/" and an id.
		assertTrue(ringtone + "", ringtone.toString().startsWith(insert.getUri() + "/"));

		// The render's popup is gone too: OK leaves the screen as it was.
		App.popupButton("OK");
		assertEquals(views, window.getChildCount());
	}

	@Test
	public void aFileThatCannotBeWrittenShowsTheErrorPopups() throws Exception {
		Save save = openSave();
		// Robolectric makes the Music folder anew on each lookup, so the song's own path is blocked.
		assertTrue(songFile().mkdirs());

		// The three buttons are tried in turn on the blocked path, and each error popup is closed
		// before the next button is pressed.
		save.findViewById(R.id.ExportButton).performClick();
		App.popupButton(save.getString(R.string.Start));
		awaitRender();
		assertTrue(App.popupText(), App.popupShows(save.getString(R.string.ErrorExport)));
		App.popupButton("OK");

		save.findViewById(R.id.ShareButton).performClick();
		awaitRender();
		assertTrue(App.popupText(), App.popupShows(save.getString(R.string.ErrorShareSong)));
		App.popupButton("OK");

		save.findViewById(R.id.RingtoneButton).performClick();
		awaitRender();
		assertTrue(App.popupText(), App.popupShows(save.getString(R.string.ErrorRingtone)));
		// The failed ringtone render must not have sent any statement to the content resolver,
		// whether an insert or anything else.
		assertEquals(0, shadowOf(save.getContentResolver()).getStatements().size());
	}
}
