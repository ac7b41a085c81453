package org.obvibex.komponist;

import android.util.Pair;

import app.util.FileHelper;
import app.util.SoundPlayer;
import app.util.AppUtils;

/**
 * Defines tune objects to be played in songs.
 * <p/>
 * The pitch defines the frequency of the wave that should be played.
 * This is not absolute, it's relative to the pitch when loading the sound into the soundpool.
 * <p/>
 * The startTime is the offset in ms from the start of the song.
 */
class Tune {
    /**
     * Pitch in half steps, relative to the loaded sounds of the instrument.
     */
    public int pitch;
    /**
     * Start time of a tune relative to the start time of the song in ms
     */
    public long startTime;
    /**
     * Instrument for that specific tune in a layer
     */
    public int instrument;
    /**
     * Tone index, stored and serialized with the tune.
     */
    public int toneIndex;
    /**
     * Relative volume from 0-1
     */
    public float volume;

    /**
     * Constructor with pitch and start time, using the default instrument.
     *
     * @param val  Pitch in half steps
     * @param time Start time relative to the song start in ms
     */
    public Tune(int val, long time) {
        pitch = val;
        startTime = time;
        // Default instrument
        instrument = Sample.pianoIndex;
        // Both shorter constructors default toneIndex to 1 and volume to 1.0.
        toneIndex = 1;
        // Full relative volume to be initialized
        volume = 1.0f;
    }

    /**
     * Constructor with value and custom instrument-Index.
     *
     * @param val        Pitch in half steps
     * @param instrument Instrument that the tune uses
     */
    public Tune(int val, long time, int instrument) {
        pitch = val;
        startTime = time;
        // Store instrument
        this.instrument = instrument;
        toneIndex = 1;
        // Full relative volume to be initialized
        volume = 1.0f;
    }

    /**
     * All allowed values are given by parameters
     *
     * @param val        Pitch in half steps
     * @param instrument Instrument that the tune uses
     * @param toneNumber Tone index of the tune
     */
    public Tune(int val, long time, int instrument, int toneNumber, float vol) {
        pitch = val;
        startTime = time;
        // Store instrument
        this.instrument = instrument;
        toneIndex = toneNumber;
        volume = vol;
    }

    /**
     * Reads a tune in the format written by |toString()|.
     *
     * @param tuneStr   reader positioned at the tune's header line
     */
    public Tune(FileHelper tuneStr) {
        // Skips the "Tune" header line written by toString; its text is not checked.
        tuneStr.readLine();
        // Format version, not used
        Integer.valueOf(tuneStr.readLine());

        pitch = Integer.valueOf(tuneStr.readLine());
        startTime = Long.valueOf(tuneStr.readLine());
        instrument = Integer.valueOf(tuneStr.readLine());
        toneIndex = Integer.valueOf(tuneStr.readLine());
        volume = Float.valueOf(tuneStr.readLine());
        // A stored volume of 0 is read back as full volume, so a silent tune does not survive a
        // save and reload.
        if (volume == 0) {
            volume = 1.0f;
        }
    }

    public Tune copy() {
        return new Tune(pitch, startTime, instrument, toneIndex, volume);
    }

    /**
     * Picks the loaded sound of the instrument to use (index 0, 1 or 2, one octave apart)
     * and the playback rate for the pitch.
     */
    public Pair resolvePitch() {
        Pair<Integer, Float> resolved;
        // Pitch 18 and up prefers sound 2, 6 to 17 prefers sound 1, below 6 prefers sound 0; an
        // empty slot falls through to the others in the order shown. The rate is 0.5 * 2^((pitch +
        // shift - 1) / 12), with shift +12, 0 and -12 for sounds 0, 1 and 2. Example: pitch 13 on
        // sound 1 gives 0.5 * 2^1 = 1.0, the sound's own pitch, and pitch 1 gives 0.5. If no slot
        // is loaded, the last choice is still returned and its sound id is 0.
        if (pitch >= 18) {
            if (Sample.instruments[instrument].colors[2] != 0) {
                resolved = new Pair<>(2,
                        (float) (0.5 * Math.pow(2, (pitch - 12 - 1) / 12.f)));
            } else if (Sample.instruments[instrument].colors[1] != 0) {
                resolved = new Pair<>(1,
                        (float) (0.5 * Math.pow(2, (pitch - 1) / 12.f)));
            } else {
                resolved = new Pair<>(0,
                        (float) (0.5 * Math.pow(2, (pitch + 12 - 1) / 12.f)));
            }
        } else if (pitch >= 6) {
            if (Sample.instruments[instrument].colors[1] != 0) {
                resolved = new Pair<>(1,
                        (float) (0.5 * Math.pow(2, (pitch - 1) / 12.f)));
            } else if (Sample.instruments[instrument].colors[2] != 0) {
                resolved = new Pair<>(2,
                        (float) (0.5 * Math.pow(2, (pitch - 12 - 1) / 12.f)));
            } else {
                resolved = new Pair<>(0,
                        (float) (0.5 * Math.pow(2, (pitch + 12 - 1) / 12.f)));
            }
        } else {
            if (Sample.instruments[instrument].colors[0] != 0) {
                resolved = new Pair<>(0,
                        (float) (0.5 * Math.pow(2, (pitch + 12 - 1) / 12.f)));
            } else if (Sample.instruments[instrument].colors[1] != 0) {
                resolved = new Pair<>(1,
                        (float) (0.5 * Math.pow(2, (pitch - 1) / 12.f)));
            } else {
                resolved = new Pair<>(2,
                        (float) (0.5 * Math.pow(2, (pitch - 12 - 1) / 12.f)));
            }
        }
        return resolved;
    }

    public void play() {
        // Only logs; the tune is still played at volume 0.
        if (volume == 0) {
            AppUtils.logDebug("Playing a tune with volume 0");
        }
        // Instrument 0 always plays the metronome sound at full volume and normal rate, ignoring
        // pitch and volume.
        if (instrument == 0) {
            SoundPlayer.play(Sample.metronomeSound, 1.0f, 1.0f, 1, 1.0f);
            return;
        }
        Pair resolved = resolvePitch();
        // The casts rely on resolvePitch returning an Integer slot and a Float rate.
        int playColor = Sample.instruments[instrument].colors[(Integer) resolved.first];
        SoundPlayer.play(playColor, volume, volume, 1, (Float) resolved.second);
    }

    @Override
    public String toString() {
        // Format read back by Tune(FileHelper): header, version 1, pitch, startTime, instrument,
        // toneIndex and volume, each newline-terminated. The field order must match the reader.
        return "Tune\n1\n" + pitch + "\n" + startTime + "\n" + instrument + "\n" + toneIndex
                + "\n" + volume + "\n";
    }
}
