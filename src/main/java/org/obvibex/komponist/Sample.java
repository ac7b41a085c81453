/*
 * Holds one musical pattern: a list of timed Tune notes, its tempo, a length field named bars
 * counted in tempo beats, a detected chord, and arrangement metadata. It also keeps the static
 * chord, instrument and melody catalogs that other code looks up. A Sample is built empty, from a
 * note list, from a Melody, or by reading the line format that toString writes. Editing methods
 * such as setTempo, quantize, transpose, append and mergeWith rewrite the notes in place, and
 * finishSetup then derives bars and chordIndex from them. The static init must run before any
 * catalog lookup. matchPatterns uses each sample's matchState as scratch space, and play hands
 * timing to a PlaybackTicker through startTime and noteIndex.
 */
package org.obvibex.komponist;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

import org.obvibex.komponistfree.R;
import app.util.AppUtils;
import app.util.FileHelper;
import app.util.SoundPlayer;

public class Sample {

	/**
	 * Read as an index into chords, so adjustToChord needs a value from 0 to 47; -1 stays until
	 * findBestChord or loading sets it.
	 */
	int chordIndex = -1; 					 // (0-11 = major, 12-23 = minor, 24-35 = 7, 36-47 = mi7)
											 // chordIndex / 12 even = major, odd = minor
	boolean looping=false;
	boolean muted = false;
	
	/**
	 * Raw list of Tune objects. updateLength, seek and mergeWith read it as sorted by ascending
	 * startTime, so inserts must keep that order.
	 */
	ArrayList notes;
	
	/**
	 * tempo is in beats per minute and bars counts beats at that tempo, since duration() is
	 * 60000*bars/tempo ms; 4 bars at tempo 120 last 2000 ms.
	 */
	float tempo=0, bars=0;
	/**
	 * Filled by init with 48 entries and shared by every sample; null until then.
	 */
	static Chord[] chords;
	/**
	 * Eleven slots filled by init at indexes 1 to 10; slot 0 is never assigned.
	 */
	static public Instrument[] instruments;
	String title="0";
	/**
	 * Set to 1 by play and to 0 by stop.
	 */
	int playState=0;
	long startTime=0;			// reference point for next note
	/**
	 * seek moves it to the first note at or after the seek position.
	 */
	int noteIndex=0;				// notes[noteindex]	is next note to be played after calling play or seek
	static boolean initialized = false;
	static long lastTime = 0L;

	/**
	 * part selects the pool in matchPatterns (1 melody, 2 chorus, 3 solo), and samples with
	 * excluded set are never matched there.
	 */
	int level = 0;
	int part = 0;
	boolean excluded = false;

	/**
	 * Rescales every note's start by old/new tempo so each note keeps its beat position; from 60
	 * to 120 the ratio is 0.5 and a note at 1000 ms moves to 500. The long cast truncates. While
	 * tempo is 0 nothing happens, not even the assignment, so a zero tempo can only be replaced
	 * through the constructors.
	 */
	public void setTempo(float newTempo)
	{
		if(tempo!=0)
			{
				float ratio = tempo/newTempo;					
				for (int i=0;i<notes.size();i++) ((Tune)notes.get(i)).startTime = (long)(((Tune)notes.get(i)).startTime*ratio);	
				tempo=newTempo;
			}
	}

	/**
	 * Starts with an empty note list and zero length, so callers add notes and then set bars
	 * themselves.
	 */
	Sample(float temp)
	{
		this.notes = new ArrayList();
		tempo = temp;
		bars = 0;
	}


	/**
	 * Reads the lines in the same order toString writes them: header "Sample", version,
	 * chordIndex, bars, title, tempo, then level and part from version 2, excluded from version 3,
	 * then a note count and that many Tune records. A wrong header or an unparsable number throws,
	 * and every Throwable is rethrown unchecked through sneakyThrow.
	 */
	Sample(FileHelper fh)
	{
		try
		{
			int version;
			
			String f = fh.readLine();
			
			if (!f.equals("Sample")) throw new Exception(Komponist.getStringById(R.string.ExpectedSampleX)+" "+f);
			
			version = Integer.valueOf(fh.readLine()); 
			chordIndex= Integer.valueOf(fh.readLine());

			bars = Float.valueOf(fh.readLine());
			title = fh.readLine();
			tempo = Float.valueOf(fh.readLine());
			
			if (version >= 2)	{
				level = Integer.valueOf(fh.readLine());
				part = Integer.valueOf(fh.readLine());
				// A stored part of 0 becomes 1, so the sample joins the melody pool in
				// matchPatterns.
				if (part==0) part = 1;
			} else AppUtils.logDebug("Loading old version of sample");
			if (version >= 3)	{
				excluded = Boolean.valueOf(fh.readLine());
			} else excluded = false;
			
			
			int num = Integer.valueOf(fh.readLine());
	
			notes = new ArrayList();
			for (int i=0;i<num;i++)
			{
				notes.add(new Tune(fh));
			}
		} catch(Throwable t)
		{
			throw sneakyThrow(t);
		}		
	}

	/**
	 * Keeps the given list object itself, so later changes to el show up in this sample. bars is
	 * then derived from the last note through updateLength.
	 */
	Sample(float temp, ArrayList el)
	{
		notes = el;
		tempo = temp;
		updateLength();
	}

