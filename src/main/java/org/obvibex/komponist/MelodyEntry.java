/*
 * Pairs a Melody with the list of Sample objects stored as its notes.
 */
package org.obvibex.komponist;

import java.util.ArrayList;

class MelodyEntry {
    public Melody melody;
    public ArrayList<Sample> notes;

    MelodyEntry(Melody melody, ArrayList notes) {
        this.melody = melody;
        this.notes = notes;
    }
}
