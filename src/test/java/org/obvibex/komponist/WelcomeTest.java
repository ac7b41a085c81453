/*
 * Robolectric tests of the Welcome screen's project list: new, load, copy, rename and delete, the
 * eight-project limit, the unsaved-changes question and the forward swipe. Project files are
 * numbered from project1.save upward, are written to external storage before App.start(), and are
 * read back by their title line. Checks go through the list texts, those titles, the files'
 * existence and the next started activity. Each started() call takes one start off the queue, so a
 * later call sees only newer starts.
 */
package org.obvibex.komponist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvibex.komponistfree.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	static File file(int n) {
		return new File(Environment.getExternalStorageDirectory(), "obvibex/composer/project" + n + ".save");
	}

	/** Writes project n before the app starts: the example project under another title, or the given text. */
	static void write(int n, String title, String text) throws IOException {
		if (text == null) {
			// The \A delimiter makes next() return the whole raw resource; only the first
			// occurrence of the example title is replaced.
			Scanner in = new Scanner(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.project1)).useDelimiter("\\A");
			text = in.next().replaceFirst("Example Song", title);
		}
		// The folder may not exist yet, so it is created before writing.
		file(n).getParentFile().mkdirs();
		Files.write(file(n).toPath(), text.getBytes());
	}

	static String title(int n) throws IOException {
		// The title is the third line, after the header and the second line.
		return Files.readAllLines(file(n).toPath()).get(2);
	}

	static String list(Welcome w) {
		// List texts joined by "|", e.g. "First|Second".
		return App.texts(w.listLayout).trim().replace('\n', '|');
	}

	/** Opens the settings menu and touches one of its entries. */
	static void menu(Welcome w, int entry) {
		App.touch(w.findViewById(R.id.SettingsButton));
		App.touch(w.findViewById(entry));
	}

	static void nameAndOk(String oldName, String newName) {
		((TextView) App.find(PopupDialog.popupOverlay, oldName)).setText(newName);
		App.popupButton("OK");
	}

	static Intent started(Welcome w) {
		// Takes the next started activity off the queue, or null if there is none.
		return shadowOf(w).getNextStartedActivity();
	}

	@Test
	public void newProjectOpensManage() {
		Welcome welcome = App.start();
		App.touch(welcome.findViewById(R.id.ButtonNew));
		App.next(welcome, Manage.class);
		// The example project occupies project1, so the new one gets project2 and starts with no
		// songs.
		assertTrue(Komponist.fileName.endsWith("/obvibex/composer/project2.save"));
		assertEquals(0, Komponist.projectSongs.size());

		// The keyboard image also starts Manage.
		welcome.findViewById(R.id.KeyboardImage).performClick();
		assertEquals(Manage.class.getName(), started(welcome).getComponent().getClassName());
	}

	@Test
	public void loadOpensTheSelectedProjectInManage() throws IOException {
		write(1, "First", null);
		write(2, "Second", null);
		Welcome welcome = App.start();
		assertEquals("First|Second", list(welcome));
		welcome.listLayout.getChildAt(1).performClick();
		App.touch(welcome.findViewById(R.id.ButtonLoad));
		App.next(welcome, Manage.class);
		assertEquals("Second", Komponist.projectTitle);
		// The six songs come from the example project's resource, copied into file 2.
		assertEquals(6, Komponist.projectSongs.size());
	}

	@Test
	public void aBrokenFileShowsAnErrorToast() throws IOException {
		// A header with only a title: the project is listed by that title, but loading it fails
		// with a toast and starts nothing.
		write(1, null, "Composer File\n8\nBroken\n");
		Welcome welcome = App.start();
		assertEquals("Broken", list(welcome));
		App.touch(welcome.findViewById(R.id.ButtonLoad));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(welcome.getString(R.string.ErrorLoadingFile)));
		assertNull(started(welcome));
	}

	@Test
	public void settingsMenuCopiesRenamesAndDeletes() throws IOException {
		Welcome welcome = App.start();
		App.touch(welcome.findViewById(R.id.SettingsButton));
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.Menu).getVisibility());
		// Touching the menu's background hides the menu.
		welcome.findViewById(R.id.MenuBackground).performClick();
		assertEquals(View.INVISIBLE, welcome.findViewById(R.id.Menu).getVisibility());

		menu(welcome, R.id.ProjectCopy);
		assertTrue(App.popupShows(welcome.getString(R.string.CopyProjectTo)));
		// The copy's proposed name is the selected title plus " 2"; the copy goes in as file 2.
		nameAndOk("Example Song 2", "Copy");
		assertEquals("Example Song|Copy", list(welcome));

		welcome.listLayout.getChildAt(1).performClick();
		menu(welcome, R.id.ProjectRename);
		nameAndOk("Copy", "Renamed");
		// Renaming entry 1, which is selected, rewrites the title in file 2.
		assertEquals("Renamed", title(2));

		welcome.listLayout.getChildAt(0).performClick();
		menu(welcome, R.id.ProjectDelete);
		assertTrue(App.popupShows("Do you really want to delete Example Song for good?"));
		App.popupButton(welcome.getString(R.string.Delete));
		assertEquals("Renamed", list(welcome));
		// Deleting entry 0 moves the later file down: Renamed now sits in file 1 and file 2 is
		// gone.
		assertEquals("Renamed", title(1));
		assertFalse(file(2).exists());
	}

	@Test
	public void copyInsertsAfterTheSelectedAndDeleteRenumbersLaterFiles() throws IOException {
		write(1, "A", null);
		write(2, "B", null);
		write(3, "C", null);
		Welcome welcome = App.start();
		welcome.listLayout.getChildAt(1).performClick();
		menu(welcome, R.id.ProjectCopy);
		// The copy goes right after B, so C is pushed from file 3 to file 4.
		nameAndOk("B 2", "B2");
		assertEquals("A|B|B2|C", list(welcome));
		assertEquals("C", title(4));

		welcome.listLayout.getChildAt(0).performClick();
		menu(welcome, R.id.ProjectDelete);
		// Cancel deletes nothing.
		App.popupButton(welcome.getString(R.string.Cancel));
		assertEquals("A", title(1));
		menu(welcome, R.id.ProjectDelete);
		App.popupButton(welcome.getString(R.string.Delete));
		assertEquals("B|B2|C", list(welcome));
		// Deleting A renumbers every later file down by one, leaving no file 4.
		assertEquals("C", title(3));
		assertFalse(file(4).exists());
	}

	@Test
	public void eightProjectsBringTheLimitPopupAndTheProUpsell() throws IOException {
		for (int n = 1; n <= 8; n++) write(n, "P" + n, null);
		Welcome welcome = App.start();
		String limit = welcome.getString(R.string.SorryPro8Projects);

		// With eight projects, copying only brings the limit popup; Understood closes it with no
		// popup left.
		menu(welcome, R.id.ProjectCopy);
		assertTrue(App.popupShows(limit));
		App.popupButton(welcome.getString(R.string.Understood));
		assertEquals("", App.popupText());
		menu(welcome, R.id.ProjectCopy);
		App.popupButton(welcome.getString(R.string.WhatIsPro));
		assertTrue(App.popupText().contains("Pro Version"));
		App.popupButton("No, thanks.");
		// No ninth file may be created.
		assertFalse(file(9).exists());

		App.touch(welcome.findViewById(R.id.ButtonNew));
		assertTrue(App.popupShows(limit));
		App.popupButton(welcome.getString(R.string.WhatIsPro));
		App.popupButton("Open in Play Store!");
		assertEquals("market://details?id=org.obvibex.komponistpro", started(welcome).getDataString());
		// Only the one Play Store start may have happened.
		assertNull(started(welcome));
	}

	@Test
	public void unsavedChangesAreAskedAboutBeforeNewAndLoad() throws IOException {
		Welcome welcome = App.start();
		App.touch(welcome.findViewById(R.id.ButtonLoad));
		// Consumes Manage's start, so later started() calls see only what the question leads to.
		started(welcome);
		// Back from Manage with an edit:
		Komponist.projectTitle = "Edited";
		Komponist.modified = true;
		String question = "Do you want to save the changes to Edited first?";

		App.touch(welcome.findViewById(R.id.ButtonNew));
		assertTrue(App.popupShows(question));
		// Cancel starts nothing and leaves the changes pending.
		App.popupButton(welcome.getString(R.string.Cancel));
		assertNull(started(welcome));
		assertTrue(Komponist.modified);

		App.touch(welcome.findViewById(R.id.ButtonLoad));
		App.popupButton(welcome.getString(R.string.No));
		// No drops the edit: the project is read back from its file with its old title.
		assertEquals("Example Song", Komponist.projectTitle);
		assertEquals(Manage.class.getName(), started(welcome).getComponent().getClassName());

		Komponist.projectTitle = "Edited";
		Komponist.modified = true;
		App.touch(welcome.findViewById(R.id.ButtonLoad));
		App.popupButton(welcome.getString(R.string.Yes));
		assertEquals("Edited", Komponist.projectTitle);
		// Yes writes the edited title into file 1 before opening it.
		assertEquals("Edited", title(1));
		started(welcome);

		Komponist.projectTitle = "Again";
		Komponist.modified = true;
		App.touch(welcome.findViewById(R.id.ButtonNew));
		App.popupButton(welcome.getString(R.string.Yes));
		assertEquals("Again", title(1));
		// Yes before New saves to file 1; the new project then has no songs.
		assertEquals(0, Komponist.projectSongs.size());
		assertEquals(Manage.class.getName(), started(welcome).getComponent().getClassName());

		Komponist.modified = true;
		App.touch(welcome.findViewById(R.id.ButtonNew));
		App.popupButton(welcome.getString(R.string.No));
		assertEquals("Again", title(1));
		// No before New leaves the file untouched and clears the modified flag.
		assertFalse(Komponist.modified);
		assertEquals(Manage.class.getName(), started(welcome).getComponent().getClassName());
	}

	static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		// A 350 px leftward drag over 50 ms, followed by a short idle before the checks.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 350, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150, 20, 0));
		App.idle(50);
	}

	@Test
	public void swipeLeftGoesForwardOnlyWithAProjectOpen() {
		Welcome welcome = App.start();
		View layout = welcome.findViewById(R.id.WelcomeLayout);
		swipeLeft(layout);
		// No project has been opened yet, so the swipe must start nothing.
		assertNull(started(welcome));

		App.touch(welcome.findViewById(R.id.ButtonLoad));
		started(welcome);
		// Back from Manage: Welcome is paused and resumed.
		App.back(welcome);
		// Once a project has been loaded, the forward arrow shows and the swipe opens Manage.
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.WelcomeForward).getVisibility());
		swipeLeft(layout);
		assertEquals(Manage.class.getName(), started(welcome).getComponent().getClassName());
	}
}