	// builds a sample that plays the chords of a melody one after another
	static Sample fromMelody(Melody melody)
	{
		// time advances by each chord's duration, so every chord's tones start together and the
		// next chord follows on.
		ArrayList list = new ArrayList();
		long time = 0;
		for (int i=0;i<melody.pitches.length;i++)
		{
			int chord = melody.pitches[i];
			int[] values = chords[chord].tones;
			// Example with F major tones {5, 9, 0}: 5 and 9 stay put, then 0 is below 9, so octave
			// becomes 12 and the note gets value 12.
			int octave = 0;
			int last = 0;
			for (int value : values)
			{
				// keep the chord notes ascending
				if (value + octave < last) octave += 12;
				last = value + octave;
				list.add(new Tune(value + octave, time));
			}
			// One duration unit is 150 ms, so a duration of 4 moves the next chord 600 ms later.
			time += (long) (melody.durations[i] * 150);
		}
		// At tempo 60 one beat is 1000 ms, so updateLength gives bars = last chord start in
		// seconds + 1.25, truncated.
		return new Sample(60, list);
	}


	/**
	 * Writes the version 3 layout that the FileHelper constructor reads, one value per line. Each
	 * Tune adds its own lines after the note count.
	 */
	@Override
	public String toString()
	{
		String r = "";
		r+="Sample\n";

		r+="3\n";		// Version of Sample class

		r+=chordIndex+"\n";
		r+=bars+"\n";
		r+=title+"\n";
		r+=tempo+"\n";
		r+=level+"\n";
		r+=part+"\n";
		r+=excluded+"\n";
		r+=notes.size()+"\n";
	

		for (int i=0;i<notes.size();i++)
		{
			r+=((Tune) notes.get(i)).toString();
		}
		return r;
	}

	/**
	 * Passes tempo to the constructor instead of calling setTempo, so no start times are rescaled.
	 * Each note goes through Tune.copy before it is added.
	 */
	public Sample copy()
	{
		Sample r = new Sample(tempo);
		for (int i=0;i<notes.size();i++)
		{
			r.notes.add(((Tune)notes.get(i)).copy());
		}
		
		r.chordIndex=chordIndex;
		r.bars=bars;
		r.title=title;
		r.excluded = excluded;
		r.part = part;
		return r;
	}	
	
	
	
	
	
	/**
	 * Scratch state for matchPatterns: 0 means free, -1 means blocked by an earlier slot, and any
	 * other value is the position volume plus 100 times the slot being matched.
	 */
	int matchState = 0;
	Runnable pendingTask = null;
	
