package org.obvibex.komponist;

import app.util.AppUtils;

/**
 * Defines Melody objects.
 * <p/>
 * A melody consists of consecutive notes defined as pitches, durations and volumes.
 * The number of each of these definitions must be identical, otherwise the melody
 * doesn't make sense.
 */
class Melody {
    public int id;
    public ScaleMode mode;
    public String title;
    public int[] pitches;
    public int[] durations;
    public int[] volumes;
    int totalLength;

    /**
     * Constructor that reads the Arrays from an int-Array-object.
     * Splits a flat array of (pitch, duration, volume) triples into 3 one-dimensional Arrays.
     *
     * @param dat  Array consisting of pitches, durations and volumes
     */
    Melody(int newId, ScaleMode newMode, String newTitle, int[] dat) {
        this.id = newId;
        this.title = newTitle;
        this.mode = newMode;
        // Arrays are sized before the length check, so rejected input leaves zero-filled arrays
        // rather than null ones.
        this.pitches = new int[dat.length / 3];
        this.durations = new int[dat.length / 3];
        this.volumes = new int[dat.length / 3];
        // A length not divisible by 3 is rejected: totalLength stays 0 and every array entry stays
        // 0.
        if (dat.length % 3 != 0) {
            AppUtils.logDebug("Wrong Melody Array - cannot create Melody.");
            totalLength = 0;
            return;
        }
        int total = 0;
        // Example: {60, 4, 100, 62, 2, 80} gives pitches {60, 62}, durations {4, 2}, volumes {100,
        // 80} and totalLength 6.
        for (int i = 0; i < dat.length / 3; i++) {
            this.pitches[i] = dat[i * 3];
            this.durations[i] = dat[i * 3 + 1];
            total += durations[i];
            this.volumes[i] = dat[i * 3 + 2];
        }
        this.totalLength = total;
    }

    /**
     * Constructor that reads the Arrays from 3 int-Array-objects.
     *
     * @param pitches   Array containing the pitches for the played notes
     * @param durations Array containing the duration of the notes
     * @param volumes   Array containing the volumes of the notes
     */
    Melody(int newId, ScaleMode newMode, String newTitle, int[] pitches, int[] durations, int[] volumes) {
        this.id = newId;
        this.title = newTitle;
        // The arrays are kept without copying, so the caller's later changes show up here. Callers
        // must pass arrays of equal length; only durations is read.
        this.pitches = pitches;
        this.durations = durations;
        this.volumes = volumes;
        this.mode = newMode;
        int total = 0;
        for (int i = 0; i < durations.length; i++) {
            total += durations[i];
        }
        this.totalLength = total;
    }

    /**
     * The three arrays are cloned, so changing the copy leaves this melody untouched; mode and
     * title are shared but cannot change.
     */
    public Melody copy() {
        return new Melody(id, mode, title, pitches.clone(), durations.clone(), volumes.clone());
    }
}
