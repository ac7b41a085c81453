/*
 * Holds the app's global state in static fields on the Application subclass: fonts, display scale,
 * the open project (title, author, slots, arrangement, tempo settings, per-track options and
 * recorded songs) and editor flags. initFonts must run first with a Context, since it sets the
 * typefaces, displayScale, firstRun, the default slots and the finetune options that other methods
 * read. saveToFile and loadFromFile move the project between these fields and a line-based text
 * file named by fileName, and newProject resets part of it. getStringById relies on the instance
 * saved in onCreate.
 */
package org.obvibex.komponist;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import app.util.AppUtils;
import app.util.FileHelper;
import org.obvibex.komponistfree.R;

public class Komponist extends Application {

	/**
	 * Set by initFonts and null until it runs.
	 */
	public static Typeface typefaceMain;
	public static Typeface typefaceAlt;
	public static Typeface typefaceScript;
	public static Typeface typefaceCaps;
	
	public static Sample song;

	/**
	 * Set in onCreate; getStringById, and through it showProUpsell, loadFromFile, newProject and
	 * showOutOfMemory, throw a NullPointerException if called before that.
	 */
	private static Komponist instance = null;

	// ********************************************************************************************
	// ** Global vars
	// ********************************************************************************************

	public static float displayScale; // 0.75, 1.0, 1.5, etc.
	
	/**
	 * Rounds to the nearest int by adding 0.5 before the cast: 10 at scale 1.5 gives 10 × 1.5 +
	 * 0.5 = 15.5, cast to 15, and 10 at 0.75 gives 7.5 + 0.5 = 8. displayScale stays 0 until
	 * initFonts sets it, so earlier calls return 0.
	 */
	public static int scaleDp(float val) {
		AppUtils.logDebug("Scale is " + displayScale);
		return (int) (val * displayScale + 0.5f);
	}

	/**
	 * Starts true; initFonts sets it false when firsttime.cfg already exists.
	 */
	public static boolean firstRun = true;
	public static boolean adsEnabled = true;
	public static boolean soundEnabled = true;
	public static boolean mp3Enabled = false;

	public static Arrangement arrangement;

	/**
	 * Cleared by saveToFile after a successful write, by loadFromFile and by newProject.
	 */
	public static boolean modified = false;
	/**
	 * Path used by saveToFile; loadFromFile stores its argument here before opening the file, and
	 * newProject empties it.
	 */
	public static String fileName = "";
	public static String projectTitle = "";
	public static String notes = "";
	public static String author = "";
	/**
	 * saveToFile writes the count and then all songs on one line, and loadFromFile rebuilds each
	 * with the Sample(FileHelper) constructor.
	 */
	public static ArrayList<Sample> projectSongs = new ArrayList();

	// UI options:
	public static boolean autoBeat = true;
	public static boolean autoTune = true;
	public static int recordTempo = 100;
	public static int sampleBeats = 4;
	public static int tempo = 120;

	// Instrumentation and Finetuning:
	public static Option[] trackVoices = new Option[20];
	/**
	 * Indexed by arrangement part in saveToFile and both load paths, so an arrangement may have at
	 * most 20 parts; newProject fills all 20 entries.
	 */
	public static Option[] trackBanks = new Option[20];
	public static Option[] trackKits = new Option[20];

	// Special Settings and effects
	public static int cursorPosition = 0;
	public static MelodyEntry[] melodyEntries = new MelodyEntry[10];
	public static MelodyEntry[] chorusEntries = new MelodyEntry[10];
	public static MelodyEntry[] soloEntries = new MelodyEntry[10];

	// Melody, chorus and solo slots
	public static Melody[] melodySlots = new Melody[10];
	/**
	 * Ten slots of each kind; saveToFile writes only the first two, and a version-8 file may list
	 * at most 10 ids per kind.
	 */
	public static Melody[] chorusSlots = new Melody[10];	
	public static Melody[] soloSlots = new Melody[10];