	/**
	 * Sound id returned by SoundPlayer.loadSound for the metronome click.
	 */
	public static int metronomeSound = 0;
	/**
	 * Must run before chords, instruments or melodies are used; findBestChord ends the process if
	 * chords is still null. It rebuilds all three catalogs from scratch each time it runs.
	 */
	public static void init(Context ctx) {
		initialized = true;
		// Index fields such as pianoIndex are set alongside, so other code can find an instrument
		// by role instead of by a fixed number.
		instruments = new Instrument[11];
		instruments[1] = new Instrument(ctx, R.raw.pianoc0, R.raw.pianoc, R.raw.pianoc1);
		pianoIndex = 1;
		instruments[2] = new Instrument(ctx, 0, R.raw.instrumentsynthesizer1, 0);
		synthIndex = 2;
		instruments[3] = new Instrument(ctx, 0, R.raw.instrumentsynthesizer2, 0);
		instruments[4] = new Instrument(ctx, R.raw.instrumentbass, 0, 0);
		bassIndex = 4;
		instruments[5] = new Instrument(ctx, 0, R.raw.instrumenteguitar, 0);
		instruments[6] = new Instrument(ctx, R.raw.basedrum, 0, 0);
		baseDrumIndex = 6;
		instruments[7] = new Instrument(ctx, R.raw.snare, 0, 0);
		snareIndex = 7;
		instruments[8] = new Instrument(ctx, R.raw.hat, 0, 0);
		hatIndex = 8;
		instruments[9] = new Instrument(ctx, R.raw.crash, 0, 0);
		crashIndex = 9;
		instruments[10] = new Instrument(ctx, R.raw.clap, 0, 0);
		clapIndex = 10;

		metronomeSound = SoundPlayer.loadSound(ctx, R.raw.metronom);
		
		// 6*8 gives 48 slots. All are filled in four blocks of 12: major triads, minor triads,
		// dominant sevenths and minor sevenths. Tones are pitch classes 0 to 11 with the root
		// first, which findBestChord scores double.
		chords = new Chord[6*8];
		{
			chords[0] = new Chord(0, "C-"+Komponist.getStringById(R.string.major), new int[]{0, 4, 7});
			cMajorIndex = 0;
			chords[1] = new Chord(1, "C#-"+Komponist.getStringById(R.string.major), new int[]{1, 5, 8});
			chords[2] = new Chord(2, "D-"+Komponist.getStringById(R.string.major), new int[]{2, 6, 9});
			chords[3] = new Chord(3, "D#-"+Komponist.getStringById(R.string.major), new int[]{3, 7, 10});
			chords[4] = new Chord(4, "E-"+Komponist.getStringById(R.string.major), new int[]{4, 8, 11});
			chords[5] = new Chord(5, "F-"+Komponist.getStringById(R.string.major), new int[]{5, 9, 0});
			fMajorIndex = 5;
			chords[6] = new Chord(6, "F#-"+Komponist.getStringById(R.string.major), new int[]{6, 10, 1});
			chords[7] = new Chord(7, "G-"+Komponist.getStringById(R.string.major), new int[]{7, 11, 2});
			chords[8] = new Chord(8, "G#-"+Komponist.getStringById(R.string.major), new int[]{8, 0, 3});
			chords[9] = new Chord(9, "A-"+Komponist.getStringById(R.string.major), new int[]{9, 1, 4});
			chords[10] = new Chord(10, "A#-"+Komponist.getStringById(R.string.major), new int[]{10, 2, 5});
			// Pitch class 11 is labelled H.
			chords[11] = new Chord(11, "H-"+Komponist.getStringById(R.string.major), new int[]{11, 3, 6});
			chords[12] = new Chord(12, "C-"+Komponist.getStringById(R.string.minor) , new int[]{0, 3, 7});
			chords[13] = new Chord(13, "C#-"+Komponist.getStringById(R.string.minor), new int[]{1, 4, 8});
			chords[14] = new Chord(14, "D-"+Komponist.getStringById(R.string.minor), new int[]{2, 5, 9});
			chords[15] = new Chord(15, "D#-"+Komponist.getStringById(R.string.minor), new int[]{3, 6, 10});
			chords[16] = new Chord(16, "E-"+Komponist.getStringById(R.string.minor), new int[]{4, 7, 11});
			chords[17] = new Chord(17, "F-"+Komponist.getStringById(R.string.minor), new int[]{5, 8, 0});
			chords[18] = new Chord(18, "F#-"+Komponist.getStringById(R.string.minor), new int[]{6, 9, 1});
			chords[19] = new Chord(19, "G-"+Komponist.getStringById(R.string.minor), new int[]{7, 10, 2});
			chords[20] = new Chord(20, "G#-"+Komponist.getStringById(R.string.minor), new int[]{8, 11, 3});
			chords[21] = new Chord(21, "A-"+Komponist.getStringById(R.string.minor), new int[]{9, 0, 4});
			aMinorIndex = 21;
			chords[22] = new Chord(22, "A#-"+Komponist.getStringById(R.string.minor), new int[]{10, 1, 5});
			chords[23] = new Chord(23, "H-"+Komponist.getStringById(R.string.minor), new int[]{11, 2, 6});
			chords[24] = new Chord(24, "C7", new int[]{0, 4, 7, 10});
			chords[25] = new Chord(25, "C#7", new int[]{1, 5, 8, 11});
			chords[26] = new Chord(26, "D7", new int[]{2, 6, 9, 0});
			chords[27] = new Chord(27, "D#7", new int[]{3, 7, 10, 1});
			chords[28] = new Chord(28, "E7", new int[]{4, 8, 11, 2});
			chords[29] = new Chord(29, "F7", new int[]{5, 9, 0, 3});
			chords[30] = new Chord(30, "F#7", new int[]{6, 10, 1, 4});
			chords[31] = new Chord(31, "G7", new int[]{7, 11, 2, 5});
			chords[32] = new Chord(32, "G#7", new int[]{8, 0, 3, 6});
			chords[33] = new Chord(33, "A7", new int[]{9, 1, 4, 7});
			chords[34] = new Chord(34, "A#7", new int[]{10, 2, 5, 8});
			chords[35] = new Chord(35, "H7", new int[]{11, 3, 6, 9});
	
			chords[36] = new Chord(36, "C-"+Komponist.getStringById(R.string.minor) + "7", new int[]{0, 3, 7, 10});
			chords[37] = new Chord(37, "C#-"+Komponist.getStringById(R.string.minor) + "7", new int[]{1, 4, 8, 11});
			chords[38] = new Chord(38, "D-"+Komponist.getStringById(R.string.minor) + "7", new int[]{2, 5, 9, 0});
			chords[39] = new Chord(39, "D#-"+Komponist.getStringById(R.string.minor) + "7", new int[]{3, 6, 10, 1});
			chords[40] = new Chord(40, "E-"+Komponist.getStringById(R.string.minor) + "7", new int[]{4, 7, 11, 2});
			chords[41] = new Chord(41, "F-"+Komponist.getStringById(R.string.minor) + "7", new int[]{5, 8, 0, 3});
			chords[42] = new Chord(42, "F#-"+Komponist.getStringById(R.string.minor) + "7", new int[]{6, 9, 1, 4});
			chords[43] = new Chord(43, "G-"+Komponist.getStringById(R.string.minor) + "7", new int[]{7, 10, 2, 5});
			chords[44] = new Chord(44, "G#-"+Komponist.getStringById(R.string.minor) + "7", new int[]{8, 11, 3, 6});
			chords[45] = new Chord(45, "A-"+Komponist.getStringById(R.string.minor) + "7", new int[]{9, 0, 4, 7});
			chords[46] = new Chord(46, "A#-"+Komponist.getStringById(R.string.minor) + "7", new int[]{10, 1, 5, 8});
			chords[47] = new Chord(47, "H-"+Komponist.getStringById(R.string.minor) + "7", new int[]{11, 2, 6, 9});		
		}



		// Cleared first so a second init does not duplicate the catalog.
		melodies.clear();

		// The untitled, empty melody must stay at index 0. addTransposedVariants skips index 0,
		// and sortMelodies keeps it first because "" compares below every non-empty title. Lookups
		// fall back to it, and matchPatterns always lets it start.
		melodies.add(new Melody(1, ScaleMode.DUR, "", new int[]{}));
		
		melodies.add(new Melody(2, ScaleMode.DUR, "Weird", new int[]{24, 4, 1,  29, 4, 1,    24, 4, 1,  29, 4, 1 }));
		
		melodies.add(new Melody(3, ScaleMode.DUR, "Rabbit", new int[]{0, 4, 1,    0, 2, 1,    5, 2, 1,       0, 4, 1,     0, 2, 1,    5, 2, 1 }));
		
		melodies.add(new Melody(4, ScaleMode.DUR, "Sunshine", new int[]{0, 4, 1,  7, 4, 1,    0, 4, 1,  5, 4, 1}));
		melodies.add(new Melody(5, ScaleMode.DUR, "Big Sunshine", new int[]{0, 4, 1,  7, 4, 2,    0, 4, 3,  5, 4, 4}));
		
		melodies.add(new Melody(6, ScaleMode.DUR, "Popsong", new int[]{0, 4, 1,  7, 4, 1,  5, 4, 2,  0, 4, 2}));
		melodies.add(new Melody(7, ScaleMode.DUR, "Full Popsong", new int[]{0, 4, 1,  7, 4, 2,  0, 4, 3,  5, 4, 4}));
		
		melodies.add(new Melody(8, ScaleMode.DUR, "Baby", new int[]{0, 4, 1,  21, 4, 1,    5, 4, 1,  7, 4, 1}));
		melodies.add(new Melody(9, ScaleMode.DUR, "Xtreme Baby", new int[]{0, 4, 1,  21, 4, 1,    5, 4, 2,  7, 4, 3,       0, 4, 1,  21, 4, 1,    5, 2, 1,  7, 2, 1,        0, 4, 2 }));
		
		melodies.add(new Melody(10, ScaleMode.DUR, "Drama", new int[]{0, 4, 1,  7, 4, 1,  21, 4, 1,  16, 4, 1}));
		
		melodies.add(new Melody(11, ScaleMode.DUR, "Big Girl", new int[]{0, 4, 1,  31, 4, 2,    45, 4, 3,   5, 2, 1,     31, 2, 1 }));
		
		
		//MOLL
		melodies.add(new Melody(12, ScaleMode.MOLL, "Gloomy", new int[]{21, 4, 1,  14, 4, 1,  4, 4, 1,  21, 4, 1}));
		
		melodies.add(new Melody(14, ScaleMode.MOLL, "Sad", new int[]{21, 4, 1,  16, 4, 1,  14, 4, 1,  16, 4, 1}));
		
		melodies.add(new Melody(15, ScaleMode.MOLL, "Very Sad", new int[]{21, 4, 1,  16, 4, 2,  14, 4, 1,  4, 4, 1}));
		melodies.add(new Melody(16, ScaleMode.MOLL, "Xtreme Sad", new int[]{21, 4, 1,  16, 4, 2,  14, 4, 3,  4, 4, 1,    21, 4, 1,  16, 4, 2,  14, 4, 3,  4, 4, 1}));
		
		melodies.add(new Melody(17, ScaleMode.MOLL, "Lady", new int[]{21, 4, 1,  21, 4, 1,    7, 4, 1,   21, 4, 2 }));
		melodies.add(new Melody(18, ScaleMode.MOLL, "Xtreme Lady", new int[]{21, 4, 1,  21, 4, 2,  7, 4, 1,  21, 4, 3 ,      21, 4, 1,  21, 4, 2,  7, 4, 1,  21, 4, 3}));
		
		melodies.add(new Melody(20, ScaleMode.MOLL, "Story", new int[]{21, 4, 1,  16, 4, 1,    21, 4, 1,  16, 4, 2}));
		melodies.add(new Melody(21, ScaleMode.MOLL, "Long Story", new int[]{21, 4, 1,  16, 4, 2,   21, 4, 3,  16, 4, 4,      21, 4, 1,  16, 4, 2,  21, 4, 3,  16, 4, 4}));
		
		melodies.add(new Melody(22, ScaleMode.DUR, "And Then", new int[]{5, 4, 1,  0, 4, 1,  5, 4, 1,  7, 4, 1}));
		 
		melodies.add(new Melody(23, ScaleMode.DUR, "And Later", new int[]{5, 4, 1,  0, 4, 2,  5, 4, 1,  7, 2, 1,  31, 2, 1}));
 		
		
		melodies.add(new Melody(24, ScaleMode.MOLL, "Refrain", new int[]{5, 4, 1,  7, 4, 1,   21, 4, 1, 21, 4, 1}));
		melodies.add(new Melody(25, ScaleMode.MOLL, "Good Refrain", new int[]{5, 4, 1,  7, 4, 2,   21, 4, 1, 16, 4, 1}));
		melodies.add(new Melody(26, ScaleMode.MOLL, "Long Refrain", new int[]{5, 4, 1,  7, 4, 2,    21, 4, 1, 16, 4, 2,        5, 4, 1,  7, 4, 2,  21, 4, 1, 21, 4, 2}));
		
		
		melodies.add(new Melody(27, ScaleMode.DUR, "Cloud", new int[]{5, 4, 1,  0, 4, 1,   7, 4, 1,  24, 4, 1}));
		melodies.add(new Melody(28, ScaleMode.DUR, "Big Cloud", new int[]{5, 4, 1,  0, 4, 2,   5, 4, 3,   31, 4, 4}));

		
		
		melodies.add(new Melody(30, ScaleMode.DUR, "Solo", new int[]{5, 4, 1,  0, 4, 1,   5, 4, 1,  31, 4, 1}));
		melodies.add(new Melody(31, ScaleMode.DUR, "Good Solo", new int[]{5, 4, 1,  0, 4, 2,   5, 4, 1,  31, 4, 2}));
		melodies.add(new Melody(32, ScaleMode.DUR, "Xtreme Solo", new int[]{5, 4, 1,  0, 4, 2,   5, 4, 3,  31, 4, 4,                   5, 4, 1,  0, 4, 2,  7, 4, 3,   31, 4, 4}));
		
		melodies.add(new Melody(33, ScaleMode.MIXED, "Amsterdam", new int[]{0, 4, 1,  7, 4, 1,     21, 4, 2,  16, 4, 2,                5, 4, 1,  0, 4, 1,   5, 4, 3, 7, 4, 3}));
		


		melodies.add(new Melody(35, ScaleMode.DUR, "Skip Lou", new int[]{0, 8, 1,  31, 8, 1,     0, 8, 1,  31, 4, 1,  0, 4, 1   }));
		
		melodies.add(new Melody(36, ScaleMode.MOLL, "Crazy Frog", new int[]{21, 8, 1,  21, 2, 1,     7, 2, 1,   21, 4, 2}));
		
		melodies.add(new Melody(37, ScaleMode.DUR, "Susanna", new int[]{0, 8, 1,  0, 4, 1,  31, 4, 1,      0, 8, 1,  31, 4, 1,    0, 4, 1 }));

		melodies.add(new Melody(38, ScaleMode.DUR, "Sailor", new int[]{0, 8, 0,  5, 4, 0,   0, 4, 0   }));
		melodies.add(new Melody(39, ScaleMode.DUR, "Old Sailor", new int[]{0, 8, 0,  5, 4, 1,   0, 4, 2   }));

		
		/////////// MINORS /////////////

		melodies.add(new Melody(40, ScaleMode.MOLL, "The End", new int[]{14, 4, 1,  21, 4, 1,   16, 4, 1,  21, 4, 1 }));
		melodies.add(new Melody(41, ScaleMode.MOLL, "Long End", new int[]{14, 4, 1,  21, 4, 2,   16, 4, 3,  21, 4, 4 }));
		
		melodies.add(new Melody(42, ScaleMode.MOLL, "Hope", new int[]{21, 4, 1,  0, 4, 1,   7, 4, 1,  5, 4, 1 }));
		melodies.add(new Melody(43, ScaleMode.MOLL, "Big Hope", new int[]{21, 4, 1,  0, 4, 2,   7, 4, 3,  5, 4, 4 }));
		
		melodies.add(new Melody(44, ScaleMode.MOLL, "Routine", new int[]{21, 4, 1,  5, 4, 1,   7, 4, 1,  21, 4, 1 }));
		melodies.add(new Melody(45, ScaleMode.MOLL, "Fat Routine", new int[]{21, 4, 1,  5, 4, 2,   7, 4, 3,  21, 4, 4 }));
		
		melodies.add(new Melody(46, ScaleMode.MOLL, "March", new int[]{21, 4, 1,  16, 4, 1,   14, 4, 1,  21, 4, 1,     21, 4, 2,  14, 4, 2,   16, 4, 2,  21, 4, 2 }));


		melodies.add(new Melody(47, ScaleMode.DUR, "Wildlife", new int[]{0, 4, 1,   7, 4, 1,  5, 4, 1,  0, 2, 1,  31, 2, 1}));
		
		
		melodies.add(new Melody(48, ScaleMode.MOLL, "Rock Xtreme", new int[]{24, 4, 1,   29, 4, 2,   24, 4, 3,  31, 2, 4,  29, 2, 5 }));
		
		melodies.add(new Melody(49, ScaleMode.MOLL, "Chill Out", new int[]{38, 4, 1,   7, 4, 1,   0, 4, 1,   21, 4, 1}));
		melodies.add(new Melody(50, ScaleMode.MOLL, "Rock'n Roll", new int[]{24, 4, 1,   29, 4, 1,  24, 4, 1,   31, 2, 1 ,    5, 2, 1}));
		
		// Runs before sorting, while index 0 still holds the empty melody.
		addTransposedVariants();
		sortMelodies();
		
		if (chords == null)  AppUtils.logDebug("Sample Init Error: We got no chordnumbers.");
	}

	
	
	
	
