package org.obvibex.komponist;

/**
 * One choice of a finetuning slider: the label shown, the value stored in project files and
 * slider positions, and the mode the song builder switches on.
 */
class Option {
    public String label;
    public int value;
    public int mode;

    Option(String label, int value, int mode) {
        this.label = label;
        this.value = value;
        this.mode = mode;
    }
}