	public static String getTitleSlug() {
		// Removes every run of non-word characters (anything but letters, digits and underscore),
		// so "My Song #2!" becomes "MySong2".
		return projectTitle.replaceAll("\\W+", "");
	}

	public static boolean loaded = false;

	public static Sample currentSong = null;

	public static int instrument = 1;

	// ********************************************************************************************
	// ** Editor (Half-public stuff)
	// ********************************************************************************************

	public static int[] memoryBuffer = new int[50000];
	public static boolean outOfMemory = false;

	public static int recordingPart = 1;

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
	}

	/**
	 * Returns the string resource with the given id
	 */
	public static String getStringById(int resId) {
		// Uses the Application instance saved in onCreate, so the text follows the current
		// locale's resources.
		return instance.getResources().getString(resId);
	}

	/** Opens the pro version in the external play store */
	public static void openProStore(Activity activity) {
		// Tries the store app's market URI first; if no activity can handle it, the same listing
		// opens through the web URL. A failure of that second startActivity is not caught.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.obvibex.komponistpro")));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id=org.obvibex.komponistpro")));
		}
	}

	public static void showProUpsell(Activity parentActivity, int messageId) {
		AppUtils.logDebug("Going Pro!");
		// Chooses German text when the language string resource is "de" and English otherwise;
		// Html.fromHtml turns the <b> and <br> tags into bold spans and line breaks.
		if (getStringById(R.string.language).equals("de")) {
			PopupDialog.showPopupWithTwoActions(parentActivity, messageId,
					Html.fromHtml("Mit der <b>Pro Version</b> schaltest du s\u00e4mtliche Features frei:<br><br>"
							+ " - Speichere <b>beliebig viele Projekte</b><br>"
							+ " - <b>Kreiere MP3s</b> und teile sie mit wem du willst!<br>"
							+ " - Erstelle deine eigenen<b>Klingelt\u00f6ne</b>!<br>"
							+ " - Erstelle echte <b>Notenbl\u00e4tter</b>, sodass Musiker deinen Song spielen k\u00f6nnen!<br>"
							+ " - Und nat\u00fcrlich... permanent <b>werbefrei</b>!"),
					"Nein, danke.", new NoClickedAction(), "Im Play Store \u00f6ffnen!", new ActivityAction(parentActivity));

		} else {
			PopupDialog.showPopupWithTwoActions(parentActivity, messageId,
					Html.fromHtml("With the <b>Pro Version</b>, " + "you can use the complete set of features, including:<br><br>"
							+ " - Save <b>unlimited projects</b><br>" + " - <b>Create an mp3</b> and share it with your friends!<br>"
							+ " - Create your own <b>ringtone</b>!<br>"
							+ " - Create real <b>sheet music</b> so musicians can play your song!<br>"
							+ " - and of course.... permanently <b>ad-free</b>!"), "No, thanks.", new NoClickLogTask(), "Open in Play Store!", new DeferredActivityAction(parentActivity));
		}
	}

	/**
	 * Writes the current status to a file
	 */
	public static void saveToFile(Context context) throws IOException {
		AppUtils.makeDir(Environment.getExternalStorageDirectory() + "/obvibex");
		AppUtils.makeDir(Environment.getExternalStorageDirectory() + "/obvibex/composer");

		// How many slots?
		int melodyCount = 2;
		int chorusCount = 2;
		int soloCount = 2;

		AppUtils.logDebug("SaveToFile: Filename is " + fileName);

		// If the file cannot be opened for writing, nothing is written, the failure is only logged
		// and modified keeps its value.
		FileHelper file = FileHelper.openFileForWriting(fileName);
		if (file != null) {
			AppUtils.logDebug("Creating content");
			// This line order must match the version-8 path of loadFromFile: header, version,
			// title, author, three count-and-ids blocks, arrangement id and three flags, five UI
			// options, part count with voice, bank and kit per part, cursor position, then song
			// count and songs.
			file.writeLine("Composer File");

			// current version: 8 (new with melody slot settings)
			file.writeLine("8");
			file.writeLine(projectTitle);
			file.writeLine(author);

			// Only slots 0 and 1 of each kind are written; the loader reads back exactly the count
			// stored here.
			file.writeLine(melodyCount + "");
			for (int i = 0; i < melodyCount; i++) {
				file.writeLine(melodySlots[i].id + "");
				AppUtils.logDebug("Saving melody id " + melodySlots[i].id + ", so" + melodySlots[i].title);
			}
			file.writeLine(chorusCount + "");
			for (int i = 0; i < chorusCount; i++) {
				file.writeLine(chorusSlots[i].id + "");
				AppUtils.logDebug("Saving chorus id " + chorusSlots[i].id + " so " + chorusSlots[i].title);
			}
			file.writeLine(soloCount + "");
			for (int i = 0; i < soloCount; i++) {
				file.writeLine(soloSlots[i].id + "");
				AppUtils.logDebug("Saving solo id " + soloSlots[i].id + " so " + soloSlots[i].title);
			}
			file.writeLine(arrangement.id + "");
			// The flags come from the shared Arrangement.currentFlags, the same object
			// loadFromFile fills before looking up the arrangement.
			file.writeLine(Arrangement.currentFlags.fadeout + "");
			file.writeLine(Arrangement.currentFlags.transpose + "");
			file.writeLine(Arrangement.currentFlags.intro + "");

			file.writeLine(autoBeat + "");
			file.writeLine(autoTune + "");
			file.writeLine(sampleBeats + "");
			file.writeLine(recordTempo + "");
			file.writeLine(tempo + "");

			file.writeLine(arrangement.parts.size() + "");
			// One voice, bank and kit value per arrangement part, so all three arrays need
			// non-null options at every part index.
			for (int i = 0; i < arrangement.parts.size(); i++) {
				file.writeLine(trackVoices[i].value + "");
				file.writeLine(trackBanks[i].value + "");
				file.writeLine(trackKits[i].value + "");
			}

			file.writeLine(cursorPosition + "");

			file.writeLine(projectSongs.size() + "");
			String temp = "";
			for (int i = 0; i < projectSongs.size(); i++) {
				// All songs' toString() output is concatenated and written with a single
				// writeLine; loading depends on the Sample(FileHelper) constructor reading each
				// song back from that text.
				temp += projectSongs.get(i).toString();

			}
			file.writeLine(temp);

			file.close();
			// If any write throws, the IOException leaves the method before this line and the
			// project stays marked as modified.
			modified = false;
		} else {
			AppUtils.logDebug("SaveToFile error: filename " + fileName);
		}
	}

	/**
	 * Clears the given view and recursively all it's children
	 * 
	 * @param view
	 *            View to release
	 * 
	 */
	public static void releaseView(View view) {
		if (view.getBackground() != null) {
			// Detaches the background drawable's callback so the drawable no longer refers back to
			// this view.
			view.getBackground().setCallback(null);
		}
		// AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
		// children are released first, while getChildAt can still reach them.
		if ((view instanceof ViewGroup) && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				releaseView(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Sets the typeface for all dialog views (recursively)
	 * 
	 * @param v
	 *            View which was affected e.g. a standard view or dialog's layout root viewgroup
	 */
	public static void applyTypeface(ViewGroup v) {

		int count = v.getChildCount();
		// Walks children from last to first and recurses into nested groups, so every TextView
		// leaf, including subclasses such as Button and EditText, gets typefaceMain; other views
		// are left as they are.
		for (int x = count - 1; x >= 0; x--) {
			View child = v.getChildAt(x);
			if (child instanceof ViewGroup) {
				applyTypeface((ViewGroup) child);
			} else if (child instanceof TextView) {
				TextView textView = (TextView) child;
				textView.setTypeface(typefaceMain);
			}
		}
	}

	/**
	 * Loads a project from the given file
	 */
	public static void loadFromFile(String filename) {
		// Fields are overwritten as they are read, so a failure partway leaves the earlier fields
		// already holding the file's values.
		try {
			modified = false;
			AppUtils.logDebug("Komponist: Loading from filename " + filename);
			Komponist.fileName = filename;
			FileHelper file = FileHelper.openFileForReading(filename);
			if (file != null) {
				file.readLine(); // 'Composer File'
				// A non-numeric version line throws NumberFormatException, which the catch below
				// passes on unchecked.
				int version = Integer.valueOf(file.readLine());

				// Files newer than version 8 are refused with a localized message.
				if (version > 8) {
					throw new Exception(getStringById(R.string.LoadOldVersion));
				} else {
					projectTitle = file.readLine();

					author = file.readLine();
					if (version <= 5) {
						// Version 5 or below stores only one melody/chorus/solo
						melodySlots[0] = Sample.findMelodyByName(file.readLine());
						melodySlots[1] = Sample.melodies.get(0);

						chorusSlots[0] = Sample.findMelodyByName(file.readLine());
						chorusSlots[1] = Sample.melodies.get(0);

						soloSlots[0] = Sample.findMelodyByName(file.readLine());
						soloSlots[1] = Sample.melodies.get(0);
					} else if (version < 8) {
						// Versions 6 and 7 store one id per kind instead of a name; slot 1 again
						// falls back to the library's first melody and later slots keep their
						// values.
						melodySlots[0] = Sample.findMelodyById(Integer.valueOf(file.readLine()));
						AppUtils.logDebug("Selected melody is now " + melodySlots[0].id + " so " + melodySlots[0].title);
						melodySlots[1] = Sample.melodies.get(0);

						chorusSlots[0] = Sample.findMelodyById(Integer.valueOf(file.readLine()));
						AppUtils.logDebug("Selected chorus is now " + chorusSlots[0].id + " so " + chorusSlots[0].title);
						chorusSlots[1] = Sample.melodies.get(0);

						soloSlots[0] = Sample.findMelodyById(Integer.valueOf(file.readLine()));
						AppUtils.logDebug("Selected solo is now " + soloSlots[0].id + " so " + soloSlots[0].title);
						soloSlots[1] = Sample.melodies.get(0);

					} else {
						// Version 8 stores a count and then that many ids for each kind.
						int melodyCount = Integer.valueOf(file.readLine());
						for (int i = 0; i < melodyCount; i++) {
							melodySlots[i] = Sample.findMelodyById(Integer.valueOf(file.readLine()));
						}
						int chorusCount = Integer.valueOf(file.readLine());
						for (int i = 0; i < chorusCount; i++) {
							chorusSlots[i] = Sample.findMelodyById(Integer.valueOf(file.readLine()));
						}
						int soloCount = Integer.valueOf(file.readLine());
						for (int i = 0; i < soloCount; i++) {
							soloSlots[i] = Sample.findMelodyById(Integer.valueOf(file.readLine()));
						}
					}

					// Arrangement format: version 1 stores a name; versions 2–3 store a name and
					// two ignored lines; versions 4–6 store a name and three booleans; versions
					// 7–8 store an id and three booleans. The booleans go into the shared
					// Arrangement.currentFlags before getByName or getById is called.
					if (version == 1) {
						arrangement = Arrangement.getByName(file.readLine(), Arrangement.currentFlags);
					} else if ((version == 2) || (version == 3)) {
						String arrangementName = file.readLine();
						file.readLine();
						file.readLine();
						arrangement = Arrangement.getByName(arrangementName, Arrangement.currentFlags);
					} else if ((version >= 4) && (version <= 6)) {
						String arrangementName = file.readLine();
						Arrangement.currentFlags.fadeout = Boolean.valueOf(file.readLine()).booleanValue();
						Arrangement.currentFlags.transpose = Boolean.valueOf(file.readLine()).booleanValue();
						Arrangement.currentFlags.intro = Boolean.valueOf(file.readLine()).booleanValue();

						arrangement = Arrangement.getByName(arrangementName, Arrangement.currentFlags);
					} else {
						int arrangementId = Integer.valueOf(file.readLine());
						Arrangement.currentFlags.fadeout = Boolean.valueOf(file.readLine()).booleanValue();
						Arrangement.currentFlags.transpose = Boolean.valueOf(file.readLine()).booleanValue();
						Arrangement.currentFlags.intro = Boolean.valueOf(file.readLine()).booleanValue();

						arrangement = Arrangement.getById(arrangementId, Arrangement.currentFlags);
					}

					// Boolean.valueOf yields true only for "true" in any letter case, so any other
					// line reads as false.
					autoBeat = Boolean.valueOf(file.readLine()).booleanValue();
					autoTune = Boolean.valueOf(file.readLine()).booleanValue();
					// Files older than version 5 have no sampleBeats line, so the current value
					// is kept.
					if (version >= 5) {
						sampleBeats = Integer.valueOf(file.readLine());
					}
					recordTempo = Integer.valueOf(file.readLine());
					tempo = Integer.valueOf(file.readLine());
					if (version >= 3) {
						// Version 3+ has several finetuning options, stored
						// separately
						int partCount = Integer.valueOf(file.readLine());
						for (int i = 0; i < partCount; i++) {
							int cur = Integer.valueOf(file.readLine());
							// Each stored value is matched against the options' value fields; when
							// none matches, the track keeps its previous option, and when several
							// match, the last one wins.
							for (int j = 0; j < FinetuneSong.styles.length; j++) {
								if (FinetuneSong.styles[j].value == cur) {
									trackVoices[i] = FinetuneSong.styles[j];
								}
							}

							cur = Integer.valueOf(file.readLine());
							for (int j = 0; j < FinetuneSong.dramas.length; j++) {
								if (FinetuneSong.dramas[j].value == cur) {
									trackBanks[i] = FinetuneSong.dramas[j];
								}
							}

							cur = Integer.valueOf(file.readLine());
							for (int j = 0; j < FinetuneSong.drums.length; j++) {
								if (FinetuneSong.drums[j].value == cur) {
									trackKits[i] = FinetuneSong.drums[j];
								}
							}
						}
					} else {
						// Older versions store one setting for all parts
						int voice = Integer.valueOf(file.readLine());
						int bank = Integer.valueOf(file.readLine());
						int kit = Integer.valueOf(file.readLine());
						for (int i = 0; i < arrangement.parts.size(); i++) {
							for (int j = 0; j < FinetuneSong.styles.length; j++) {
								if (FinetuneSong.styles[j].value == voice) {
									trackVoices[i] = FinetuneSong.styles[j];
								}
							}

							for (int j = 0; j < FinetuneSong.dramas.length; j++) {
								if (FinetuneSong.dramas[j].value == bank) {
									trackBanks[i] = FinetuneSong.dramas[j];
								}
							}

							for (int j = 0; j < FinetuneSong.drums.length; j++) {
								if (FinetuneSong.drums[j].value == kit) {
									trackKits[i] = FinetuneSong.drums[j];
								}
							}
						}
					}

					cursorPosition = Integer.valueOf(file.readLine());
					int projectSongCount = Integer.valueOf(file.readLine());
					// Cleared in place, unlike in newProject, so holders of this list see the
					// loaded songs; each Sample is built from the reader at its current position.
					projectSongs.clear();
					for (int i = 0; i < projectSongCount; i++) {

						projectSongs.add(new Sample(file));
					}

					file.close();
				}
			}
		} catch (Throwable e) {
			// Catching Throwable passes every failure, including the version check and parse
			// errors, out unchanged without a throws clause.
			throw rethrowUnchecked(e);
		}

	}

	/** Starts a new project and clears current file and title */
	public static void newProject() {
		autoBeat = true;
		autoTune = true;

		modified = false;

		// Replaces the list object, so holders of the old list keep the old songs. Arrangement,
		// tempo, recordTempo, sampleBeats and slots keep their values.
		projectSongs = new ArrayList();

		projectTitle = Komponist.getStringById(R.string.NewProject);
		fileName = "";
		
		// All 20 tracks get voice option 1 and bank option 1, while kits alternate by parity:
		// track 0 gets drums[1], track 1 gets drums[2], track 2 gets drums[1] again.
		for (int i = 0; i < 20; i++) {
			Komponist.trackVoices[i] = FinetuneSong.styles[1];
			Komponist.trackBanks[i] = FinetuneSong.dramas[1];
			Komponist.trackKits[i] = FinetuneSong.drums[(i % 2) + 1];
		}
	}

	public static void showOutOfMemory(Activity activity, int contentViewId) {
		// Acts once per flag: it clears outOfMemory and drops the memoryBuffer reference so that
		// memory can be reclaimed before the popup is built; later code must expect memoryBuffer
		// to be null.
		if (outOfMemory) {
			outOfMemory = false;
			memoryBuffer = null;

			PopupDialog.showHtmlPopup(activity, contentViewId, getStringById(R.string.NoMoreMemory), "OK");
		}
	}

	// ********************************************************************************************
	// ** MAIN Functions
	// ********************************************************************************************

	public static void initFonts(Context context) {

		// Initialize fonts
		typefaceMain = Typeface.createFromAsset(context.getAssets(), "BPreplay.otf");
		typefaceAlt = Typeface.createFromAsset(context.getAssets(), "BPreplay.otf");
		typefaceScript = Typeface.createFromAsset(context.getAssets(), "Sail-Regular.otf");
		typefaceCaps = Typeface.createFromAsset(context.getAssets(), "SixCaps.ttf");

		// *************************************
		// ** Activate MP3 library
		// *************************************

		if (Komponist.mp3Enabled) {
			// The native mp3lame library is loaded only if mp3Enabled is already true when
			// initFonts runs.
			System.loadLibrary("mp3lame");
		}

		// Calculate the display's scale to enable a responsive control layout
		DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
		// density is the factor that scaleDp multiplies by, for example 1.5 on a 240 dpi screen.
		displayScale = mDisplayMetrics.density;

		// *************************************
		// ** Test for first time app start
		// *************************************
		try {
			// If firsttime.cfg opens, this is a later start; any exception while opening it counts
			// as a first start, and the file is then created so the next start reads as a later
			// one.
			FileHelper file = FileHelper.openInput(context, "firsttime.cfg");
			firstRun = false;
			AppUtils.logDebug("Starting Composer not for the first time");
			file.close();
		} catch (Exception e) {
			AppUtils.logDebug("Starting for the first time!");
			// if file not found, say it's the first ever launch of the
			// application and create it
			try {
				FileHelper firstTimeFile = FileHelper.openOutput(context, "firsttime.cfg");
				firstTimeFile.writeLine("Activated!");
				firstTimeFile.close();

			} catch (Exception ex) {
				// Only relevant for logging
				AppUtils.logDebug("Error: Could not save first-time-state");
				// If creating the file fails, firstRun stays true and the next start is treated as
				// a first start again.
				AppUtils.logException(ex);
			}
		}

		// *************************************
		// * Connect to the sample library
		// *************************************
		if (!Sample.initialized) {
			// Slots are set to their defaults only when this call initializes Sample; if another
			// caller such as RecordSong has already done so, the slots keep their current values.
			Sample.init(context.getApplicationContext());

			// Default melody/chorus/solo:
			for (int i = 0; i < 10; i++) {
				melodySlots[i] = Sample.melodies.get(0);
				chorusSlots[i] = Sample.melodies.get(0);
				soloSlots[i] = Sample.melodies.get(0);
			}
		}

		// Set all the default options
		FinetuneSong.initOptions();
	}

	public static String memoryInfo() {
		// Raw byte counts from the Java Runtime.
		return "Max : " + ((Runtime.getRuntime().maxMemory())) + "\n Total: " + ((Runtime.getRuntime().totalMemory())) + "\n Free: "
				+ ((Runtime.getRuntime().freeMemory()));
	}

	// Rethrows any exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the throwable is rethrown as it is while the
		// call site infers T as RuntimeException; the RuntimeException return type lets callers
		// write throw rethrowUnchecked(e).
		throw (T) thrown;
	}
}
