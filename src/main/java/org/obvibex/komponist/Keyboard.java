/*
 * Draws a piano keyboard with its control buttons and records multitouch key presses as timed
 * notes into a Sample, then lets the user replay, keep or drop that take. onDraw and onTouchEvent
 * read bitmaps and buttons that only onSizeChanged creates. Touches go from onTouchEvent through
 * keyAt to a key number. The first key press or the record button starts a count-in via
 * startRecording, later presses add Tune notes stamped relative to recordStartTime, and a second
 * record press ends the take and plays it back. keyDown and keyHold carry press state from touch
 * handling into onDraw, which animates keys by stepping keyHold once per frame; accepted takes go
 * into the shared project list and the activity closes.
 */
package org.obvibex.komponist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.BitmapLoader;
import app.util.SoundPlayer;

import java.util.ArrayList;

import org.obvibex.komponistfree.R;

public class Keyboard extends View {

		//Design
		Bitmap keyImage;
		Bitmap keyPressedImage;
		Bitmap blackKeyImage;
		/**
		 * The panel picture scaled to the view width; its height, together with zoom and offsetY,
		 * fixes where every panel control sits.
		 */
		public Bitmap keyboardImage;
		Bitmap knobImage;
		Button record;
		Button recordOff;
		Button deny;
		Button accept;
		Button beats2;
		Button beats4;
		Button beats8;
		Button beatsEndless;
		Button helpButton;
		Button back;
		Button instrument;
		Button beats2Pressed;
		Button beats4Pressed;
		Button beats8Pressed;
		Button beatsEndlessPressed;
		/**
		 * Holds the five instrument pictures at indices 1 to 5, matching the values
		 * Komponist.instrument cycles through.
		 */
		Bitmap[] instrumentImages;

		/**
		 * Set in onSizeChanged and read by keyAt; both stay 0 until the first layout.
		 */
		int viewWidth = 0;
		int viewHeight = 0;
		/**
		 * Only keyCount keys are laid out and drawn, while the arrays are sized keyMax+1 so that
		 * key numbers start at 1 and 0 can mean no key.
		 */
		int keyCount = 20;
		int keyMax = 50;
		/**
		 * Counted in init; each white key gets a slot of width/whiteKeyCount, which is 12 slots
		 * for the default 20 keys.
		 */
		int whiteKeyCount;
		
		int playState; //0:stopped, 1:playing, -1:paused
		
		Context context;
		
		Sample player; 		//The Tune Player
		Sample recording; 	//Current recording
		
		/**
		 * recordLampOn together with recordingActive selects the lit record bitmap in onDraw.
		 */
		boolean recordLampOn = false;
		boolean recordingActive = false;
		/**
		 * Uptime in ms from which note times and the beat limit in onTouchEvent are measured.
		 */
		long recordStartTime = 0;
		long lastNoteTime = 0;
		/**
		 * -1 means no count-in. startRecording sets it to 4, and key presses are played or stored
		 * only once it is 0 or below.
		 */
		int countdown = -1;
		
		public int soundOne;
		public int soundTwo;
		public int soundThree;
		public int soundFour;

		/**
		 * View width divided by the keyboard bitmap's source width, set in onSizeChanged and used
		 * by scaleX and scaleY.
		 */
		private float zoom;  	//zoom factor
		/**
		 * White keys are drawn 25% wider than their hit slot, so neighbouring key images overlap
		 * on screen.
		 */
		float keyScale = 1.25f;
		
		/**
		 * Y of the panel's top edge in view pixels: view height minus panel height minus key
		 * height.
		 */
		private int offsetY;

		/**
		 * Last seen position for each pointer id from 0 to 100, used by glissando; reset to 0,0
		 * when that pointer lifts.
		 */
		private int[] pointerX = new int[101];
		private int[] pointerY = new int[101];
		
		final Handler redrawHandler = new Handler();
		private Runnable redrawTask = new KeyboardRedrawTask(this);


		int sequenceIndex;

		// Remaining redraw frames
		int redrawTicks = 0;
		
		public TextView statusText;
		
		/**
		 * Level from 0 to 1 set by dragging the knob; every new note carries it.
		 */
		float volume = 0.8f;
		
		//Handlers for threading
		final Handler recordingTimerHandler = new Handler();
		final Handler countdownHandler = new Handler();

		Runnable recordingTimer = new RecordingTimerTask(this);
		Runnable countdownTimer = new CountdownTask(this);
		boolean helpEnabled = true;
		/**
		 * keyDown[n] is 1 while a finger holds key n. keyHold[n] runs from 0 to 10 and sets how
		 * far down key n is drawn.
		 */
		int[] keyDown;
		int[] keyHold;
		long lastPlayTime = 0;

