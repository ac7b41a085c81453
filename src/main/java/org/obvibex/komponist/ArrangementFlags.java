/*
 * Three option switches used when building arrangements; all start off.
 */
package org.obvibex.komponist;

class ArrangementFlags {
    public boolean fadeout = false;
    public boolean transpose = false;
    public boolean intro = false;
}