	/**
	 * Static catalog shared by all samples; empty until init fills it.
	 */
	static ArrayList<Melody> melodies = new ArrayList();
	
	/**
	 * Evaluated when the class loads, so Komponist.getStringById must already work by then. The
	 * four named entries follow the order of the chord blocks.
	 */
	static String[] chordTypeNames = new String[]{
		Komponist.getStringById(R.string.Major),
		Komponist.getStringById(R.string.Minor),
		Komponist.getStringById(R.string.Major7),
		Komponist.getStringById(R.string.Minor7),
		Komponist.getStringById(R.string.unknown),
		Komponist.getStringById(R.string.unknown),
	};

	static int pianoIndex;
	static int bassIndex;
	static int synthIndex;
	static int baseDrumIndex;
	static int crashIndex;
	static int clapIndex;
	static int hatIndex;
	static int snareIndex;
	static int fMajorIndex;
	static int cMajorIndex;
	static int aMinorIndex;
	/**
	 * Instrument value used for metronome clicks; transpose leaves notes with this instrument
	 * unchanged.
	 */
	static int defaultKind = 0;
	
	
	
	
	
	
	
	
	
	

	/**
	 * Returns ten lists, but only indexes 0 and 1 are filled, one per slot in the intro loop. For
	 * each slot and catalog melody, each melody position takes the first variation in the same
	 * part and not excluded whose bars equal that position's duration and whose matchState allows
	 * it. A melody is kept only if every position finds a sample. Variations are scored through
	 * their shared matchState fields, so calls must not overlap.
	 */
	public static ArrayList[] matchPatterns(ArrayList variations, int currentPart) {
		
		// Lists at indexes 2 to 9 are returned empty.
		ArrayList[] matchedEntries = new ArrayList[10];
		for (int i=0; i<10; i++) matchedEntries[i] = new ArrayList();
		
		MelodyEntry[] chosenEntries = new MelodyEntry[10];

		
		for (int i=0;i<10;i++){
			if(currentPart == 1) {
					chosenEntries[i] = Komponist.melodyEntries[i];
			} else
			if(currentPart == 2) {
				chosenEntries[i] = Komponist.chorusEntries[i];
			} else 			
			if(currentPart == 3) {
				chosenEntries[i] = Komponist.soloEntries[i];
			} else { AppUtils.logDebug("Impossible Part is searched for"); chosenEntries[i] = null;};
		}
		
		// intro is the slot being filled: 0 or 1.
		for(int intro=0; intro<2; intro++) {
			for(int melodyIndex=0;melodyIndex<melodies.size();melodyIndex++) {
	
				ArrayList matchedSamples = new ArrayList();
				boolean matched = true;
				
				
				// Every melody attempt starts from clean state, so claims from the previous melody
				// do not carry over.
				for(int i=0;i<variations.size();i++)
					((Sample)variations.get(i)).matchState = 0;
				
				// samples already used by earlier slots are blocked
				for(int earlierSlot = 0; earlierSlot < intro; earlierSlot++)  {
					// Blocking uses the entries currently stored in Komponist for the earlier
					// slots, not the matches made in this call.
					if (chosenEntries[earlierSlot] != null) for(int i=0;i<chosenEntries[earlierSlot].notes.size();i++) {
						chosenEntries[earlierSlot].notes.get(i).matchState = -1;
					
					}
				}
			
				boolean mayStart;

				// The melodyIndex > 0 test comes first and short-circuits, so the empty melody's
				// pitches[0] is never read.
				mayStart = melodyIndex > 0 &&
				(chords[melodies.get(melodyIndex).pitches[0]].id == cMajorIndex ||
				chords[melodies.get(melodyIndex).pitches[0]].id == aMinorIndex);

				if (melodyIndex == 0) mayStart = true;
				
				// In the melody part, slot 0 only accepts melodies that open on C major (index 0)
				// or A minor (index 21).
				if (currentPart == 1 && intro == 0 && mayStart == false) continue;
				
				
				for(int i=0;i< melodies.get(melodyIndex).pitches.length;i++) {
	
					boolean foundSomething = false;
					
					for(int j=0;j<variations.size();j++) {
						
						// A sample claimed at volume v in slot 1 gets matchState 101 and can be
						// reused only at another volume-1 position of that slot. A position with
						// volume 0 accepts any sample, including one blocked with -1.
						if (
								(((Sample)variations.get(j)).bars) == melodies.get(melodyIndex).durations[i] 
								&& (
										(((Sample)variations.get(j)).matchState == 0) 
										|| melodies.get(melodyIndex).volumes[i] == 0
										// may take any matchstate
										|| (((Sample)variations.get(j)).matchState == melodies.get(melodyIndex).volumes[i]+intro*100)
										// matchstate==peak once allowed for future (other slot)
								)
								&& ((Sample)variations.get(j)).part == currentPart 
								&& !((Sample)variations.get(j)).excluded
						)
							{
									// only the first matching sample is taken for this position
									if (!foundSomething) {
										((Sample)variations.get(j)).matchState = melodies.get(melodyIndex).volumes[i]+intro*100;
										
										matchedSamples.add(variations.get(j));
									}
									foundSomething = true;
							}
					}
					// One empty position rejects the whole melody, but the loop keeps going, so
					// matchState values claimed so far stay set until the next reset.
					if (foundSomething == false) matched = false;
				}
				if (matched == true) {
					// matchedSamples holds one sample per melody position, in position order.
					matchedEntries[intro].add(new MelodyEntry(melodies.get(melodyIndex), matchedSamples));
				} else {
					if (melodyIndex == 0) AppUtils.logDebug("Impossible: didn't find any patterns for Melody 0 on "+ intro );
				}
			}
		}	
		
		return matchedEntries;
	}

