/*
 * Kinds of section an arrangement is made of; Arrangement adds INTRO only through the intro flag.
 */
package org.obvibex.komponist;

public enum PartType {
    MELODY, CHORUS, SOLO, INTRO
}
