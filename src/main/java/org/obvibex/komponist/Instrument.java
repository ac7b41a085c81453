package org.obvibex.komponist;

import android.content.Context;

import app.util.SoundPlayer;

/**
 * One instrument's set of up to three loaded sounds, which Tune treats as one octave apart.
 */
public class Instrument {
    int resourceIds[] = new int[3];
    /**
     * Holds SoundPlayer sound ids, not colors; 0 marks an empty slot, which Tune.resolvePitch
     * checks before using a slot.
     */
    int colors[] = new int[3];

    /**
     * Loads up to three sound resources into the sound pool and keeps their sound ids.
     * A resource id of 0 leaves its slot empty (sound id 0).
     *
     * @param context   the context
     * @param resId_PP  the resource id for slot 0
     * @param resId_MP  the resource id for slot 1
     * @param resId_MF  the resource id for slot 2
     */
    Instrument(Context context, int resId_PP, int resId_MP, int resId_MF) {
        resourceIds[0] = resId_PP;
        resourceIds[1] = resId_MP;
        resourceIds[2] = resId_MF;
        // Load resources
        if (resId_PP != 0) {
            colors[0] = SoundPlayer.loadSound(context, resourceIds[0]);
        } else {
            colors[0] = 0;
        }
        if (resId_MP != 0) {
            colors[1] = SoundPlayer.loadSound(context, resourceIds[1]);
        } else {
            colors[1] = 0;
        }
        if (resId_MF != 0) {
            colors[2] = SoundPlayer.loadSound(context, resourceIds[2]);
        } else {
            colors[2] = 0;
        }
    }
}
