/*
 * Builds the project list from the saved files, tracks which entry is selected, and turns the New,
 * Load, Copy, Rename and Delete buttons into PopupDialog confirmations whose listener objects
 * receive this activity. loadProjects reads files from number 1 upward until one is missing, fills
 * projectNames and projectViews in parallel, and selects the first entry; ListClicked then keeps
 * selectedIndex and selectedName current for the other actions. onCreate and onResume both rebuild
 * the list, and an empty list on the first pass gets a bundled example project copied in. Without
 * Pro (Komponist.mp3Enabled false), New and Copy stop at 8 projects.
 */
package org.obvibex.komponist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.util.AppUtils;
import app.util.FileHelper;
import org.obvibex.komponistfree.R;

/**
 * Start screen listing the numbered files project1.save, project2.save, ... under
 * obvibex/composer in external storage.
 */
public class Welcome extends Activity {
	/**
	 * Name field made anew for each Copy or Rename popup and appended to PopupDialog.popupContent.
	 */
	EditText nameInput;
	/**
	 * Entry i holds the third line of file project(i+1).save; projectViews holds the matching
	 * TextView at the same index.
	 */
	ArrayList<String> projectNames = new ArrayList<String>();
	ArrayList<View> projectViews = new ArrayList<View>();
	LinearLayout listLayout;
	/**
	 * File number, 1-based, taken from the tag of the last clicked entry; stays 0 while no entry
	 * has been selected.
	 */
	int selectedIndex = 0;
	String selectedName = "";
	/**
	 * Path of the first missing file number, i.e. the next free slot, used by Forward when no file
	 * name is set.
	 */
	String latestProjectPath = "";
	boolean menuVisible = false;

	private Bitmap[] bitmapCache = new Bitmap[2000];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup runs inside this try so an OutOfMemoryError anywhere in it sets
		// Komponist.outOfMemory and shows the out-of-memory message instead of propagating out of
		// onCreate.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_welcome);

			Komponist.initFonts(this);
			Komponist.newProject();
	        Button button = (Button)findViewById(R.id.ButtonNew);
	        button.setOnTouchListener(new NewButtonTouchListener(this));
	        Button loadButton = (Button)findViewById(R.id.ButtonLoad);
	        loadButton.setOnTouchListener(new LoadButtonTouchListener(this));
	        
	        findViewById(R.id.ProjectDelete).setOnTouchListener(new DeleteButtonTouchListener(this));
	        findViewById(R.id.ProjectCopy).setOnTouchListener(new CopyButtonTouchListener(this));
	        findViewById(R.id.ProjectRename).setOnTouchListener(new RenameButtonTouchListener(this));
	        
	        ImageButton settings  = (ImageButton)findViewById(R.id.SettingsButton); 
	        settings.setOnTouchListener(new SettingsButtonTouchListener(this));
	        updateViews();
			loadProjects(true);
			// Runs after loadProjects, so the list entries are already inside WelcomeLayout when
			// the typeface is applied.
			Komponist.applyTypeface((ViewGroup)findViewById(R.id.WelcomeLayout));
			TextView headline = (TextView) findViewById(R.id.headline);
			headline.setTypeface(Komponist.typefaceAlt, Typeface.BOLD);
			if (Komponist.mp3Enabled) {
				headline.setText(Komponist.getStringById(R.string.ComposerPro));
			} else {
				headline.setText(Komponist.getStringById(R.string.ComposerFree));				
			}

