/*
 * Holds a position and the list of Sample items placed at it.
 */
package org.obvibex.komponist;

import java.util.ArrayList;

class SongSlot {
    public int position;
    public ArrayList<Sample> items = new ArrayList();
}