	/**
	 * Linear search. An unknown id logs and returns melodies.get(0), the empty melody; before init
	 * the list is empty and get(0) throws IndexOutOfBoundsException.
	 */
	public static Melody findMelodyById(int id) {
		for(int i=0;i<melodies.size();i++)
			if(melodies.get(i).id == id)
				return melodies.get(i);
		AppUtils.logDebug("MelodyFromID: could not find melody id " + id);
		return melodies.get(0);		
	}
	
	/**
	 * Stored titles are compared with each newline replaced by two spaces, so callers pass that
	 * display form.
	 */
	public static Melody findMelodyByName(String key) {
		for(int i=0;i<melodies.size();i++)
			if(melodies.get(i).title.replace("\n", "  ").equals(key))
				return melodies.get(i);
		AppUtils.logDebug("MelodyFromName: could not find melody *" + key + "*");
		return melodies.get(0);		
	}
	
	
	
	/**
	 * Exchange sort by String.compareTo, which is case-sensitive and places uppercase letters
	 * before lowercase ones.
	 */
	private static void sortMelodies() {
		for(int i = 0; i < melodies.size()-1; i++)
			for(int j = i+1; j<melodies.size(); j++)
				if (melodies.get(i).title.compareTo(melodies.get(j).title)>0) {
					Melody t = melodies.get(i);
					melodies.set(i, melodies.get(j));
					melodies.set(j, t);
				}
	}
	
	
	// adds copies of every melody with durations stretched by 2 to 8
	private static void addTransposedVariants() {
		// size is taken before adding, so only the original melodies are stretched and new
		// variants are never stretched again.
		int size = melodies.size();
		
		// Starts at 1 to skip the empty melody at index 0.
		for(int i = 1; i<size; i++) {
			for(int j = 2; j <= 8; j++) {
				Melody v = melodies.get(i).copy();
				
				// Ids are offset by a million per step, so the x2 copy of id 5 becomes 1000005 and
				// the x8 copy becomes 7000005.
				v.id += 1000000 * (j-1);
				// Suffixes: 2 gives XL, 4 gives XXL, 8 gives XXXL, and 3, 5, 6 and 7 give x3, x5,
				// x6 and x7.
				if (j==2) v.title += " XL"; else if (j==4) v.title += " XXL"; else if (j==8) v.title += " XXXL"; else v.title += " x" + j;
				for(int k = 0; k < v.pitches.length; k++) v.durations[k] *= j;
				v.totalLength*=j;
				melodies.add(v);
			}
		}
	}



