/*
 * Lets the user adjust a song built from recorded tracks and hear each change right away.
 * createMusic walks the arrangement's pieces and calls createPart for each one. createPart fits
 * each melody note to a recorded track, transposes that track, and merges in notes from
 * createAccompaniment and createDrumHits. Most settings live in static Komponist fields: tempo,
 * cursorPosition, song, and the per-piece trackBanks, trackVoices and trackKits. Each slider
 * handler writes its value into the slot of the current piece and calls rebuildMusic, which
 * replaces Komponist.song and resumes at a matching relative position. tracks and progressBar must
 * be set before createMusic runs, and initOptions must have filled the static option tables.
 */
package org.obvibex.komponist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import app.util.AppUtils;
import org.obvibex.komponistfree.R;

public class FinetuneSong extends Activity {
	
    /**
     * Index of the piece now playing. It indexes pieceEndTimes and the Komponist.trackBanks,
     * trackVoices and trackKits arrays, and the set* methods write into that slot.
     */
    private int currentPiece;
    
    /**
     * While true, rebuilds leave the new song stopped, and PauseClicked resumes from
     * pausedPosition.
     */
    private boolean paused=false;
    /**
     * Elapsed playback time at the moment of pausing, measured as AppUtils.uptime() minus the
     * song's startTime.
     */
    private long pausedPosition = 0;
	
	/**
	 * Filled by initOptions. Each Option is built with both numeric arguments equal to its array
	 * index, so a slider position, an array index and the stored value all refer to the same
	 * choice.
	 */
	public static Option[] styles, dramas, drums;

	private ProgressBar progressBar;
	/**
	 * Cumulative end time of each piece in the built song. createMusic sets each entry to
	 * music.duration() after that piece is appended, so entry i is where piece i ends.
	 */
	private long[] pieceEndTimes;
	
