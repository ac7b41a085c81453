/*
 * Robolectric tests of the app's first screen. With storage permission it shows the headline, the
 * memory text and the example project as the only list entry. Without permission, a popup asks
 * first and then requests write access.
 */
package org.obvibex.komponist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvibex.komponistfree.R;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The start: the first screen, printed as README's start command shows it. */
	@Test
	public void welcomeShowsHeadlineMemoryAndTheExampleProject() {
		Welcome welcome = App.start();
		// Prints the screen's texts to standard output under the activity's class name.
		System.out.println("== " + welcome.getClass().getSimpleName() + " ==\n" + App.texts(welcome.findViewById(R.id.WelcomeLayout)));

		assertEquals(welcome.getString(R.string.ComposerFree), ((TextView) welcome.findViewById(R.id.headline)).getText().toString());
		assertTrue(((TextView) welcome.findViewById(R.id.MemoryTextWelcome)).getText().length() > 0);
		assertEquals(1, welcome.listLayout.getChildCount());
		assertEquals("Example Song", ((TextView) welcome.listLayout.getChildAt(0)).getText().toString());
	}

	@Test
	public void withoutStoragePermissionAPopupAsksForIt() {
		// start(false) is the start without storage permission, as the expected popup shows.
		Activity welcome = App.start(false);
		assertTrue(App.popupShows(welcome.getString(R.string.askforpermission)));

		App.popupButton(welcome.getString(R.string.GotIt));
		// The Got it button must lead to a request for external storage write access.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(welcome).getLastRequestedPermission().requestedPermissions[0]);
	}
}
