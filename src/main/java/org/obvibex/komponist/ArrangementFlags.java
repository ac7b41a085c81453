package org.obvibex.komponist;

/**
 * Options passed to Arrangement; here only intro changes the part list and the track settings.
 */
class ArrangementFlags {
    public boolean optionFlag = false;
    public boolean extraFlag = false;
    public boolean intro = false;
}
