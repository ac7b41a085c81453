/*
 * Holds the catalogue of song arrangements. Each arrangement has an id, a display name and an
 * ordered list of part types. Both lookups call setFlags first, and setFlags clears and rebuilds
 * the static list, so every lookup returns a newly built Arrangement for the given flags. When the
 * intro flag changes, setFlags also shifts the per-track voice, bank and kit arrays in Komponist
 * by one slot, which adds or removes the settings at index 0 to match the INTRO part.
 */
package org.obvibex.komponist;

import java.util.ArrayList;

import org.obvibex.komponistfree.R;

public class Arrangement {
    /**
     * These are the flags the list was last built with. setFlags compares against them to detect
     * an intro change, and stores the caller's object itself rather than a copy.
     */
    public static ArrangementFlags currentFlags = new ArrangementFlags();
    public static ArrayList arrangements = new ArrayList();

    public String name = "";
    public int id;
    public ArrayList parts = new ArrayList();

    public Arrangement(int id, String name, PartType[] parts, ArrangementFlags flags) {
        this.id = id;
        this.name = name;

        // When intro is on, INTRO comes first, so an arrangement given 4 parts ends up with 5.
        if (flags.intro) {
            this.parts.add(PartType.INTRO);
        }

        for (PartType type : parts) {
            this.parts.add(type);
        }
    }

    /**
     * Returns the first rebuilt arrangement whose id matches, or null if none does. Ids are not in
     * list order; for example, id 8 is third.
     */
    public static Arrangement getById(int id, ArrangementFlags flags) {
        Arrangement result = null;

        setFlags(flags);

        for (int i = 0; i < arrangements.size(); i++) {
            if (((Arrangement) arrangements.get(i)).id == id) {
                result = (Arrangement) arrangements.get(i);
                break;
            }
        }

        return result;
    }

    /**
     * Works like getById but matches on the display name, so a null name matches nothing and
     * yields null.
     */
    public static Arrangement getByName(String name, ArrangementFlags flags) {
        Arrangement result = null;

        setFlags(flags);

        for (int i = 0; i < arrangements.size(); i++) {
            if (((Arrangement) arrangements.get(i)).name.equals(name)) {
                result = (Arrangement) arrangements.get(i);
                break;
            }
        }

        return result;
    }

    public static void setFlags(ArrangementFlags flags) {
        if (flags.intro && !currentFlags.intro) {
            // intro gets switched on: shift the track settings up to make room at index 0
            for (int i = Komponist.arrangement.parts.size(); i >= 0; i--) {
                // This walks from the top down so each slot is copied before it is overwritten.
                // For example, with 4 current parts, slots 4..0 move to 5..1.
                Komponist.trackVoices[i + 1] = Komponist.trackVoices[i];
                Komponist.trackBanks[i + 1] = Komponist.trackBanks[i];
                Komponist.trackKits[i + 1] = Komponist.trackKits[i];
            }

            // The freed first track gets fixed defaults: the first style, the first drama and the
            // second drum entry.
            Komponist.trackVoices[0] = FinetuneSong.styles[0];
            Komponist.trackBanks[0] = FinetuneSong.dramas[0];
            Komponist.trackKits[0] = FinetuneSong.drums[1];
        }

        if (!flags.intro && currentFlags.intro) {
            // intro gets switched off: shift the track settings back down
            for (int i = 0; i < Komponist.arrangement.parts.size(); i++) {
                // This walks upward so each slot reads its successor before that successor
                // changes. With 5 current parts, slots 1..5 move to 0..4, dropping the settings at
                // index 0.
                Komponist.trackVoices[i] = Komponist.trackVoices[i + 1];
                Komponist.trackBanks[i] = Komponist.trackBanks[i + 1];
                Komponist.trackKits[i] = Komponist.trackKits[i + 1];
            }
        }

        // This must come after both shift blocks, which compare the old currentFlags with the new
        // ones.
        currentFlags = flags;

        // Every entry is built anew, so Arrangement objects held elsewhere keep their old part
        // lists.
        arrangements.clear();
        arrangements.add(new Arrangement(1, Komponist.getStringById(R.string.ArrangementAllround), new PartType[]{PartType.MELODY, PartType.CHORUS, PartType.SOLO, PartType.MELODY}, flags));

        arrangements.add(new Arrangement(2, Komponist.getStringById(R.string.ArrangementRingtone), new PartType[]{PartType.MELODY, PartType.CHORUS, PartType.SOLO}, flags));
        arrangements.add(new Arrangement(8, Komponist.getStringById(R.string.ArrangementTwins), new PartType[]{PartType.MELODY, PartType.MELODY, PartType.CHORUS, PartType.MELODY, PartType.MELODY, PartType.SOLO, PartType.MELODY, PartType.MELODY}, flags));
        arrangements.add(new Arrangement(3, Komponist.getStringById(R.string.ArrangementRock), new PartType[]{PartType.MELODY, PartType.CHORUS, PartType.MELODY, PartType.CHORUS, PartType.SOLO, PartType.CHORUS, PartType.CHORUS}, flags));
        arrangements.add(new Arrangement(4, Komponist.getStringById(R.string.ArrangementSymphony), new PartType[]{PartType.MELODY, PartType.CHORUS, PartType.SOLO, PartType.CHORUS, PartType.SOLO, PartType.MELODY}, flags));
        arrangements.add(new Arrangement(5, Komponist.getStringById(R.string.ArrangementShortPop), new PartType[]{PartType.MELODY, PartType.MELODY, PartType.CHORUS, PartType.SOLO, PartType.MELODY, PartType.CHORUS}, flags));
        arrangements.add(new Arrangement(6, Komponist.getStringById(R.string.ArrangementLongPop), new PartType[]{PartType.MELODY, PartType.CHORUS, PartType.CHORUS, PartType.MELODY, PartType.CHORUS, PartType.CHORUS, PartType.MELODY, PartType.CHORUS, PartType.CHORUS}, flags));
        arrangements.add(new Arrangement(7, Komponist.getStringById(R.string.ArrangementEpic), new PartType[]{PartType.MELODY, PartType.MELODY, PartType.CHORUS, PartType.MELODY, PartType.CHORUS, PartType.SOLO, PartType.CHORUS}, flags));
    }
}