	/**
	 * Places copies of s2's notes after this sample's nominal end, taken from bars and tempo
	 * rather than from the last note. With 4 bars at tempo 120, dur is 2000, so a note of s2 at
	 * 500 lands at 2500. s2's start times are used as they are, in milliseconds.
	 */
	public void append(Sample s2) {
		long dur = duration();
		
		for(int i=0; i < s2.notes.size(); i++) {
			Tune n = ((Tune)s2.notes.get(i)).copy();
			n.startTime += dur;
			notes.add(notes.size(), n);
		}
		bars += s2.bars;
	}

	public void seek(int position) {
		if (notes.size() != 0) {
			// Ends on the first note starting at or after position; if none does, it stops on the
			// last note. An empty list changes nothing.
			noteIndex = 0;
			while (((Tune)notes.get(noteIndex)).startTime < position && noteIndex + 1 < notes.size()) noteIndex++;
			// Sets the reference point back by position ms, so the elapsed time since startTime
			// equals the seek position.
			startTime = AppUtils.uptime() - position;
		}
	}

    /**
     * android.os.Handler() binds to the Looper of the thread that builds the Sample; building one
     * on a thread without a Looper throws.
     */
    final  Handler handler = new Handler();

	/**
	 * Always restarts from the first note, whatever seek set earlier.
	 */
	public void play(boolean muted) {
		this.muted = muted;
		playState=1;
		startTime=AppUtils.uptime();
		noteIndex=0;
		// playbackTask is the PlaybackTicker made for this sample, run on the handler's thread
		// after 10 ms.
		handler.postDelayed(playbackTask, 10);
	}
	/**
	 * Changes notes in place and returns this for chaining, so calling it twice applies the
	 * effects twice.
	 */
	public Sample applyEffects(int slot) {
		for(Iterator it=notes.iterator(); it.hasNext();) {			
			Tune n = (Tune)it.next();

			// Linear fade from 1 at the start to 0 at duration(); with duration 2000 a note at 500
			// gets volume 0.75, and notes past the end clamp to 0.
			if(slot == 2 && Arrangement.currentFlags.fadeout)
				n.volume = Math.max(0, 1.0f- n.startTime / (float)duration());
			if(slot > 0 && Arrangement.currentFlags.transpose)
				n.pitch = n.pitch + 1;
		}		
		return this;
	}