			findViewById(R.id.WelcomeLayout).setOnTouchListener(new WelcomeSwipeListener (this,this));
			ImageView background = (ImageView) findViewById(R.id.WelcomeBackground);
			background.setImageResource(R.drawable.desktop);
			// Below a heap limit of 60,000,000 bytes, about 57 MiB, the user is warned.
			if (Runtime.getRuntime().maxMemory() < 60000000L) {
				PopupDialog.showHtmlPopup(this, R.id.WelcomeLayout, Komponist.getStringById(R.string.WarningLowMemory),Komponist.getStringById(R.string.GotIt));
				AppUtils.logDebug("Warning launched");
			}
			
		} catch (java.lang.OutOfMemoryError e) {
			AppUtils.logDebug("Welcome: out of memory.");
			Komponist.outOfMemory = true;
			Komponist.showOutOfMemory(this, R.id.WelcomeLayout);
		}
		// Outside the try, so the permission popup is shown even after an out-of-memory failure.
		if (!AppUtils.hasStoragePermission(this)) {
			PopupDialog.showHtmlPopupWithAction(this,R.id.WelcomeLayout,Komponist.getStringById(R.string.askforpermission), Komponist.getStringById(R.string.GotIt), new PermissionGotItListener(this));
		}
	}	
	
	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
		   super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		   // The result array is empty when the request was cancelled
		   if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			   AppUtils.logDebug("Permission was granted.");
		   }
		   // The app restarts whatever the answer; a grant is only logged.
		   AppUtils.restartApp(this);
	}
	
	/**
	 * Toggles the settings menu; a call from MenuBackground only toggles, without recoloring that
	 * view.
	 */
	public void SettingsClicked(View view) {
		if (view != findViewById(R.id.MenuBackground)) {
			view.setBackgroundColor(Color.rgb(96,96,96));
		}
		setMenuVisible(!menuVisible);

	}
	public void CopyProjectClicked(View view) {
		view.setBackgroundColor(Color.rgb(96,96,96));
		setMenuVisible(false);
		
		// Check if a copy is allowed
		boolean isPro = Komponist.mp3Enabled;
		// Copy is allowed with fewer than 8 projects or in Pro; with 8 listed, a free build gets
		// the limit popup instead.
		if (projectViews.size() < 8 | isPro) {
			PopupDialog.showHtmlPopupWithTwoActions(this, R.id.WelcomeLayout,Komponist.getStringById(R.string.CopyProjectTo),"OK",new CopyOkListener(this),Komponist.getStringById(R.string.Cancel), new CopyCancelListener(this));
			nameInput = new EditText(this);
			// Default name is the selected one plus " 2", e.g. "Song" becomes "Song 2".
			nameInput.setText(selectedName+" 2");
			nameInput.setSingleLine(true);
			PopupDialog.popupContent.setPadding(20,0,20,0);
			PopupDialog.popupContent.addView(nameInput);
		} else {
			PopupDialog.showHtmlPopupWithTwoActions(this, R.id.WelcomeLayout,Komponist.getStringById(R.string.SorryPro8Projects),Komponist.getStringById(R.string.Understood),new CopyLimitUnderstoodListener(this), Komponist.getStringById(R.string.WhatIsPro), new CopyLimitWhatIsProListener(this));
		}
	}
	public void DeleteProjectClicked(View view) {
		view.setBackgroundColor(Color.rgb(96,96,96));
		setMenuVisible(false);
		
		AppUtils.logDebug("Deleting File: project"+(selectedIndex)+".save, we will rename "+(selectedIndex+1)+ " to "+projectViews.size());
        
		// Only asks for confirmation; removing the file is left to DeleteOkListener.
		PopupDialog.showHtmlPopupWithTwoActions(this, R.id.WelcomeLayout, Komponist.getStringById(R.string.DeleteSureX1)+" "+selectedName+" "+Komponist.getStringById(R.string.DeleteSureX2),Komponist.getStringById(R.string.Delete), new DeleteOkListener(this), Komponist.getStringById(R.string.Cancel), new DeleteCancelListener(this));
		
	}
	public void RenameProjectClicked(View view) {
		view.setBackgroundColor(Color.rgb(96,96,96));
		setMenuVisible(false);
		
		PopupDialog.showHtmlPopupWithTwoActions(this, R.id.WelcomeLayout,Komponist.getStringById(R.string.RenameProjectTo),"OK",new RenameOkListener(this), Komponist.getStringById(R.string.Cancel), new RenameCancelListener(this));
		nameInput = new EditText(this);
		nameInput.setText(selectedName);
		nameInput.setSingleLine(true);
		PopupDialog.popupContent.setPadding(20,0,20,0);
		PopupDialog.popupContent.addView(nameInput);
	}
	
	public void Back(View view) {
		AppUtils.logDebug("Back!!");
	}
	
	public void ButtonPressed(View view) {
		view.setBackgroundColor(Color.rgb(200,100,100));
	}
	
	public void Forward(View view) {
		// With no file name yet, Komponist.fileName becomes the next free slot found by
		// loadProjects, e.g. project4.save when files 1 to 3 exist.
		if (Komponist.fileName == "") {
			Komponist.fileName = latestProjectPath;
		}
		Intent intent = new Intent(getApplicationContext(), Manage.class);
		startActivity(intent);
	}


	public void NewClicked(View view) {
		// The keyboard image also leads here but keeps its look.
		if (view.getId() != R.id.KeyboardImage) {
			view.setBackgroundColor(Color.rgb(96,96,96));
		}

		// Check if a new project is allowed
		boolean isPro = Komponist.mp3Enabled;
		if (projectViews.size() < 8 | isPro) {
			// Unsaved changes get a Yes/No/Cancel popup whose listeners receive the clicked view;
			// otherwise a fresh project opens directly in Manage.
			if (Komponist.modified) {
				PopupDialog.showHtmlPopupWithThreeActions(this, R.id.WelcomeLayout, Komponist.getStringById(R.string.SaveChangesX1)+" "+Komponist.projectTitle+" "+Komponist.getStringById(R.string.SaveChangesX2), Komponist.getStringById(R.string.Yes), new NewSaveYesListener(this,view), Komponist.getStringById(R.string.No), new NewSaveNoListener(this,view), Komponist.getStringById(R.string.Cancel), new NewCancelListener(this));
			} else {
				Komponist.newProject();
				AppUtils.logDebug("Welcome: Project name is "+Komponist.projectTitle);
				Forward(view);
			}
		} else {
			PopupDialog.showHtmlPopupWithTwoActions(this, R.id.WelcomeLayout,Komponist.getStringById(R.string.SorryPro8Projects),Komponist.getStringById(R.string.Understood),new NewLimitUnderstoodListener(this), Komponist.getStringById(R.string.WhatIsPro), new NewLimitWhatIsProListener(this));
		}
	}

	public void LoadClicked(View view) {
		view.setBackgroundColor(Color.rgb(96,96,96));
		AppUtils.logDebug("Load Clicked... Loading everything from project"+(selectedIndex)+".save");
		// Same save prompt as NewClicked; without changes, the selected file is loaded at once.
		if (Komponist.modified) {
			PopupDialog.showHtmlPopupWithThreeActions(this, R.id.WelcomeLayout,  Komponist.getStringById(R.string.SaveChangesX1)+" "+Komponist.projectTitle+" "+Komponist.getStringById(R.string.SaveChangesX2), Komponist.getStringById(R.string.Yes), new LoadProjectRunnable(this, view), Komponist.getStringById(R.string.No), new LoadProjectWithoutContextRunnable(this, view), Komponist.getStringById(R.string.Cancel), new LoadCancelListener(this));
		} else {
			try {
				Komponist.loadFromFile(Environment.getExternalStorageDirectory()+"/obvibex/composer/project"+(selectedIndex)+".save");
				Forward(view);
			} catch (Exception e) {
				AppUtils.logException(e);
				AppUtils.showToast(getApplicationContext(), Komponist.getStringById(R.string.ErrorLoadingFile)+": ("+e.getLocalizedMessage()+")");
			}
		}
	}

	public void ListClicked(View view) {
		view.setBackgroundColor(Color.argb(150,200,200,255));
		// Tags hold the 1-based file number as text, e.g. the third entry has "3" and selects
		// project3.save.
		selectedIndex = Integer.parseInt(((String) view.getTag()));
		selectedName = (String) ((TextView)view).getText();
		AppUtils.logDebug("Selected File: "+selectedIndex);
		// Clears the highlight of every other entry so only the clicked one stays tinted.
		for (int i=0; i<projectViews.size(); i++) {
			if (projectViews.get(i) != view) {
				((TextView)projectViews.get(i)).setBackgroundColor(Color.argb(0,0,0,0));
			}
		}
	}

	/**
	 * Copies a raw resource byte for byte into the file targetName, overwriting any existing
	 * content.
	 */
	public static void copyRawResource(Context activity, int id, String targetName) throws IOException {
		OutputStream outStream = new FileOutputStream(targetName);
		Resources res = activity.getResources();
		byte buffer[] = new byte[4096];
		InputStream ins = res.openRawResource(id);
		int len = 0;
		while ((len = ins.read(buffer)) > 0) {
			// A short read is copied into an exact-length array so no stale bytes from the
			// previous read get written.
			if (buffer.length != len) {
				byte copyBuffer[] = new byte[len];
				System.arraycopy(buffer, 0, copyBuffer, 0, len);
				outStream.write(copyBuffer);
			} else {
				outStream.write(buffer);
			}
		}
		ins.close();
		outStream.flush();
		outStream.close();
	}

	public void loadProjects(boolean recurse) {
		projectNames.clear();
		int counter = 1;
		boolean stop = false;
		// Stops at the first missing number, so with files 1, 2 and 4 only two projects are
		// listed; a file that fails to open counts as missing.
		while (! stop) {
			FileHelper file = null;
			try {
				file = FileHelper.openFileForReading(Environment.getExternalStorageDirectory()+"/obvibex/composer/project"+(counter)+".save");
			} catch (Exception e) {
			}
			counter++;
			if (file != null) {
				// The first two lines are skipped; the third is the project's display name.
				file.readLine();
				file.readLine();
				projectNames.add(file.readLine());
				file.close();
			} else {
				stop = true;
			}
		}
		// counter ends two past the last found file, so counter-1 is the first missing number:
		// with 3 files it is 4.
		latestProjectPath = Environment.getExternalStorageDirectory()+"/obvibex/composer/project"+(counter-1)+".save";
		AppUtils.logDebug("ProjectNames:"+projectNames.size());
		// recurse is false on the retry, so an example copy that still yields no projects cannot
		// loop.
		if (projectNames.size() == 0 && recurse) {
			try {
				AppUtils.makeDir(Environment.getExternalStorageDirectory()+"/obvibex");
				AppUtils.makeDir(Environment.getExternalStorageDirectory()+"/obvibex/composer");
				copyRawResource(this, R.raw.project1,AppUtils.externalStorageDir()+"/obvibex/composer/project1.save");
				AppUtils.logDebug("Copy successfull");
				loadProjects(false);
				return;
			} catch (Exception e) {
				AppUtils.logDebug("Error: Unable to create example project.");
				AppUtils.logException(e);
			}
		}
		listLayout = (LinearLayout) findViewById(R.id.ListLayout);
		// Clearing both lists keeps repeated calls, such as from onResume, from adding duplicate
		// entries.
		listLayout.removeAllViews();
		projectViews.clear();
		for (int i=0; i<projectNames.size(); i++) {
			TextView ptv = new TextView(this);
			ptv.setTag(""+(i+1));
			ptv.setText(projectNames.get(i));
			ptv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
			ptv.setTextColor(Color.rgb(20,20,20));
			ptv.setClickable(true);
			ptv.setOnClickListener(new ProjectListClickListener(this));
			projectViews.add(ptv);
			listLayout.addView(ptv);

		}
		if (projectViews.size() > 0) {
			findViewById(R.id.WelcomeLeftSide).setVisibility(View.VISIBLE);
			// Selecting the first entry after each rebuild makes selectedIndex and selectedName
			// refer to a listed project whenever any exist, and resets any earlier selection.
			ListClicked(projectViews.get(0));
		} else {
			findViewById(R.id.WelcomeLeftSide).setVisibility(View.GONE);			
		}
	}
	private void updateViews() {
		TextView mem = (TextView) findViewById(R.id.MemoryTextWelcome);
		mem.setText(Komponist.memoryInfo());
		// Forward is hidden while the current project has no songs.
		if (Komponist.projectSongs.size() == 0) {
			findViewById(R.id.WelcomeForward).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.WelcomeForward).setVisibility(View.VISIBLE);
		}
		setMenuVisible(false);
	}

	public void setMenuVisible(boolean menuStatus) {
		menuVisible = menuStatus;
		if (menuVisible) {
			int coords[] = new int[2];
			findViewById(R.id.SettingsButton).getLocationOnScreen(coords);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			AppUtils.logDebug("WH: "+findViewById(R.id.Menu).getWidth()+","+findViewById(R.id.Menu).getHeight());
			// Right-aligns the menu with the settings button and sets its bottom 5 px above the
			// button's top, using screen coordinates as margins; e.g. a button at x=1000 and 80
			// wide with a menu 300 wide gives leftMargin 780.
			params.leftMargin = coords[0]-findViewById(R.id.Menu).getWidth()+findViewById(R.id.SettingsButton).getWidth();
			params.topMargin = coords[1]-findViewById(R.id.Menu).getHeight()-5;
			findViewById(R.id.Menu).setLayoutParams(params);
			findViewById(R.id.Menu).setVisibility(View.VISIBLE);
			findViewById(R.id.MenuBackground).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.Menu).setVisibility(View.INVISIBLE);			
			findViewById(R.id.MenuBackground).setVisibility(View.INVISIBLE);
		}
	}

    /**
     * Runs after onCreate as well, so on start the list is built twice; on return from other
     * activities it picks up the current files.
     */
    @Override
    public void onResume() {
        super.onResume();
		loadProjects(true);
		updateViews();
		Komponist.showOutOfMemory(this, R.id.WelcomeLayout);
	}
}
