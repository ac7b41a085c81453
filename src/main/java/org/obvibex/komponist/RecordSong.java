/*
 * Screen for recording with a Keyboard view: it makes sure the sample library is initialized
 * before inflating the layout, gives the keyboard the headline as its status text, stops playback
 * and recording when paused, resumes playback on resume, and releases the view tree when
 * destroyed.
 */
package org.obvibex.komponist;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;
import org.obvibex.komponistfree.R;

public class RecordSong extends Activity {
/**
 * Keyboard of this screen
 */
	private Keyboard keyboard;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		AppUtils.logDebug("RecordSong onCreate ******************************************************************************************");
		
        // Checked before super.onCreate and setContentView, so the library is ready before the
        // Keyboard view is inflated.
        if (!Sample.initialized) {
        	
        	AppUtils.logDebug("Initializing Sample Lib!!!********************************");
	        AppUtils.logDebug("Sample Size is" + Komponist.projectSongs.size());
	        AppUtils.logDebug("Sample Melodies are" + Sample.melodies.size());
	        Sample.init(getApplicationContext());     	
        }
        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record_song);
        
        keyboard = (Keyboard)findViewById(R.id.Keyboard);
        
        // Set App's main typeface
		Typeface typeface = Komponist.typefaceMain;
		TextView headline = (TextView)findViewById(R.id.headline);
		headline.setTypeface(typeface);
		
		// The keyboard reports its status through this headline view.
		keyboard.statusText = headline;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.logDebug("Destroyed!");
        // Releases the view tree before the keyboard reference is dropped.
        Komponist.releaseView(findViewById(R.id.RecordWindow));
        keyboard = null;
        
        System.gc();
    }
    
    @Override
	public void onPause() {
    	AppUtils.logDebug("RecordSong: Pause");
    	super.onPause();
        // Each time the screen is paused, playback is paused, any recording is cancelled and the
        // player is stopped; onResume restarts only playback.
        keyboard.pausePlayback();
        keyboard.cancelRecording();
        keyboard.player.stop();
        keyboard.recordingActive = false;	
        
    }
    
    @Override
	public void onResume() {
        super.onResume();
        keyboard.resumePlayback();
    }
}