	/**
	 * Only clears the flag; no handler callbacks are removed here.
	 */
	public void stop() {
		playState = 0;
	}
	
	


	/**
	 * Moves each start to the nearest multiple of the beat length, with an exact half rounding up.
	 */
	public void quantize(float speed) {
		
		
		// Beat length in ms: at speed 120 it is 500, so a note at 740 (1.48 beats) goes to 500 and
		// one at 760 (1.52 beats) goes to 1000.
		double beatLength = 60*1000.0 / speed;
		AppUtils.logDebug("Normalize to speed "+beatLength);

		for (int i=0;i<notes.size();i++){
			Tune n = (Tune) notes.get(i);
			
			if (n.startTime / beatLength - (int)(n.startTime / beatLength) < 0.5) n.startTime = (long)((long)(n.startTime / beatLength)*beatLength);
			else n.startTime = (long) ((long)(n.startTime / beatLength)*beatLength+beatLength);
			
			notes.set(i, n);
		}
	}

	
	/**
	 * Inserts copies of s2's notes before the first existing note that starts strictly later, so
	 * at equal times s2's note goes after the existing ones. Both lists are assumed sorted by
	 * start time.
	 */
	public void mergeWith(Sample s2) {
		int i = 0;
		int it2Index = 0;
		
		while (i<s2.notes.size() && it2Index < notes.size()) {
			
			
			// After an insert, it2Index points at the new note. The next s2 note is not earlier,
			// so the index then moves past it.
			if (((Tune)notes.get(it2Index)).startTime > ((Tune)s2.notes.get(i)).startTime) {
				notes.add(it2Index, ((Tune)s2.notes.get(i)).copy());
				i++;
				continue;
			}
			it2Index++;
		}
		
		// s2 notes starting after every existing note are appended at the end.
		for (;i<s2.notes.size();i++) {
			notes.add(s2.notes.get(i));
		}
		
		// Uses the longer length, since both note sets start at time zero.
		bars = Math.max(bars, s2.bars);

		
	}


	/**
	 * Order matters: padToBar rounds the bars that updateLength just set, and findBestChord weighs
	 * notes near bars/2.
	 */
	public void finishSetup() {
		updateLength();
		padToBar();
		findBestChord();
	}

	
	/**
	 * Inserts a click note before each note for every beat time up to that note's start, then adds
	 * clicks until there is one per bar.
	 */
	public void addMetronomeBeats(float speed) {
		int time = 0;
		int count=0;
		float beatLength = 60*1000 / speed;
	
		for (int i=0;i<notes.size();i++)
		{
			Tune n= (Tune) notes.get(i);
			while (n.startTime >= time) {
				// i is raised with every insert so it still points at note n, and the for loop
				// then moves past n.
				notes.add(i , new Tune(1, time, defaultKind));
				i++; 
				// time is an int, so the compound add truncates each step. At speed 90, beatLength
				// 666.67 gives clicks at 0, 666, 1332.
				time+=beatLength;
				count++;
			}
		}
		
		// With an empty list the first loop does nothing, so 4 bars give clicks at 0, 1, 2 and 3
		// beat lengths.
		while (count < bars) {
			count++;
			notes.add(notes.size() , new Tune(1, time, defaultKind));
			time+=beatLength;
		}
	}

	
	/**
	 * Shifts every non-metronome note by diff semitones and rotates chordIndex within its block of
	 * 12.
	 */
	public void transpose(int diff) {
		for (int i=0;i<notes.size();i++) {
			if (((Tune)notes.get(i)).instrument != defaultKind)
				((Tune)notes.get(i)).pitch+=diff;
		}
		
		while (diff < 0) diff += 12;
		// diff was first raised to 0..11 so the modulo stays non-negative. Example: A minor 21
		// with diff 3 gives 12 + 0 = 12 (C minor); diff -2 becomes 10 and gives 12 + 7 = 19 (G
		// minor).
		chordIndex = ((chordIndex / 12) *12) + ((chordIndex + diff) % 12);		
	}
	
	
	