    /**
     * Raw list of candidate Sample tracks for createPart. onCreate replaces it with
     * Komponist.projectSongs before the first createMusic.
     */
    ArrayList tracks = new ArrayList();

 	
	/**
	 * Builds a drum Sample for one sample. The loop runs once per unit of sample.bars, and each
	 * step is placed at step times 60/tempo*1000 milliseconds, so steps act as beats. Patterns are
	 * chosen by drums.mode and repeat every 4, 8 or 16 steps. A mode of 0, or any mode above 5,
	 * adds no notes and gives an empty Sample.
	 */
	private Sample createDrumHits(Sample sample, PartType part, Option style, Option drama, Option drums) 
	{
		//Build a drum track for the given sample
		 
		Sample result;
		// An empty sample gets an empty drum track, so the caller's mergeWith adds nothing.
		if (sample.bars==0) return new Sample(Komponist.tempo,new ArrayList());
		ArrayList drum_notes = new ArrayList();
		// Half the step length, 60/tempo*500. It places off-beat hits halfway between two steps.
		long quarter = (long)((60 / sample.tempo) * 500.0);
		
		//Hi-hat sound, clap for the dance style
		int hatType = Sample.hatIndex;
		// Style mode 2 is the Dance option in initOptions, which swaps the hi-hat for a clap.
		if (style.mode==2) hatType = Sample.clapIndex;

		if (drums.mode != 0)
		{
			if (drums.mode==1)
			{
				for(int b=0; b<sample.bars; b++)
				{
					// Four-step cycle: base drum on step 0, snare on step 2, and hat or clap on
					// steps 1 and 3. For example, step 6 gives 6%4==2, so it is a snare.
					if(b%4==0) drum_notes.add(new Tune(8, (long)((60 / sample.tempo)*1000.0 * b), Sample.baseDrumIndex));
					else if (b%4==2) drum_notes.add(new Tune(8, (long)((60 / sample.tempo)*1000.0 * b), Sample.snareIndex));
					else drum_notes.add(new Tune(8, (long)((60 / sample.tempo)*1000.0 * b), hatType));
				}
			}
			else if (drums.mode==2)
			{
				//Drum scheme with variations
				for(int b=0; b<sample.bars; b++)
				{
					long time = (long)((60 / sample.tempo)*1000.0 * b);
					// A base drum falls on every fourth step and also on step 1 of each 16-step
					// group, for example steps 1 and 17. Because of the else, the snare on step 2
					// of a 4-step group only sounds where no base drum was added.
					if(b%4==0 || b%16==1) 
						 drum_notes.add(new Tune(0, time, Sample.baseDrumIndex));
					else if (b%4==2)
						drum_notes.add(new Tune(8, time, Sample.snareIndex));
					// The hat or clap sounds on every step, on top of any base drum or snare.
					drum_notes.add(new Tune(8, time, hatType));
					
					// A crash opens each 8-step group.
					if (b%8==0) drum_notes.add(new Tune(8, time, Sample.crashIndex));

					
					// The last step of each 8-step group gets an extra base drum half a step
					// later, leading into the next group.
					if (b%8==7)
					{
						drum_notes.add(new Tune(0, time + quarter, Sample.baseDrumIndex));
					}
				}				
			}
			else if (drums.mode==3) //Off Beat
			{
				for(int b=0; b<sample.bars; b++)
				{
					long time = (long)((60 / sample.tempo)*1000.0 * b);
					// The hat sits on odd steps, except the last step of each 8-step group, where
					// a crash takes its place.
					if(b%2==1 && b%8!=7)
						drum_notes.add(new Tune(0, time, hatType));
					// The crash plays at half volume on step 7 of each group and on every group
					// start except the first. For example, step 8 has 8%8==0 and b>0, so it gets a
					// crash, while step 0 does not.
					if(b%8==7 || (b%8==0 && b>0))
						drum_notes.add(new Tune(0, time, Sample.crashIndex, 1, 0.5f)); //Lower volume
					if(b%4==2)
					{
						drum_notes.add(new Tune(8, time, Sample.snareIndex));
					}
					// Base drum on steps 0, 4 and 5 of each 8-step group.
					if (b%8==0 || b%8==4 || b%8==5)
						drum_notes.add(new Tune(0, time, Sample.baseDrumIndex));
				}
				
			}
			else if (drums.mode==4) //Hard Rockin
			{				
				for(int b=0; b<sample.bars; b++)
				{
					long time = (long)((60 / sample.tempo)*1000.0*b);
					// Hat or clap on every step except each 16-step start, where a crash plays
					// instead. Odd steps play at volume 1.0-0.3 = 0.7. The crash always falls on
					// an even step, so its formula gives 1.0.
					if (b%16!=0)
						drum_notes.add(new Tune(8, time, hatType, 1, 1.0f - 0.3f*((b%2)))); //Lower volume on odd beats
					if (b%16==0)
						drum_notes.add(new Tune(0, time, Sample.crashIndex, 1, 1.0f - 0.5f*((b%2))));

					if (b%4==0)
						drum_notes.add(new Tune(0, time, Sample.baseDrumIndex));
					 
					// Extra base drums half a step late after steps 0 and 1 of each 4-step group
					// and after step 3 of each 8-step group. This gives a pushed, syncopated kick.
					if (b%4==0 || b%4==1 || b%8==3)
						drum_notes.add(new Tune(0, time + quarter, Sample.baseDrumIndex));

					if (b % 8 == 2 || b % 8==6)
						drum_notes.add(new Tune(8, time, Sample.snareIndex));
					// Step 7 of each 8-step group gets its snare half a step late instead of on
					// the step.
					if (b % 8 == 7)
						drum_notes.add(new Tune(8, time + quarter, Sample.snareIndex));
				}										
			}
            else if (drums.mode==5) //Metal
            {
                for(int b=0; b<sample.bars; b++)
                {
                    long time = (long)((60 / sample.tempo)*1000.0*b);
                   // Same layout as mode 4, but the crash replaces the hat on every step, and the
                   // base drum follows the 0, 4, 5 pattern of the off-beat mode.
                   if ((b%16!=0))
                        drum_notes.add(new Tune(8, time, Sample.crashIndex, 1, 1.0f - 0.3f*((b%2)))); //Lower volume on odd beats

                    if (b%16==0)
                        drum_notes.add(new Tune(0, time, Sample.crashIndex, 1, 1.0f - 0.5f*((b%2))));

                    if (b%8==0 || b%8==4 || b%8==5)
                        drum_notes.add(new Tune(0, time, Sample.baseDrumIndex));

                    if (b % 8 == 2 || b % 8==6)
                        drum_notes.add(new Tune(8, time, Sample.snareIndex));
                    if (b % 8 == 7)
                        drum_notes.add(new Tune(8, time + quarter, Sample.snareIndex));
                }
            }

		}

		
		for(int i=0; i<drum_notes.size(); i++)
		{
			Tune t = (Tune)drum_notes.get(i);
			// Every drum note gets toneIndex 0. createAccompaniment marks its notes with 2, so the
			// two kinds of note stay apart.
			t.toneIndex = 0;
		}
		
		// The result uses the global Komponist.tempo rather than sample.tempo.
		result = new Sample(Komponist.tempo,drum_notes);	
		
		return result;
	}
	
	
	/**
	 * Builds the Sample for one arrangement piece. INTRO builds a 16-step backing with no melody.
	 * Other parts walk melody stages 0 and 1 note by note and append one transposed track copy per
	 * matched note. A note with no matching track adds nothing, so the part gets shorter. melodies
	 * must then hold at least two entries, and any effect array passed in must hold at least two.
	 */
	private Sample createPart(Melody[] melodies, PartType part, 
			MelodyEntry[] ownEffects, MelodyEntry[] preEffects, 
			Option style, Option drama, Option drums)
	{
		int melodyNr = 0;
		
		int shift;

		Sample result;
		// INTRO is called with null melodies. It uses an empty 16-step sample in C major, shifted
		// by the global transpose, only to carry accompaniment and drums.
		if (part==PartType.INTRO) {
			result = new Sample(Komponist.tempo);
	    	result.chordIndex = Sample.cMajorIndex ;
	    	result.transpose(Komponist.cursorPosition);
			result.bars = 16;
			result.mergeWith(createAccompaniment(result, part, style, drama, drums));
			result.mergeWith(createDrumHits(result, part, style, drama, drums));
		}
		else
		{
			// melodyNr picks which tracks this part may use: only tracks whose level equals it can
			// match. SOLO and any other part type map to 3.
			if (part==PartType.MELODY) melodyNr = 1;
			else if (part==PartType.CHORUS) melodyNr = 2;
			else melodyNr = 3;
			
			AppUtils.logDebug("Finetune: CreatePart: this is part " + melodyNr);
	
			//Reset all tracks
			for(int i=0; i<tracks.size();i++)
				((Sample)tracks.get(i)).matchState = 0;
			
			//Exclude all samples which are used in the effect slots
			if (ownEffects!=null)
				for(int dropstage=0; dropstage<2; dropstage++)
					for(int droppos=0; droppos<ownEffects[dropstage].notes.size(); droppos++)
						ownEffects[dropstage].notes.get(droppos).matchState = -1;
							
			// Notes in the effect slots get matchState -1. That fails the free-track test
			// (matchState==0) below, so those notes only match when the melody volume is 0.
			if (preEffects!=null)
				for(int dropstage=0; dropstage<2; dropstage++)
					for(int droppos=0; droppos<preEffects[dropstage].notes.size(); droppos++)
						preEffects[dropstage].notes.get(droppos).matchState = -1;
				
			
			result = new Sample(Komponist.tempo);

			int lyricstage=0;
            while(lyricstage<2)
			{
				AppUtils.logDebug("Finetune in part " + melodyNr + ": Melody is " + (melodies[lyricstage] != null ? melodies[lyricstage].title : null));
				if (melodies[lyricstage]!=null)
					for(int i=0; i<melodies[lyricstage].pitches.length; i++)
					{
						//Find a matching track for this note
						for(int j=0; j<tracks.size();j++)
						{
							// A track is a candidate only if its length equals the note's
							// duration.
							if (((Sample)tracks.get(j)).bars==melodies[lyricstage].durations[i]) 			 
							{
								// Match rule: the track is free, or the note's volume is 0, or the
								// track was already claimed with the same key, which is the volume
								// plus 100 times the stage. For example, volume 3 in stage 1
								// claims key 103. Later notes with volume 3 in that stage reuse
								// the same track, while other volumes take different free tracks.
								if ((
										((Sample)tracks.get(j)).matchState==0
										||
										melodies[lyricstage].volumes[i]==0
										||
										((Sample)tracks.get(j)).matchState == melodies[lyricstage].volumes[i] + lyricstage*100
										)
										&&
										(((Sample)tracks.get(j)).level==melodyNr) 
										&&
										!(((Sample)tracks.get(j)).excluded)
										) 
								{
									//Mark this track as used so other voices don't use it
									((Sample)tracks.get(j)).matchState = melodies[lyricstage].volumes[i] + lyricstage*100;
									 
									// Works on a copy, so transposing and merging leave the shared
									// track in tracks unchanged.
									Sample oneBar = ((Sample)tracks.get(j)).copy();
									//Transpose to correct pitch
								    shift = melodies[lyricstage].pitches[i] % 12 - ((Sample)(tracks.get(j))).chordIndex % 12; //Results between -11 and 11
								    // Wraps the pitch-class difference into -6..6 so the shift
								    // takes the shorter way. For example, melody pitch class 2
								    // against chord class 11 gives -9, which becomes +3.
								    if (shift>6) shift = shift-12;
								    else if (shift<-6) shift = shift+12;
									// Adds the global transpose from the pitch slider to the
									// per-note shift.
									oneBar.transpose(shift + Komponist.cursorPosition);
									
									//Correct chordnumber in sample
									oneBar.chordIndex = oneBar.chordIndex % 12 + (melodies[lyricstage].pitches[i] / 12) * 12;								
									AppUtils.logDebug("Setting chordnr to " + oneBar.chordIndex);
									
								    //Normalize
								    oneBar.applyNormalize();

								    oneBar.mergeWith(createAccompaniment(oneBar, part, style, drama, drums));
								    oneBar.mergeWith(createDrumHits(oneBar, part, style, drama, drums));									
									result.append(oneBar);
									// Setting j past the end ends the search, so each melody note
									// uses at most the first matching track.
									j = tracks.size(); //Exit for loop
								}
							}
						}
					}
				lyricstage++;
			}				
		}
		
		return result;		
	}