		int pendingCount = 0;

		/**
		 * Only a playing take (playState 1) is paused, so a call while stopped or already paused
		 * does nothing; resumePlayback likewise acts only from -1.
		 */
		public void pausePlayback()
		{

			AppUtils.logDebug("Pausing with playback " + playState);
			if (playState == 1)
			{

				playState = -1; 
				recording.stop();

			}
		}

		public void resumePlayback()
		{

			AppUtils.logDebug("Resuming with playback " + playState);
			if (playState == -1)
			{

				playState = 1; 
				recording.play(true);

			}
		}


		final Handler uiHandler = new Handler();

		/**
		 * 1 marks a white key and 2 a black key; init fills entries 1 to keyCount.
		 */
		public int[] keyType = new int[keyMax+1];

		int transpose = 0;
		/**
		 * Left edge of each key as a fraction of the view width, filled in init.
		 */
		public float[] keyPosition = new float[keyMax+1];
		ArrayList samples = new ArrayList();

		public Keyboard(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public Keyboard(Context context) {
			super(context);
			init(context);
		}

		/**
		 * Ends a take or an unfinished count-in. finishSetup is called on the take only when
		 * recording was active, not during a bare count-in.
		 */
		public void cancelRecording()
		{
			if (recordingActive)
				recording.finishSetup();

			// Runs when a take is active or a count-in is still pending (countdown 0 or above).
			if (recordingActive | countdown >= 0)
			{
				countdown = -1;
				// The count-in's next tick is dropped, so it cannot count below -1.
				countdownHandler.removeCallbacks(countdownTimer);
				// player is the Sample that init fills with metronome beats.
				player.stop();
				recordingActive = false;
				recordLampOn = false;
			}



			invalidate();
		}

		/**
		 * Maps a coordinate in the panel bitmap's source pixels to view pixels; scaleY also adds
		 * offsetY so that source y 0 is the panel's top. Example: with zoom 1.5, source x 86 maps
		 * to 129.
		 */
		private int scaleX(int x)
		{
			return (int)(x*zoom);
		}
		private int scaleY(int y)
		{
			return (int)(y*zoom + offsetY);
		}

		/**
		 * Returns the number of the key under a view point, or 0 for none. Only the bottom band,
		 * as tall as keyImage, is searched.
		 */
		private int keyAt(int x, int y)
		{     

			if(y >= viewHeight-keyImage.getHeight())
			{

				// Black keys are tested first because they lie over the white keys' slots. A black
				// key counts only above its own lower edge, so a touch below that edge falls
				// through to the white key.
				for(int n=1;n<=keyCount;n++)
				{
					if (keyType[n]==2)//not white
					{

						if(x>keyPosition[n]*viewWidth & x<keyPosition[n]*viewWidth + blackKeyImage.getWidth() 
								&& y<viewHeight-keyImage.getHeight()+blackKeyImage.getHeight())
							return n;
					}
				}                    

				// A white key is hit within a slot of width viewWidth/whiteKeyCount from its left
				// edge. Example: width 1200 with 12 white keys gives 100 px slots, so x=150 lands
				// on key 3, whose edge sits at 1/12 of the width, or 100 px.
				for(int n=1;n<=keyCount;n++)
				{    	

					if (keyType[n]==1)//white
					{
						if(x>keyPosition[n]*viewWidth &
								x<keyPosition[n]*viewWidth+viewWidth/whiteKeyCount)
							return n;
					}
				}

				return 0;
			}
			else
				return 0;
		}


		private void init(Context context) {

			// Determine used memory       
			long memBefore = Runtime.getRuntime().totalMemory();

			this.context=context;

			AppUtils.logDebug("Init: Playback is " + playState + " and stuff" + sequenceIndex);


			// samples becomes the very list object held in Komponist.projectSongs, so acceptSample
			// adds or replaces entries in the project directly.
			samples = Komponist.projectSongs;

			keyDown = new int[keyMax+1];
			for(int n = 1; n <=keyMax;n++)
				keyDown[n] = 0;

			keyHold = new int[keyMax+1];
			for(int n = 1; n <=keyMax;n++)
				keyHold[n] = 0;

			for(int n=1;n<=100;n++)
			{
				pointerX[n] = 0;
				pointerY[n] = 0;
			}

			// With transpose 0 a key is black when n mod 12 is 2, 4, 7, 9 or 11, so keys 1 to 20
			// give 8 black and 12 white keys.
			whiteKeyCount = 0;

			for(int n=1;n<=keyCount;n++)
			{	
				if (n%12 == (transpose + 2)%12 | n%12 == (transpose + 4)%12 | n%12 == (transpose + 7)%12 | n%12 == (transpose + 9)%12 
						| n%12 == (transpose +11)%12)
				{


					keyType[n]=2;
				}
				else
				{
					keyType[n]=1;
					whiteKeyCount = whiteKeyCount + 1;
				}
			}


			// Positions are counted in white-key units. A white key followed by a black one
			// advances 0.8, a black key 0.2, and a white key followed by another white key (n mod
			// 12 of 5 or 0) a full 1.
			float keySpacing = 0;
			for(int n=1;n<=keyCount;n++)
			{	
				// Each edge is stored before the key's own width is added. Example: key 1 sits at
				// 0, key 2 at 0.8/12 and key 3 at 1/12, so each black key starts 80% of the way
				// into the white slot before it.
				keyPosition[n] = keySpacing/whiteKeyCount;

				if (n%12 == (transpose + 1)%12 | n%12 == (transpose + 3)%12 | n%12 == (transpose + 6)%12 | n%12 == (transpose + 8)%12 
						| n%12 == (transpose +10)%12)
				{
					keySpacing = (float)(keySpacing + 0.8); //invisible button 0.8 wide
				}
				if (n%12 == (transpose + 2)%12 | n%12 == (transpose + 4)%12 | n%12 == (transpose + 7)%12 | n%12 == (transpose + 9)%12 
						| n%12 == (transpose +11)%12)
				{

					keySpacing = (float)(keySpacing + 0.2); //invisible button 0.2 wide
				}
				if (n%12 == (transpose + 5)%12 | n%12 == (transpose + 0)%12)
				{
					keySpacing = keySpacing + 1; 
				}
			}


			// Builds the metronome Sample at the recording tempo; cancelRecording stops it.
			if (player == null)
			{
				player = new Sample (Komponist.recordTempo);
				player.finishSetup();
				player.addMetronomeBeats(player.tempo);
				player.setTempo(Komponist.recordTempo);
			}

			// Load sounds
			soundOne = SoundPlayer.loadSound(context, R.raw.one);
			soundTwo = SoundPlayer.loadSound(context, R.raw.two);
			soundThree = SoundPlayer.loadSound(context, R.raw.three);
			soundFour = SoundPlayer.loadSound(context, R.raw.four);

			AppUtils.logDebug("Used " + (Runtime.getRuntime().totalMemory()-memBefore) + " Bytes for Keyboard init."); 

		}

		/**
		 * Stores the current take. With no song being replaced it is appended as a new sample;
		 * otherwise it takes the place of Komponist.currentSong and keeps that song's title, level
		 * and part. Afterwards playback stops, the project is marked modified and the activity
		 * closes.
		 */
		private void acceptSample()
		{

			if (Komponist.currentSong == null)
			{
				AppUtils.logDebug("Adding Sample");
				recording.part=Komponist.recordingPart;
				samples.add(recording);
			}
			else
			{
				AppUtils.logDebug("Replacing sample");



				String title="";
				int level=0;
				int part=0;

				title 	= Komponist.currentSong.title;
				level 	= Komponist.currentSong.level;
				part 	= Komponist.currentSong.part;

				// Entries are matched by reference, so only the very object held in currentSong is
				// replaced; if it is not in the list, no entry changes.
				for(int i=0;i<samples.size();i++)
				{
					if (samples.get(i)==Komponist.currentSong)
					{
						samples.set(i,recording);
						((Sample)samples.get(i)).title = title;
						((Sample)samples.get(i)).level = level;
						((Sample)samples.get(i)).part = part;
					}
				}

				// Cleared before stopPlayback, so the status line switches back to the record
				// prompt.
				Komponist.currentSong = null;
			}

			stopPlayback();
			Komponist.modified = true;
			AppUtils.finishActivity((Activity)context);

		}

		/**
		 * Drops the take: it is not added to samples and stays in recording only until
		 * startRecording replaces it.
		 */
		private void cancelSample()
		{
			stopPlayback();

		}

		/**
		 * Shows the German text when the language resource is de, and the English text otherwise.
		 */
		private void showHelp()
		{
			if (Komponist.getStringById(R.string.language).equals("de"))
				PopupDialog.showHtmlPopup(context, R.id.RecordWindow, "<b>Nimm hier Samples auf, aus denen der Song gebaut wird!</b> \n\n Um mit der Aufnahme zu beginnen, drücke irgend eine Taste des Keyboards. Die Aufnahme beginnt nach dem Countdown. Für beste Resultate nimm vorerst nur Samples zwischen 4 bis 8 Beats auf! Um das Instrument zu wechseln, berühre den Bildschirm des Keyboards.", "Danke");
			else
				PopupDialog.showHtmlPopup(context, R.id.RecordWindow, "<b>Record the samples that we will use to make up your song!</b> \n\n To start recording, press any button on the keyboard. The recording starts after the countdown. For best results record short samples only (4-8 beats)! To change instrument, touch the keyboard screen.", "Thanks");

		}

		/**
		 * Plays the recorded take and asks in the status line whether to keep it as the next
		 * sample number or as the replacement for currentSong, naming its chord and its whole beat
		 * count.
		 */
		final void startPlayback() {
			playState = 1;
			recording.play(true);
			invalidate();
			AppUtils.logDebug("Playback start");
			if (Komponist.currentSong == null)
				statusText.setText(Komponist.getStringById(R.string.KeepSampleX) + " " + (samples.size()+1) + " (" + Sample.chords[recording.chordIndex].name + ", " + (int)recording.bars + " " + Komponist.getStringById(R.string.beats) + ")?");
			else
				statusText.setText(Komponist.getStringById(R.string.ReplaceSampleX) + " " + Komponist.currentSong.title + " (" + Sample.chords[recording.chordIndex].name + ", " + (int)recording.bars + " " + Komponist.getStringById(R.string.beats) + ")?");

		}

		/**
		 * recording is null until the first startRecording, which is why it is checked here.
		 */
		private void stopPlayback() {

			AppUtils.logDebug("Stopping Playback!");
			playState = 0;
			if (recording != null)
				recording.stop();


			if(Komponist.currentSong == null)
				statusText.setText(Komponist.getStringById(R.string.RecordSampleNr) + " " + (samples.size()+1));
			if(Komponist.currentSong != null)
				statusText.setText(Komponist.getStringById(R.string.ReplaceSampleX) + " " + Komponist.currentSong.title);

			invalidate();

			AppUtils.logDebug("Playback stop");
		}



		/**
		 * Starts a take only when neither a take nor a count-in is running, so repeated key
		 * presses during the count-in do not restart it.
		 */
		private void startRecording() {


			if (!recordingActive & countdown == -1)
			{
				AppUtils.logDebug("Start Recording");
				playState =0;
				if (recording != null)
					recording.stop();
				// The previous take is stopped first; the new Sample then replaces it in
				// recording.
				recording = new Sample(Komponist.recordTempo);
				recording.title = "S " + (samples.size()+1);
				recordLampOn = true;
				invalidate();

				//Count down!
				countdown = 4;
				// countdownTimer runs at once and recordingTimer 500 ms later.
				recordingTimerHandler.postDelayed(recordingTimer, 500);
				countdownHandler.postDelayed(countdownTimer, 0);
				statusText.setText("");
			}
		}


		/**
		 * Closes the activity instead of drawing once onSizeChanged has flagged an out-of-memory
		 * error.
		 */
		@Override
		protected void onDraw(Canvas canvas2D) {

			if (Komponist.outOfMemory)
			{
				AppUtils.finishActivity((Activity)context);
			}
			else
			{

				// get measures
				int w = canvas2D.getWidth();
				int h = canvas2D.getHeight();
				// The panel sits directly above the key row, and the key row is flush with the
				// bottom of the view.
				int top = h-keyboardImage.getHeight()-keyImage.getHeight();

				Paint p = new Paint();

				canvas2D.drawBitmap(keyboardImage, 0,top, p);

				instrument.draw(canvas2D);

				if (recordLampOn & recordingActive)
					record.draw(canvas2D);
				else
					recordOff.draw(canvas2D);
				

				p.setColor(Color.RED);




				// Each frame moves keyHold one step toward 10 while keyDown is 1 and toward 0
				// otherwise, so a press and a release each animate over several frames.
				for(int n=1;n<=keyCount;n++)
				{	

					if (keyType[n] == 1) //draw white keys first
					{
						//if no key is pressed, decrease hold time
						if (keyDown[n] == 0 & keyHold[n] > 0)
							keyHold[n] --;

						//if key is pressed, increase hold time
						if (keyDown[n] == 1 & keyHold[n] < 10)
							keyHold[n] ++;

						//draw key
						if (keyHold[n] > 0)
						{
							// A held key is drawn lower by keyHold percent of the key height.
							// Example: key height 250 and keyHold 5 give y = h - 237.5, which is
							// 12.5 px below rest.
							if (keyType[n]==1)
								canvas2D.drawBitmap(keyPressedImage,
										keyPosition[n]*w,
										h-keyImage.getHeight()
										*(1-(float)keyHold[n]*0.01f)
										,p);

						}
						else
						{
							if (keyType[n]==1)
								canvas2D.drawBitmap(keyImage,
										keyPosition[n]*w,
										h-keyImage.getHeight(),
										p); 
						}


					}
				}


				// Black keys are drawn after all white keys so that they cover them; a pressed
				// black key reuses blackKeyImage and is only shifted down.
				for(int n=1;n<=keyCount;n++)
				{	

					if (keyType[n] == 2) //black keys second
					{
						//if no key is pressed, decrease hold time
						if (keyDown[n] == 0 & keyHold[n] > 0)
							keyHold[n] --;

						//if key is pressed, increase hold time
						if (keyDown[n] == 1 & keyHold[n] < 10)
							keyHold[n] ++;

						//draw key
						if (keyHold[n] > 0)
						{
							if (keyType[n]==2)
								canvas2D.drawBitmap(blackKeyImage,
										keyPosition[n]*w,
										h-keyImage.getHeight()
										*(1-(float)keyHold[n]*0.01f)
										,p);
						}
						else
						{
							if (keyType[n]==2)
								canvas2D.drawBitmap(blackKeyImage,
										keyPosition[n]*w,
										h-keyImage.getHeight(),
										p);
						}

					}
				}				

				// One bitmap of each beats pair is drawn: the pressed one for the current
				// Komponist.sampleBeats, where 0 stands for unlimited length.
				if (Komponist.sampleBeats==2)
					beats2Pressed.draw(canvas2D);
				else
					beats2.draw(canvas2D);

				if (Komponist.sampleBeats==4)
					beats4Pressed.draw(canvas2D);
				else
					beats4.draw(canvas2D);

				if (Komponist.sampleBeats==8)
					beats8Pressed.draw(canvas2D);
				else
					beats8.draw(canvas2D);

				if (Komponist.sampleBeats==0)
					beatsEndlessPressed.draw(canvas2D);
				else
					beatsEndless.draw(canvas2D);

				//draw knob
				canvas2D.drawBitmap(knobImage,
						scaleX(86) + volume*scaleX(46) - knobImage.getWidth()/2,
								scaleY(57),
								p);      

				// Accept and deny are shown only while the take plays back, which matches the
				// playState > 0 check their touches need.
				if (playState == 1)
				{
					accept.draw(canvas2D);
					deny.draw(canvas2D);
				}


				// Help and back are shown only when nothing is playing, recording or counting in,
				// the same conditions their touches need.
				if (playState == 0 && !recordingActive && countdown == -1)
				{
					helpButton.draw(canvas2D);
					back.draw(canvas2D); 
				}


				// While redrawTicks is positive, each frame schedules redrawTask 10 ms later;
				// every touch sets it back to 10.
				if (redrawTicks > 0)
				{
					redrawTicks--;
					redrawHandler.postDelayed(redrawTask, 10);
				}
			}

		}

		/**
		 * Rebuilds every bitmap at the new size and repositions the buttons. Load errors are only
		 * logged, and an OutOfMemoryError sets Komponist.outOfMemory and finishes the activity.
		 */
		@Override
		protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {


			try
			{
				//Determine used memory     
				long memDummy=0;
				long memBefore = Runtime.getRuntime().totalMemory();
				AppUtils.logDebug("Keyboard: On Size changed: " + width + ", " + height );

				viewWidth = width;
				viewHeight = height;

				try
				{
					Context context = this.getContext();


				
					// Key sizes use the integer result of width/whiteKeyCount before the 1.25
					// scale. Example: width 1200 with 12 white keys gives white keys of 125 x 250
					// and black keys of 62 x 124.
					keyImage 	= Bitmap.createScaledBitmap(BitmapLoader.loadBitmap(context, R.drawable.key),
							(int)(width/whiteKeyCount*keyScale),
							(int)(width/whiteKeyCount*keyScale)*2, true);

					keyPressedImage = Bitmap.createScaledBitmap(BitmapLoader.loadBitmap(context, R.drawable.keypressed),
							(int)(width/whiteKeyCount*keyScale),
							(int)(width/whiteKeyCount*keyScale)*2, true);

					blackKeyImage = Bitmap.createScaledBitmap(BitmapLoader.loadBitmap(context, R.drawable.keyblack),
							(int)(width*0.5/whiteKeyCount*keyScale),
							(int)(width*0.5/whiteKeyCount*keyScale)*2, true);

					Bitmap keyboardBitmap = BitmapLoader.loadBitmap(context, R.drawable.keyboard);
					// Scaled to the full width while keeping its aspect ratio; zoom is that same
					// ratio, so controls given in source pixels line up with the art.
					keyboardImage = Bitmap.createScaledBitmap(keyboardBitmap, width, keyboardBitmap.getHeight()*width/keyboardBitmap.getWidth(), true);

					zoom = (float)width/keyboardBitmap.getWidth();

					AppUtils.logDebug("Zoom is " + zoom);

					Bitmap knobBitmap = BitmapLoader.loadBitmap(context, R.drawable.keyboardknob);
					knobImage = Bitmap.createScaledBitmap(knobBitmap, (int)(knobBitmap.getWidth()*zoom),(int)(knobBitmap.getHeight()*zoom), true);

					int kw = keyboardImage.getWidth();
					int kh = keyboardImage.getHeight();

					offsetY = height-kh-keyImage.getHeight(); //Top of the keyboard image

					// Six slots let instrument numbers 1 to 5 index the array directly; slot 0
					// stays null.
					instrumentImages = new Bitmap[6];
					instrumentImages[1] = BitmapLoader.loadBitmap(context, R.drawable.instrumentpiano);

					instrumentImages[2] = BitmapLoader.loadBitmap(context, R.drawable.instrumentsynthesizer1);
					instrumentImages[3] = BitmapLoader.loadBitmap(context, R.drawable.instrumentsynthesizer2);
					instrumentImages[4] = BitmapLoader.loadBitmap(context, R.drawable.instrumentbass);
					instrumentImages[5] = BitmapLoader.loadBitmap(context, R.drawable.instrumenteguitar);

					// Buttons are created only once. Later size changes just reposition them, so
					// they keep their current bitmaps, such as the chosen instrument.
					if (record == null)
					{
						AppUtils.logDebug("Init Buttons ************");
						record = new Button(BitmapLoader.loadBitmap(context, R.drawable.record));
						recordOff = new Button(BitmapLoader.loadBitmap(context, R.drawable.recordoff));
						accept = new Button(BitmapLoader.loadBitmap(context, R.drawable.accept));
						deny = new Button(BitmapLoader.loadBitmap(context, R.drawable.deny));
						helpButton = new Button(BitmapLoader.loadBitmap(context, R.drawable.help));
						back = new Button(BitmapLoader.loadBitmap(context, R.drawable.back));
						instrument = new Button(instrumentImages[Komponist.instrument]);

						beats2 = new Button(BitmapLoader.loadBitmap(context, R.drawable.beats2));
						beats4 = new Button(BitmapLoader.loadBitmap(context, R.drawable.beats4));
						beats8 = new Button(BitmapLoader.loadBitmap(context, R.drawable.beats8));
						beatsEndless = new Button(BitmapLoader.loadBitmap(context, R.drawable.beatsendless));

						beats2Pressed = new Button(BitmapLoader.loadBitmap(context, R.drawable.beats2pressed));
						beats4Pressed = new Button(BitmapLoader.loadBitmap(context, R.drawable.beats4pressed));
						beats8Pressed = new Button(BitmapLoader.loadBitmap(context, R.drawable.beats8pressed));
						beatsEndlessPressed = new Button(BitmapLoader.loadBitmap(context, R.drawable.beatsendlesspressed));
					}
				
					// Each control is placed either as a fraction of the view or, through scaleX
					// and scaleY, at a fixed spot of the panel art.
					accept.setPosition((width)*1/5,(height)/5,width/4);
					deny.setPosition(width*4/5-accept.width,height/5,width/4);
					back.setPosition(15,10,viewWidth*5/26);
					helpButton.setPosition(viewWidth*26/28-10,9,viewWidth*2/28);
					record.setPosition(scaleX(54),scaleY(58),scaleX(13));
					recordOff.setPosition(scaleX(54),scaleY(58),scaleX(13));
					instrument.setPosition((float)kw*0.425f,(float)kh*0.38f+offsetY,width/7);
					beats2.setPosition(width*8/100,kh*62/100+offsetY,width/17);
					beats4.setPosition(width*14/100,kh*62/100+offsetY,width/17);
					beats8.setPosition(width*20/100,kh*62/100+offsetY,width/17);
					beatsEndless.setPosition(width*26/100,kh*62/100+offsetY,width/17);
				
					beats2Pressed.setPosition(width*8/100,kh*62/100+offsetY,width/17);
					beats4Pressed.setPosition(width*14/100,kh*62/100+offsetY,width/17);
					beats8Pressed.setPosition(width*20/100,kh*62/100+offsetY,width/17);
					beatsEndlessPressed.setPosition(width*26/100,kh*62/100+offsetY,width/17);

					if (Komponist.currentSong == null)
						statusText.setText(Komponist.getStringById(R.string.RecordSampleNr) + " " + (samples.size()+1));
					if (Komponist.currentSong != null)
						statusText.setText(Komponist.getStringById(R.string.ReplaceSample) + " " + Komponist.currentSong.title );

					// Clearing Komponist.adsEnabled here keeps the help popup from reopening on
					// later size changes.
					if (Komponist.firstRun & Komponist.adsEnabled)
					{
						Komponist.adsEnabled = false;	
						showHelp();
					}
					else
						AppUtils.logDebug("No help: Komponist was " + Komponist.firstRun + " and Keyboard was " + Komponist.adsEnabled);
				
					// Determine mem usage   
					memDummy = Runtime.getRuntime().totalMemory()-memBefore;
					AppUtils.logDebug("Used " + (memDummy) + " Bytes for onSizeChanged."); 
				}

				catch(Exception e){
					AppUtils.logDebug("Error: Cannot load Keyboard images.");
				}
			}
			catch(OutOfMemoryError e)
			{
				// OutOfMemoryError is an Error, not an Exception, so the inner catch lets it
				// through to here.
				AppUtils.logDebug("Catching out of memory.");
				Komponist.outOfMemory = true;
				AppUtils.finishActivity((Activity)context);
			}
		}



		/**
		 * Handles keys, buttons, the volume knob and glissando, and always consumes the event.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {


			// x and y belong to the pointer that caused this event, which is not always the first
			// finger.
			int pointerIndex = MotionEventCompat.getActionIndex(event);

			int x = (int) MotionEventCompat.getX(event, pointerIndex);
			int y = (int) MotionEventCompat.getY(event, pointerIndex);

			int action = MotionEventCompat.getActionMasked(event);

			int nbOfPointers = event.getPointerCount();

			// Ignore input once the chosen number of beats has been recorded
			if (Komponist.sampleBeats > 0)
				if (recordingActive && ((AppUtils.uptime()-recordStartTime)*Komponist.recordTempo/1000f/60f) >= (float)(Komponist.sampleBeats-0.25))
				{
					// Elapsed beats equal ms times tempo divided by 60000. Example: at tempo 120
					// with 4 beats chosen, input stops at 3.75 beats, 1875 ms after
					// recordStartTime, so no note starts in the last quarter beat.
					return true;
				}
					
			int activeButton = 0;

			activeButton=keyAt(x,y);

			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:


				// Handle Record button *******************************************
				if (record.isHit(x,y))
					if (recordingActive)
					{
						// Pressing record during a take ends it and plays it back at once;
						// otherwise any playback is stopped and the count-in starts.
						cancelRecording();
						startPlayback();

					}
					else
					{
						stopPlayback();
						startRecording();
					}


				// Handle sample length (beats) button
				if (playState==0 & !recordingActive)
				{
					// The sample length can be changed only while nothing plays back and no take
					// runs.
					AppUtils.logDebug("Playback is 0!!!");
					if (beats2.isHit(x,y))
					{
						Komponist.sampleBeats=2;
						AppUtils.showToast(context, Komponist.getStringById(R.string.Recording2Beats));
						invalidate();
					}
					if (beats4.isHit(x,y))
					{
						Komponist.sampleBeats=4;
						AppUtils.showToast(context, Komponist.getStringById(R.string.Recording4Beats));
						invalidate();
					}
					if (beats8.isHit(x,y))
					{
						Komponist.sampleBeats=8;
						AppUtils.showToast(context, Komponist.getStringById(R.string.Recording8Beats));
						invalidate();
					}
					if (beatsEndless.isHit(x,y))
					{
						Komponist.sampleBeats=0;
						invalidate();

						AppUtils.showToast(context, Komponist.getStringById(R.string.RecordingUnlimited));
					}
				}




				// Handle accept button *******************************************
				if (accept.isHit(x,y) & playState > 0)
				{
					AppUtils.logDebug("Accepted!!!");
					acceptSample();
				}

				// Handle deny button ******************************
				if (deny.isHit(x,y) & playState > 0)
				{	

					cancelSample();
				}

				// Handle help button ******************************
				if (helpButton.isHit(x,y) & helpEnabled & playState==0 && !recordingActive && countdown == -1)
				{	

					showHelp();
				}

				// Handle back button ******************************
				if (back.isHit(x,y) & playState==0 && !recordingActive && countdown==-1)
				{

					AppUtils.finishActivity((Activity)context);

				}

				// Handle Instrument button *******************************************
				if (instrument.isHit(x,y))
				{
					Komponist.instrument ++;
					// Cycles instrument through 1..5; index 0 of instrumentImages is never filled.
					if (Komponist.instrument + 1> instrumentImages.length ) //index 0 is unused
						Komponist.instrument=1;
					instrument.setBitmap(instrumentImages[Komponist.instrument]);
					invalidate();
					// Plays key number 10 once in the new instrument as a preview.
					new Tune(10, 0, Komponist.instrument).play();
					AppUtils.logDebug("Instrument!" + Komponist.instrument);
				}

				// When no take is playing back, a key press starts the count-in if everything is
				// idle. The press that starts it finds countdown at 4 and is neither played nor
				// stored; only presses made once countdown is 0 or below are.
				if (activeButton > 0 & playState==0)
				{			
					AppUtils.logDebug("Starting to record!");

					startRecording();


					// The stored note time is ms since recordStartTime.
					if (countdown<= 0)
						recording.notes.add (new Tune((transpose + activeButton), AppUtils.uptime() - recordStartTime, Komponist.instrument,1,volume));


					if (countdown<=0)
						new Tune(transpose + activeButton, 0, Komponist.instrument,1,volume).play();
					lastNoteTime = AppUtils.uptime();


					// Remembers where this pointer went down, so a later move can tell whether it
					// slid onto another key.
					pointerX[event.getPointerId(pointerIndex)] = x;
					pointerY[event.getPointerId(pointerIndex)] = y;

					keyDown[activeButton] = 1;
					// keyHold starts at 5 so the key shows half pressed on the first frame instead
					// of sinking from 0.
					keyHold[activeButton] = 5;


					// Ten ticks keep redrawTask scheduled while the press animates.
					redrawTicks = 10;
					invalidate();


				}

				break;

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:


				// Releases the key under the lifting pointer's final position and forgets that
				// pointer's stored position.
				if (activeButton > 0)
				{	
					keyDown[activeButton] = 0;
					pointerX[event.getPointerId(pointerIndex)] = 0;
					pointerY[event.getPointerId(pointerIndex)] = 0;
					redrawTicks = 10;
					invalidate();

				}
				break;

				// Handle Volume button *******************************************
			default:

				// Moves and other actions land here. The knob track spans source x 86 to 132 of
				// the panel art, volume is the fraction along it, and onDraw centres the knob at
				// that fraction. Example: a touch at scaleX(109) gives about 23/46 = 0.5.
				if (x>scaleX(86) & x<scaleX(132) & y>scaleY(50) & y<scaleY(80))
				{	
					volume = (float)(x-scaleX(86))/scaleX(46);
					AppUtils.logDebug("Volume!" + volume);            
					invalidate();
				}

				// Handle glissando ------------------------------------------------
				for(int n=0;n<Math.min(nbOfPointers, 100);n++)

				{

					// A pointer whose stored position and current position fall on different keys
					// has slid across keys. The old key is released and the new one played, and
					// recorded while a take runs. When the old position was on no key, index 0 takes
					// the write and is never drawn.
					int activeButtonBefore = keyAt(pointerX[event.getPointerId(n)],pointerY[event.getPointerId(n)]);

					int activeButtonCurrent = keyAt((int)event.getX(n), (int)event.getY(n));

					if (activeButtonBefore != activeButtonCurrent)
					{
						keyDown[activeButtonBefore] = 0;
						redrawTicks = 10;
						invalidate();

						if (activeButtonCurrent > 0 && playState==0)
						{			

							// Glissando notes are stored only while a take runs and the count-in
							// has ended; outside a take they still sound once countdown is 0 or
							// -1.
							if (countdown<=0 && recordingActive)
								recording.notes.add (new Tune((transpose + activeButtonCurrent), AppUtils.uptime() - recordStartTime, Komponist.instrument,1,volume));

							if (countdown<=0)
								new Tune(transpose + activeButtonCurrent, 0, Komponist.instrument,1,volume).play();
							lastNoteTime = AppUtils.uptime();

							keyDown[activeButtonCurrent] = 1;
						}
					}
					// Stored positions are refreshed for every pointer, so the next move compares
					// against this event.
					pointerX[event.getPointerId(n)] = (int)event.getX(n);
					pointerY[event.getPointerId(n)] = (int)event.getY(n);


				}
				break;

			}
			return true;

		} 



	}
