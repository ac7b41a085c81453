/*
 * Robolectric tests for music-sheet export. One test drives the Save screen's sheet button and its
 * author popup. The other calls SheetExporter directly, once with a lengthened song and once with
 * a folder path that is already a plain file. Both judge the result on disk: page files are named
 * by the title slug plus the page number, and each must start with the PNG signature.
 */
package org.obvibex.komponist;

import static org.junit.Assert.*;

import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvibex.komponistfree.R;
import org.robolectric.RobolectricTestRunner;

import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SheetTest {

	static File page(int n) {
		// Page n of the current title lives in a folder named by the title slug under the pictures
		// folder, e.g. slug + "1.png" for the first page.
		return new File(AppUtils.picturesDir() + "/" + Komponist.getTitleSlug(), Komponist.getTitleSlug() + n + ".png");
	}

	static boolean isPng(File file) throws IOException {
		byte[] head = new byte[8];
		try (FileInputStream in = new FileInputStream(file)) {
			// A file shorter than eight bytes fails the length check; otherwise its first eight
			// bytes must equal the standard PNG file signature.
			return in.read(head) == 8 && Arrays.equals(head, new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		}
	}

	/** Music sheet on Save (Pro): the author is asked, the pages are written, success is shown. */
	@Test
	public void musicSheetWritesThePagesOfTheSong() throws IOException {
		Save save = App.save(App.finetuneExample());
		// Set before the click, so the sheet action runs in the Pro form that the method's comment
		// describes.
		Komponist.mp3Enabled = true;
		save.findViewById(R.id.MusicSheetButton).performClick();
		((EditText) PopupDialog.popupContent.getChildAt(1)).setText("Ada");
		App.popupButton(save.getString(R.string.Create));

		assertEquals("Ada", Komponist.author);
		assertTrue(App.popupShows(save.getString(R.string.SheetMusicSuccess)));
		assertTrue(isPng(page(1)));
		// The example song fits on one page, so no second page may be written.
		assertFalse(page(2).exists());
	}

	/** More bars make more pages; a folder that can't be made is an IOException. */
	@Test
	public void aLongerSongGivesMorePagesAndABlockedFolderFails() throws IOException {
		App.save(App.finetuneExample());
		Sample song = Komponist.song, verse = song.copy();
		while (song.bars <= 4 * 4 * 8) song.append(verse);
		String folder = AppUtils.picturesDir() + "/long";
		// Constructing the exporter is enough to write the pages; no activity is passed.
		new SheetExporter(null, folder);
		assertTrue(isPng(new File(folder, Komponist.getTitleSlug() + "2.png")));
		assertFalse(new File(folder, Komponist.getTitleSlug() + "3.png").exists());

		File blocked = new File(AppUtils.picturesDir(), "blocked");
		// A plain file at this path means no folder can be made there, so the exporter must throw.
		assertTrue(blocked.createNewFile());
		try {
			new SheetExporter(null, blocked.getPath());
			fail("no IOException");
		} catch (IOException expected) {
		}
	}
}
