/*
 * Scale mode of a Melody: DUR, MOLL or MIXED.
 */
package org.obvibex.komponist;

public enum ScaleMode {

    DUR, MOLL, MIXED

}
