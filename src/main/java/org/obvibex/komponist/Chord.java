/*
 * Serializable record of a chord: its id, its name and the tone array, stored without copying.
 */
package org.obvibex.komponist;

import java.io.Serializable;

class Chord implements Serializable {
    int id;
    String name;
    int[] tones;

    Chord(int id, String name, int[] values) {
        this.id = id;
        this.name = name;
        this.tones = values;
    }
}