	/**
	 * Rescales to the global tempo first, so the beat positions read by adjustToChord match that
	 * tempo.
	 */
	public void applyNormalize() {
		setTempo((float)Komponist.tempo);			
		if (Komponist.autoTune) adjustToChord();		
	}


	/**
	 * Last note start converted to beats, plus 1.25, truncated; at tempo 120 a last note at 3000
	 * ms is 6 beats, giving 7. An empty list gets 4.
	 */
	public void updateLength()
	{
		if (notes.size()==0) bars=4;
		else		
			bars = (int) ((((Tune)notes.get(notes.size()-1)).startTime / (float)1000 / (float) 60) * tempo + 1.25);
	}


	public void padToBar() {
		// Rounds up to a multiple of 4 but keeps 1 and 2: 3 gives 4, 7 gives 8, and 0 stays 0.
		if (bars != 1 && bars != 2 && bars % 4 != 0) bars = bars + (4 - bars % 4);
	}


	/**
	 * Scores all 48 chords against the notes and keeps the highest score. Strict > keeps the
	 * earlier chord on a tie, and with no notes every sum is 0, so chordIndex becomes 0.
	 */
	public void findBestChord()
	{
		if (chords==null){
			AppUtils.logDebug("FindBestChord Error: We don't have chords.");
			// Ends the whole process when init has not run.
			System.exit(-1);	
		}
		int winnerIndex=0;
		float lastW = 0;
		
		for (int i=0; i<chords.length; i++)
		{
			
			float sum = 0;
			for (int j=0;j<notes.size(); j++)
			{
				float weight;
				// Notes within 0.1 beat of the start weigh 2, notes within 0.1 beat of the
				// midpoint weigh 1, and all others weigh 0.5.
				if (((Tune)(notes.get(j))).startTime / (float)1000 / (float)60 * tempo < 0.1)
					weight=2;
				else if (Math.abs(((Tune)(notes.get(j))).startTime / (float)1000 / (float)60 * tempo - bars/2) < 0.1)
					weight=1;
				else
					weight=0.5f;
						
				// Pitch 1 is pitch class 0; pitches below 1 wrap round to the same classes.
				int k =  ((((Tune)notes.get(j)).pitch - 1) % 12 + 12) % 12; 
				for (int ii=0;ii<chords[i].tones.length; ii++)
				{
					// A root match counts double. Example: one note of pitch 1 at time 0 scores 4
					// for C major, 3.92 for C7 after the 0.98 factor, and 2 for any chord holding
					// class 0 as a non-root, so C major wins.
					if (k == chords[i].tones[ii] && ii == 0)
					{
						sum += 2*weight;
					} else if (k == chords[i].tones[ii] && ii > 0)
					{
						sum += weight;
					} 
				}
				
				// Applied after every note rather than once per chord, so the contributions of
				// earlier notes are reduced more times.
				if (chords[i].tones.length >= 4)
					sum *= 0.98f;
			}
			
			if (sum > lastW)
			{
				winnerIndex=i;
				lastW = sum;
			}
		}

		chordIndex = winnerIndex;
		
	}
	
	

		

	
	public void adjustToChord() {
		for (int i=0;i< notes.size();i++) {
			
			// Beat number rounded; at tempo 120 a note at 750 ms is 1.5 beats and rounds to 2.
			int beat = Math.round(((Tune)notes.get(i)).startTime*tempo / 1000 / 60);
			// Odd blocks are the minor and minor-seventh chords. There a note a major third above
			// the root drops a semitone, and in major-type chords a minor third is raised. For A
			// minor, root 9 plus 4 is class 1, so C# becomes C.
			if (chordIndex / 12 % 2 ==1)
			{
				if (AppUtils.positiveMod(((Tune)notes.get(i)).pitch-1,12) == AppUtils.positiveMod(chords[chordIndex].tones[0]+4,12))
					((Tune)notes.get(i)).pitch--;
			} else
			{
				if (AppUtils.positiveMod(((Tune)notes.get(i)).pitch-1,12) == AppUtils.positiveMod(chords[chordIndex].tones[0]+3,12))
					((Tune)notes.get(i)).pitch++;
			}
								
			// notes on even beats are moved up onto a chord note
			if(beat%2 == 0) {
				// Raises the pitch one semitone at a time until its class is a chord tone; every
				// chord has at least three tones, so this ends within 11 steps.
				boolean found = false;
				while (!found) {
					for(int j=0;j<chords[chordIndex].tones.length;j++) {
						if (AppUtils.positiveMod(((Tune)notes.get(i)).pitch-1,12) == chords[chordIndex].tones[j]) found = true;
					}
					if (!found) {
						((Tune)notes.get(i)).pitch++;
					}
				}
			}
		}
			      		
	}
	
	/**
	 * Delegates to Mp3Renderer with this sample; popupParentId, fileName and onDone pass through
	 * unchanged.
	 */
	public void renderMp3(Activity activity, final int popupParentId, final String fileName, final Runnable onDone) {
		
		Mp3Renderer.render(activity, popupParentId, this, fileName, onDone);
		  
	}


	/**
	 * Example: 8 bars at tempo 120 gives 4000 ms. A zero tempo yields Infinity, which the long
	 * cast clamps to Long.MAX_VALUE.
	 */
	public long duration() {
		return (long) (60 * 1000.0 * bars/tempo);
	}

	/**
	 * Created with every Sample and bound to it, so play can post it without building a new task.
	 */
	Runnable playbackTask = new PlaybackTicker(this);

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so checked exceptions pass through
		// without a throws clause. The method never returns; the caller's throw keyword only
		// satisfies the compiler.
		throw (T) thrown;
	}

}