	/**
	 * Fills the three option tables shown on the drama, style and drums sliders. It must run
	 * before this activity is created, because onCreate and the set* methods index these arrays.
	 */
	public static void initOptions()
	{
	    styles = new Option[3];
	    styles[0] = new Option(Komponist.getStringById(R.string.StyleClassical),0,0);
	    styles[1] = new Option(Komponist.getStringById(R.string.StyleRockPop),1,1);
	    styles[2] = new Option(Komponist.getStringById(R.string.StyleDance),2,2);

	    dramas = new Option[9];
	    dramas[0] = new Option(Komponist.getStringById(R.string.DramaSilent),0,0);
	    dramas[1] = new Option(Komponist.getStringById(R.string.DramaMelancholic),1,1);
	    dramas[2] = new Option(Komponist.getStringById(R.string.DramaHappy),2,2);
	    dramas[3] = new Option(Komponist.getStringById(R.string.DramaFrog),3,3);
	    dramas[4] = new Option(Komponist.getStringById(R.string.DramaRolling),4,4);
	    dramas[5] = new Option(Komponist.getStringById(R.string.DramaHighRolling),5,5);
	    dramas[6] = new Option(Komponist.getStringById(R.string.DramaHeavy),6,6);
        dramas[7] = new Option(Komponist.getStringById(R.string.DramaSwag),7,7);
        dramas[8] = new Option(Komponist.getStringById(R.string.DramaRocknRoll),8,8);

	    drums = new Option[6];
	    drums[0] = new Option(Komponist.getStringById(R.string.DrumsSilent),0,0);
	    drums[1] = new Option(Komponist.getStringById(R.string.DrumsEasy),1,1);
	    drums[2] = new Option(Komponist.getStringById(R.string.DrumsStandard),2,2);
	    drums[3] = new Option(Komponist.getStringById(R.string.DrumsOffbeat),3,3);
	    drums[4] = new Option(Komponist.getStringById(R.string.DrumsBasedrum),4,4);
	    drums[5] = new Option(Komponist.getStringById(R.string.DrumsHardcore),5,5);	    
	}
	
	
	/**
	 * Builds the backing Sample for one sample from its chord, Sample.chords[chordIndex]. The
	 * instrument comes from style.mode: 0 is piano, 1 is bass, anything else is synth. The pattern
	 * comes from drama.mode. Each pitch is a chord tone plus one, in the same form as the +1 root
	 * notes. Mode 0 (Silent), or any mode above 8, adds no notes.
	 */
	private Sample createAccompaniment(Sample sample, PartType part, Option style, Option drama, Option drums) 
	{
		
		//Build an accompaniment track for the given sample
		Sample result;
		// The chord is looked up before the empty check, so chordIndex must be valid even for an
		// empty sample.
		int[] triad = Sample.chords[sample.chordIndex].tones;
		if (sample.bars==0) return new Sample(Komponist.tempo, new ArrayList());
		ArrayList acc_notes = new ArrayList();
		
		int toneType=0;
		// Length of one step in milliseconds. Each note starts at its step index times this value.
		float beat = 60 / sample.tempo * 1000;
		
		if (style.mode==0) toneType = Sample.pianoIndex;
		else if (style.mode==1) toneType = Sample.bassIndex;
		else toneType = Sample.synthIndex;
		
		if(drama.mode==1)
		{
			//Simplest accompaniment - just play root tone every 4 beats
			for(int i=0; i<=sample.bars-4; i=i+4)
				acc_notes.add(new Tune(sample.chordIndex%12+1, (long)(i*beat), toneType));
			// After the root every fourth step, one more note is added on the last step. For
			// example, 8 steps give roots at 0 and 4 plus a note at step 7. In a chorus that last
			// note is the chord's second tone instead of the root.
			if (part!=PartType.CHORUS && sample.bars>1) acc_notes.add(new Tune(sample.chordIndex%12+1, (long)((sample.bars-1)*beat), toneType));
			if (part==PartType.CHORUS && sample.bars>1) acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[1]%12+1, (long)((sample.bars-1)*beat), toneType));
		}
		else if (drama.mode==2)
		{
			//Simplest accompaniment - just play root tone plus octave for whole sample
			acc_notes.add(new Tune(sample.chordIndex%12+1, (long)(0*beat), toneType));
			// Root and the octave above, both only at time 0. No later notes are added.
			acc_notes.add(new Tune(sample.chordIndex%12+1 + 12, (long)(0*beat), toneType));
		}
		else if (drama.mode==3)
		{
			//Accompany with broken chords
			for(int i=0; i<sample.bars; i++)
			{
				//Play the root tone on selected beats
				if(i%16==0 || i%16==4 || i%16==8 || i%16==9 || i%16==11 || i%16==12)
					acc_notes.add(new Tune(sample.chordIndex%12+1, (long)(i*beat), toneType));
				// On steps 2 and 6 of each 8-step group, bass plays only the chord's last tone,
				// and the other instruments play the whole chord.
				if(i%8==2 || i%8==6)
				{
					if (toneType==Sample.bassIndex)
						acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[Sample.chords[sample.chordIndex].tones.length-1]+1, (long)(i*beat), toneType));
					else
						//Play Basic Chord
						for(int t : Sample.chords[sample.chordIndex].tones)
							acc_notes.add(new Tune(t+1, (long)(i*beat), toneType));	
				}
			}			
		}
		else if (drama.mode==4)
		{
			//Up in chord
			int chordNote = 0;
			for(int i=0; i<sample.bars; i++)
			{
				acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[chordNote]+1, (long)(i*beat), toneType));
				chordNote++;
				// Steps through the chord one tone per step and wraps to the first tone after the
				// last.
				if (chordNote>=Sample.chords[sample.chordIndex].tones.length) chordNote=0;
			}
		}
		else if (drama.mode==5)
		{
			//Up in chord and up octaves
			int chordNote = 0;
			int basNote = 0;
			// Starts an octave down and rises one octave each time the chord wraps, so the line
			// keeps climbing. For example, tones 0, 4, 7 give -11, -7, -4, then 1, 5, 8.
			int octaveAdd = -12;
			for(int i=0; i<sample.bars; i++)
			{
				int note = triad[chordNote];
				chordNote++;
				if (chordNote>=triad.length) chordNote=0;
				//Go up an octave whenever the chord starts over
				if (basNote > note)
					octaveAdd +=12;
					
				acc_notes.add(new Tune(note+octaveAdd+1, (long)(i*beat), toneType));
				basNote = note;
			}
		}
		else if (drama.mode==6)
		{
			// Works on even steps. Bass plays the first tone on the even step and the last tone on
			// the next step, while other instruments stack the whole chord on the even step.
			for(int i=0; i<sample.bars; i+=2)
			{
				//Add every note of chord every 2nd beat					
				if(toneType==Sample.bassIndex)
				{
					acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[0]+1, (long)(i*beat), toneType));
					acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[Sample.chords[sample.chordIndex].tones.length-1]+1, (long)((i+1)*beat), toneType));
				}
				else
					for(int j=0; j<Sample.chords[sample.chordIndex].tones.length; j++)
					acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[j]+1, (long)(i*beat), toneType));
			}			
		}
		else if (drama.mode==7)
		{
			// Counts half-steps, so times are i*beat/2. In each 8-half-step cycle the root plays
			// at half-step 0, its octave at 4, and a semitone below that octave at 5. For example,
			// half-step 4 falls at two steps.
			for(int i=0; i<sample.bars*2; i++)
			{
				if(i%8==0)
					acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[0]+1, (long)(i*beat / 2), toneType));
				if(i%8==4)
					acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[0]+1 + 12, (long)(i*beat / 2), toneType));
				if(i%8==5)
					acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[0]+1 + 11, (long)(i*beat / 2), toneType));					
			}			
		}
		else if (drama.mode==8)
		{
		    for (int i = 0; i < sample.bars; i++) {
                //Arpeggio alternating between the chord's first and third tone
                if (i % 4 == 0)
                    acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[2] + 1, (long) (i * beat), toneType));
                // Off-steps use the Tune constructor with 2 and 0.6f, the same form the drum code
                // uses for lower volume. Steps 2 and 3 are raised by two semitones. This needs a
                // chord with at least three tones.
                if (i % 4 == 1)
                    acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[0] + 1, (long) (i * beat), toneType, 2, 0.6f));
                if (i % 4 == 2)
                    acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[2] + 1 + 2, (long) (i * beat), toneType));
                if (i % 4 == 3)
                    acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[0] + 1 + 2, (long) (i * beat), toneType, 2, 0.6f));
                // Non-bass instruments add a second voice with the two tones swapped and without
                // the raise.
                if (toneType != Sample.bassIndex) {
                    if (i % 4 == 0)
                        acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[0] + 1, (long) (i * beat), toneType));
                    if (i % 4 == 1)
                        acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[2] + 1, (long) (i * beat), toneType, 2, 0.6f));
                    if (i % 4 == 2)
                        acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[0] + 1, (long) (i * beat), toneType));
                    if (i % 4 == 3)
                        acc_notes.add(new Tune(Sample.chords[sample.chordIndex].tones[2] + 1, (long) (i * beat), toneType, 2, 0.6f));

                }
            }
        }
		
		for(int i=0; i<acc_notes.size(); i++)
		{
			Tune t = (Tune)acc_notes.get(i);
			// Every accompaniment note gets toneIndex 2, which sets it apart from drum notes,
			// marked 0.
			t.toneIndex = 2;
		}
		
		result = new Sample(Komponist.tempo,acc_notes);

		
		return result;
	}
	
	
	/**
	 * Moves the progress bar and keeps currentPiece in step with the note now playing. It moves
	 * forward at most one piece per call. It goes back to 0 when playback passes the last note or
	 * returns before the first piece end.
	 */
	final void updatePiece()
	{		
		progressBar.setProgress((int) (AppUtils.uptime()-Komponist.song.startTime));
		
		int oldpiece = currentPiece;
		
		//Setting piece by time: If above last time
		if(Komponist.song.noteIndex>=Komponist.song.notes.size()) 
				currentPiece = 0;
		else if (((Tune)Komponist.song.notes.get(Komponist.song.noteIndex)).startTime > pieceEndTimes[currentPiece] && currentPiece+1 < pieceEndTimes.length)
			currentPiece++;
		//If below first time
		else if (currentPiece>0 && (((Tune)Komponist.song.notes.get(Komponist.song.noteIndex)).startTime < pieceEndTimes[0]))
			currentPiece = 0;

		
		//Switch options to current piece if the piece number changed
		if(currentPiece!=oldpiece)
		{
			AppUtils.logDebug("Next piece! " + currentPiece);
			// When the piece changes, the three sliders show that piece's stored options. The
			// values equal what is stored, so the setters do not rebuild the song.
			setDrama(Komponist.trackBanks[currentPiece].value);
			setStyle(Komponist.trackVoices[currentPiece].value);
			setDrums( Komponist.trackKits[currentPiece].value);
		}
	}
	
	public void ArrangementButton(View v)
	{
		AppUtils.logDebug("Arrangement! ");
		// Rebuilds right after launching Arrange. onResume rebuilds again when this activity
		// returns.
		AppUtils.launchActivity(this, Arrange.class);
		rebuildMusic();
	}
	
	public void Back(View v)
	{
		AppUtils.finishActivity(this);
	}
	
	public void Forward(View v)
	{
		Intent intent = new Intent(getApplicationContext(), Save.class);
		startActivity(intent);		
	}
	
	
	public void HelpClicked(View v)
	{
		// Shows the German help text only when the language resource is "de", and English
		// otherwise.
		if (Komponist.getStringById(R.string.language).equals("de"))
			PopupDialog.showHtmlPopup(this, R.id.FinetuneWindow, 
					"<b>Du hast einen neuen Song kreiert, jetzt kannst du ihn finetunen!</b>\n\n" +
					"<b>" + Komponist.getStringById(R.string.Speed) + "</b> Ändere die Geschwindigkeit der Aufnahme.\n" +
					"<b>" + Komponist.getStringById(R.string.FinetuneTranspose) + "</b> Transponiere den gesamten Song, sodass er höher oder tiefer klingt \n" +
					"<b>" + Komponist.getStringById(R.string.FinetuneStyle) + "</b> Ändere den Stil eines Teils des Songs (du kannst verschiedene Stile im Verlauf des Songs benutzen) \n" +
					"<b>" + Komponist.getStringById(R.string.FinetuneDrama) + "</b> Ändere das Drama der Begleitung von Melancholisch bis Heavy. (Du kannst verschiedene Stufen im Verlauf des Songs benutzen) \n" +
					"<b>" + Komponist.getStringById(R.string.FinetuneDrums) + "</b> Wähle das Schlagzeug, das dich begleitet, auch im Verlauf des Songs änderbar. \n" +
					"<b>Autotune:</b> Eliminiere falsche Töne \n" +
					"<b>Autobeat:</b> Richte alle Töne am Takt aus. \n" +
					"<b>Metronom:</b> ob du ein Metronom im Hintergrund hören möchtest. \n" +
					"<b>Arrange:</b> Wähle, welche Teile des Songs (Vers, Strophe, etc.) in welcher Reihenfolge enthalten sein sollen.",
					"Danke");
		else
			PopupDialog.showHtmlPopup(this, R.id.FinetuneWindow, 
					"<b>You created a song, now you can finetune it!</b>\n\n" +
					"<b>Speed:</b> Change the speed of the whole recording.\n" +
					"<b>Transpose:</b> Transpose the whole song, so it sounds higher or lower \n" +
					"<b>Style:</b> Change the style of a part of the song (you can choose different styles over the course of the song) \n" +
					"<b>Drama:</b> Change the drama of the accompaniment from Melancholic to Heavy. (You can choose different dramas over the course of the song) \n" +
					"<b>Drums:</b> Choose the drums that accompany you, also changable on a piece-by-piece-basis. \n" +
					"<b>Autotune:</b> Eliminate bad sounding notes. \n" +
					"<b>Autobeat:</b> Align the notes to the beat. \n" +
					"<b>Metronom:</b> if you want to hear the beat click. \n" +
					"<b>Arrange:</b> Select, which song parts (melody, chrous,solo, intro) should appear in which order.",
					"Thanks");
	}
	
	/**
	 * Toggles playback. Pausing records the elapsed time. Resuming starts the song, then sets
	 * startTime back by that amount and seeks to it, so time-based progress continues where it
	 * stopped.
	 */
	public void PauseClicked(View v)
	{
		if (paused)
		{
			paused = false;
			((ImageButton)findViewById(R.id.FinetunePauseButton)).setImageResource(R.drawable.pausebutton);
			Komponist.song.play( true);
			Komponist.song.startTime = AppUtils.uptime() - pausedPosition;
			Komponist.song.seek((int)pausedPosition);
		}
		else
		{
			paused = true;
			((ImageButton)findViewById(R.id.FinetunePauseButton)).setImageResource(R.drawable.playbutton);
			pausedPosition = AppUtils.uptime() - Komponist.song.startTime;
			Komponist.song.stop();					
		}		
	}
	
	/**
	 * Maps the touch point along the progress bar to a song time. Only acts while playState is 1.
	 * For example, a bar at x=100 with width 400 and max 20000, touched at x=300, seeks to
	 * (200/400)*20000 = 10000. It then looks for the first piece whose end time is not before the
	 * current note and shows that piece's options.
	 */
	public void seekToX(float x, float y)
	{
		if (Komponist.song.playState==1)
		{
			//Seek
			int newpos = (int) ((x - progressBar.getX()) / progressBar.getWidth() * progressBar.getMax());
			progressBar.setProgress(newpos);
			Komponist.song.seek(newpos);
			
			//Switch piece
			currentPiece = 0;
			while((pieceEndTimes[currentPiece]<((Tune)Komponist.song.notes.get(Komponist.song.noteIndex)).startTime) &&  currentPiece<Komponist.arrangement.parts.size())
				currentPiece++;
			setDrama(Komponist.trackBanks[currentPiece].value);
			setStyle(Komponist.trackVoices[currentPiece].value);
			setDrums(Komponist.trackKits[currentPiece].value);
		}
		
		AppUtils.logDebug("Clicked at " + x + "!");
	}
	
	/**
	 * Slider position minus 12 is the global transpose, so position 12 means no change. A change
	 * sets the modified flag and rebuilds.
	 */
	public void setPitch(final int pitch)
	{
	    final SeekBar s = (SeekBar)findViewById(R.id.pitchbar);

        AppUtils.logDebug("Pitch! " + pitch);
		if(Komponist.cursorPosition!=pitch-12)
		{
			Komponist.modified = true;
			Komponist.cursorPosition=pitch-12;
			rebuildMusic();
		}
			
		// Moving the slider only when the value differs stops the seek bar listener from calling
		// back with the same value.
		if(pitch!=s.getProgress())
			s.setProgress(pitch);

		if (Komponist.cursorPosition>=0)
			((TextView)findViewById(R.id.pitchtext)).setText(Sample.chords[Komponist.cursorPosition % 12].name);
		
		// Negative transposes wrap to a pitch class for the label. For example, -3 shows
		// chords[9].name.
		if (Komponist.cursorPosition<0)
			((TextView)findViewById(R.id.pitchtext)).setText(Sample.chords[(12+Komponist.cursorPosition) %12].name);
		
		int height = s.getHeight();
		// Moves the knob view down from the top by the unfilled share of the bar. For example,
		// height 200 at half the maximum gives a top padding of 100.
		int draghit = (int)((float)height * (float)pitch / (float)s.getMax());
		findViewById(R.id.pitchregler).setPadding(0, height-draghit, 0, 0);
	}
		

	/**
	 * Flips autoBeat, which makes createMusic quantize the notes, then rebuilds. The log line runs
	 * before the flip, so it shows the old value.
	 */
	public void toggleTiming()
	{
		Komponist.modified = true;
		AppUtils.logDebug("Timing! " + Komponist.autoBeat);
		Komponist.autoBeat = !Komponist.autoBeat;

		rebuildMusic();
	}

	/**
	 * Shows the drama label and places the knob. It stores the chosen Option in the current
	 * piece's trackBanks slot and rebuilds only when the value differs, so restoring a stored
	 * value costs no rebuild. drama must be a valid index into dramas.
	 */
	public void setDrama(final int drama)
	{
		final SeekBar s = (SeekBar)findViewById(R.id.dramabar);

    	AppUtils.logDebug("Drama! " + drama);
		((TextView)findViewById(R.id.dramatext)).setText(dramas[drama].label);

		int height = s.getHeight();
		int draghit = (int)(((float)height * (float)drama / (float)s.getMax()));
		findViewById(R.id.dramaregler).setPadding(0, height-draghit, 0, 0);
		
		if(drama != Komponist.trackBanks[currentPiece].value)
		{
			Komponist.modified = true;
			Komponist.trackBanks[currentPiece] = dramas[drama];
			rebuildMusic();
		}
		
		if(drama!=s.getProgress())
			s.setProgress(drama);		
	}

	/**
	 * Komponist.loaded acts as the metronome switch. rebuildMusic and onResume add metronome beats
	 * only while it is true.
	 */
	public void toggleMetronome()
	{
		Komponist.modified = true;
		Komponist.loaded = !Komponist.loaded;
		rebuildMusic();
	}
	
	/**
	 * Same flow as setDrama, writing into the current piece's trackKits slot.
	 */
	public void setDrums( int drums)
	{
	    AppUtils.logDebug("Drums and currentpiece is " + currentPiece + "!");
		final SeekBar s = (SeekBar)findViewById(R.id.drumsbar);
		((TextView)findViewById(R.id.DrumsText)).setText(FinetuneSong.drums[drums].label);

		int height = s.getHeight();
		int draghit = (int)((float)height * (float)drums / (float)s.getMax());
		findViewById(R.id.drumsregler).setPadding(0, height-draghit, 0, 0);
		
		if(drums != Komponist.trackKits[currentPiece].value)
		{
			AppUtils.logDebug("Updated!");
			Komponist.modified = true;
			Komponist.trackKits[currentPiece] = FinetuneSong.drums[drums];
			rebuildMusic();
		}
		
		if(drums!=s.getProgress())
			s.setProgress(drums);
	}
	
	/**
	 * Flips autoTune and rebuilds.
	 */
	public void togglePitch()
	{
		Komponist.modified = true;
		AppUtils.logDebug("Pitch! " + Komponist.autoBeat);
		Komponist.autoTune = !Komponist.autoTune;
		rebuildMusic();		
	}
	
	/**
	 * Same flow as setDrama, writing into the current piece's trackVoices slot.
	 */
	public void setStyle( int style)
	{
		AppUtils.logDebug("Style! " + style);
		final SeekBar s = (SeekBar)findViewById(R.id.stylebar);
		((TextView)findViewById(R.id.StyleText)).setText(FinetuneSong.styles[style].label);

		int height = s.getHeight();
		int draghit = (int)((float)height * (float)style / (float)s.getMax());
		findViewById(R.id.styleregler).setPadding(0, height-draghit, 0, 0);
		
		if(style != Komponist.trackVoices[currentPiece].value)
		{
			Komponist.modified = true;
			Komponist.trackVoices[currentPiece] = styles[style];
			rebuildMusic();
		}
		
		if(style!=s.getProgress())
			s.setProgress(style);
	}
	
	/**
	 * Rebuilds the whole song from the arrangement and records each piece's end time. It reads
	 * progressBar and the global tempo and track options, so progressBar must exist before the
	 * first call. It returns a new Sample and does not start playback.
	 */
	public Sample createMusic()
	{
		   		   
		
		   Sample music;
		   pieceEndTimes = new long[Komponist.arrangement.parts.size()];

		   //Create first part of Music
		   music = new Sample(Komponist.tempo);

	
			for( int piece=0; piece<Komponist.arrangement.parts.size(); piece++)
			{
				// The piece-effect level goes to applyEffects: 2 for the last piece, 1 for the one
				// before, 0 otherwise. With a single piece, only level 2 is used.
				int technique = 0;
				//Effect for the last piece
				if (piece + 1 == Komponist.arrangement.parts.size()) technique = 2;
				//Effect for the second to last piece
				if (piece + 2 == Komponist.arrangement.parts.size()) technique = 1;
	
				// The intro is prepended before piece 0 using slot 0's options, so its length
				// counts toward pieceEndTimes[0].
				if (Arrangement.currentFlags.intro && piece == 0)
				{
					music.append(createPart(null, PartType.INTRO, null, null, Komponist.trackVoices[0],Komponist.trackBanks[0], Komponist.trackKits[0]));
				}		   
				
				if (Komponist.arrangement.parts.get(piece) == PartType.MELODY)
				{
					music.append(createPart(Komponist.melodySlots, PartType.MELODY, null, null, Komponist.trackVoices[piece], Komponist.trackBanks[piece], Komponist.trackKits[piece]).applyEffects(technique));
				}
									
				if (Komponist.arrangement.parts.get(piece) == PartType.CHORUS)
				{
				// Chorus matching excludes the notes in the melody effect slots. Solo matching
				// below excludes both the melody and chorus effect slots.
				music.append(createPart(Komponist.chorusSlots, PartType.CHORUS, Komponist.melodyEntries, null, Komponist.trackVoices[piece], Komponist.trackBanks[piece], Komponist.trackKits[piece]).applyEffects(technique));
				}
				
				if (Komponist.arrangement.parts.get(piece) == PartType.SOLO)
				{
					AppUtils.logDebug("Finetune: Adding solo! " + music.duration() + " this is part " + PartType.SOLO);
				music.append(createPart(Komponist.soloSlots, PartType.SOLO, Komponist.melodyEntries, Komponist.chorusEntries,Komponist.trackVoices[piece],Komponist.trackBanks[piece], Komponist.trackKits[piece]).applyEffects(technique));
					AppUtils.logDebug("Finetune: After Adding solo! " + music.duration());
				}

				pieceEndTimes[piece] = music.duration();
                AppUtils.logDebug("Create Music: PieceEndTime is " + pieceEndTimes[piece] + " and 1st note is " + ((Tune)music.notes.get(1)).startTime);
			}

			AppUtils.logDebug("A Create Music: Second note of music is " + ((Tune)music.notes.get(1)).startTime);
		   
		    // finishSetup runs on the full song before the progress maximum is read from its
		    // duration and before quantizing.
		    music.finishSetup();
		   	    
		    AppUtils.logDebug("B Create Music: Second note of music is " + ((Tune)music.notes.get(1)).startTime);

	        music.pendingTask = new FinetuneRefreshRunnable(this);
	       progressBar.setMax((int) music.duration());

		if(Komponist.autoBeat){
			// Quantizes to a grid given as twice the tempo when autoBeat is on.
			music.quantize((float) (Komponist.tempo * 2));
		}
	    	    
	    AppUtils.logDebug("C Create Music: Second note of music is " + ((Tune)music.notes.get(1)).startTime);

	     return music;
	}
		
	/**
	 * Slider position equals BPM. A changed tempo sets the modified flag and rebuilds, since every
	 * step time depends on it.
	 */
	public void setSpeed( int bpm)
	{
		final SeekBar s = (SeekBar)findViewById(R.id.speedbar);

		//Move the slider
		int height = s.getHeight();
		int draghit = (int)((float)height * (float)bpm / (float)s.getMax());
		findViewById(R.id.speedregler).setPadding(0, height-draghit, 0, 0);
		
		//Show BPM
		((TextView)findViewById(R.id.speedbartext)).setText(bpm + " BPM");
		
		if(bpm != Komponist.tempo)
		{
			Komponist.modified = true;
			Komponist.tempo = bpm;
			rebuildMusic();
		}
		if (bpm!=s.getProgress())
			s.setProgress(bpm);
	}

	/**
	 * Replaces the playing song after a setting changes, keeping the relative position. For
	 * example, 30 of 60 units played, with a new song of 90, resumes at 45. If the old song had no
	 * duration, playback restarts from the beginning. Running out of memory sets
	 * Komponist.outOfMemory and closes the activity.
	 */
	public void rebuildMusic()
	{
        try {
            long playTime = AppUtils.uptime() - Komponist.song.startTime;
            long oldEnd = Komponist.song.duration();
            Komponist.song.stop();
            Komponist.song = createMusic();
            AppUtils.logDebug("c Music has now " + Komponist.song.tempo + "BPM");

            if (Komponist.loaded) Komponist.song.addMetronomeBeats((float) Komponist.tempo);

            if (!paused) Komponist.song.play(true);

            // Advances noteIndex to the first note starting at or after the scaled position,
            // stopping at the last note. startTime is then set back by the scaled elapsed time.
            if (oldEnd > 0) {
                //Seek so relative end position is similar to before
                while (((Tune)Komponist.song.notes.get(Komponist.song.noteIndex)).startTime < Komponist.song.duration() * playTime / oldEnd && Komponist.song.noteIndex + 1 < Komponist.song.notes.size())
                {
                    Komponist.song.noteIndex++;
                }
                Komponist.song.startTime = AppUtils.uptime() - playTime * Komponist.song.duration() / oldEnd;
            } else Komponist.song.startTime = AppUtils.uptime();
        }
        catch (final OutOfMemoryError e) {
            Komponist.outOfMemory = true;
            AppUtils.finishActivity(this);
        }
	}
	
	/**
	 * Shows a number picker from 1 to 360 holding the current tempo. OK hands the picker to
	 * SpeedBarSyncRunnable. The picker is added to PopupDialog.popupContent after the popup is
	 * shown, so that call must have set popupContent.
	 */
	public void onBPM(final View v)
	{
	    final NumberPicker picker = new NumberPicker(this);
	    PopupDialog.showHtmlPopupWithTwoActions(this, R.id.FinetuneWindow, 
	    		Komponist.getStringById(R.string.SetBPM), 
	    		"OK", new SpeedBarSyncRunnable(this, picker),
	    		Komponist.getStringById(R.string.Cancel), new FinetuneNoOpRunnable(this)
	    		);
	    
	  
		picker.setMinValue(1);
		picker.setMaxValue(360);
		picker.setValue(Komponist.tempo);
		
		PopupDialog.popupContent.setPadding(200, 0, 200, 0); 
		PopupDialog.popupContent.addView(picker);
	}
	
	@Override
	   protected void onCreate(final Bundle savedInstanceState) {
		   AppUtils.logDebug("Finetune oncreate");
		   try{
			   	   
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_finetune_song);
		    
		    if (!Komponist.mp3Enabled)
		    	AdHelper.showBanner(this, R.id.FinetuneAdFrame, R.id.FinetuneWindow, R.string.finetune_ad);

	        progressBar = (ProgressBar) findViewById(R.id.SongProgress);
	        // Touches on the progress bar go to FinetuneTouchListener with this activity.
	        progressBar.setOnTouchListener(new FinetuneTouchListener(this));
	        
	        if (Sample.chords==null) AppUtils.logDebug("FineTune on create: We have no chords!");
	        // tracks must be set before createMusic below, because createPart matches melody notes
	        // against it.
	        tracks = Komponist.projectSongs;

            // Builds the song here, but does not start it. onResume builds it again and starts it
            // unless paused.
            Komponist.song = createMusic();
	        	   	   		   
	           final SeekBar pitchseekbar = (SeekBar)findViewById(R.id.pitchbar);
	           pitchseekbar.setProgress(Komponist.cursorPosition + 12);
	           pitchseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {     	  
	        	     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	         setPitch(progress);
	        	     }
	        	     public void onStartTrackingTouch(final SeekBar seekBar) {}
	        	     public void onStopTrackingTouch(final SeekBar seekBar) {}
	           });

	           final SeekBar speedseekbar = (SeekBar)findViewById(R.id.speedbar);
	           speedseekbar.setProgress(Komponist.tempo);
	           speedseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {     	  
	        	     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	         setSpeed(progress);
	        	     }
	        	     public void onStartTrackingTouch(final SeekBar seekBar) {}
	        	     public void onStopTrackingTouch(final SeekBar seekBar) {}
	           });

	           final SeekBar dramaseekbar = (SeekBar)findViewById(R.id.dramabar);
	           dramaseekbar.setProgress(Komponist.trackBanks[0].value);
	           // The drama, style and drums sliders range over their option tables, so a slider
	           // position is always a valid index for the set* methods.
	           dramaseekbar.setMax(FinetuneSong.dramas.length - 1);
	           dramaseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {     	  
	        	     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	         setDrama(progress);
	        	     }
	        	     public void onStartTrackingTouch(final SeekBar seekBar) {}
	        	     public void onStopTrackingTouch(final SeekBar seekBar) {}
	           });

	           final SeekBar styleseekbar = (SeekBar)findViewById(R.id.stylebar);
	           styleseekbar.setProgress(Komponist.trackVoices[0].value);
	           styleseekbar.setMax(FinetuneSong.styles.length - 1);
	           styleseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {     	  
	        	     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	         setStyle(progress);
	        	     }
	        	     public void onStartTrackingTouch(final SeekBar seekBar) {}
	        	     public void onStopTrackingTouch(final SeekBar seekBar) {}
	           });
	           
	           final SeekBar drumseekbar = (SeekBar)findViewById(R.id.drumsbar);
	           drumseekbar.setProgress(Komponist.trackKits[0].value);
	           drumseekbar.setMax(FinetuneSong.drums.length - 1);
	           drumseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {     	  
	        	     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	         setDrums(progress);
	        	     }
	        	     public void onStartTrackingTouch(final SeekBar seekBar) {}
	        	     public void onStopTrackingTouch(final SeekBar seekBar) {}
	           });
	           
	           ((ToggleButton)findViewById(R.id.TimingButton)).setOnClickListener(new View.OnClickListener() {
	        	     public void onClick(final View v) {
	        	    	 	toggleTiming();
	        	     }
	           });

	           ((ToggleButton)findViewById(R.id.TimingButton)).setChecked(Komponist.autoBeat);	           

	           ((ToggleButton)findViewById(R.id.PitchButton)).setOnClickListener(new View.OnClickListener() {
	        	     public void onClick(final View v) {
	        	    	 	togglePitch();
	        	     }
	           });

	           ((ToggleButton)findViewById(R.id.PitchButton)).setChecked(Komponist.autoTune);
	           	           
	           ((ToggleButton)findViewById(R.id.MetronomButton)).setOnClickListener(new View.OnClickListener() {
	        	     public void onClick(final View v) {
	        	    	 	toggleMetronome();
	        	     }
	           });
	           
	           ((ToggleButton)findViewById(R.id.MetronomButton)).setChecked(Komponist.loaded);
	           // Swipes on the whole window go to FinetuneSwipeListener.
	           findViewById(R.id.FinetuneWindow).setOnTouchListener(new FinetuneSwipeListener(this, this));
	           	           
	           Komponist.applyTypeface((ViewGroup)findViewById(R.id.FinetuneWindow));
	           
	           ((TextView)findViewById(R.id.FinetuneHeadline)).setTypeface(Komponist.typefaceAlt, Typeface.BOLD);
	           ((FontFitTextView)findViewById(R.id.FinetuneHeadline)).setMaxHeight(Komponist.scaleDp(38.0f));

		   } 
		   catch (final OutOfMemoryError e) {
			   AppUtils.logDebug("FinetuneSong Out of Memory.");
			   Komponist.outOfMemory = true;
			   AppUtils.finishActivity(this);
		   }
		   AppUtils.logDebug("OnCreate finished.");
	   }


	 @Override
	   public void onPause() {
	      super.onPause();
	      // Only stops playback. onResume rebuilds the music and starts it again unless paused.
	      Komponist.song.stop();
	   }

	   /**
	    * Redraws the arrangement strip and rebuilds the song from its start, because the
	    * arrangement may have changed in Arrange.
	    */
	   @Override
	   public void onResume() {	   
		   try 
		   {
		      super.onResume();
		      
		      AppUtils.logDebug("On Resume! Music has " + Komponist.song.notes.size() + " tunes.");

		      Arrange.fillSections((LinearLayout)findViewById(R.id.ArrangementDisplay), Komponist.arrangement);
		      
		     Komponist.song.stop();
		     // The rebuilt song plays from its start, and a new arrangement may have fewer pieces.
		     currentPiece = 0;
		     Komponist.song = createMusic();
		     if (Komponist.loaded) Komponist.song.addMetronomeBeats((float) Komponist.tempo);
             if (!paused) Komponist.song.play(true);
		     
		     // Reports to the user if memory ran out earlier.
		     Komponist.showOutOfMemory(this, R.id.FinetuneWindow);

	        } 
	        catch (final OutOfMemoryError e) {
	      	  Komponist.outOfMemory = true;   
	      	  AppUtils.finishActivity(this);
	        }
	   }
	   

	   /**
	    * The set* methods place each knob from its bar's height, which is real only once layout
	    * has run. Calling them when focus arrives moves the knobs to the current tempo, transpose
	    * and piece options.
	    */
	   @Override
	   public void onWindowFocusChanged(boolean hasFocus) {      
		   if (hasFocus) 
		   {
			     setSpeed(Komponist.tempo);
			     setPitch(Komponist.cursorPosition + 12);
			     setDrama(Komponist.trackBanks[currentPiece].value);
			     setDrums(Komponist.trackKits[currentPiece].value);
			     setStyle(Komponist.trackVoices[currentPiece].value);
		   }
		}

}
