/*
 * Three playback repeat settings: none, current item, or all.
 */
package app.data;

public enum RepeatMode {
    OFF,
    ONE,
    ALL
}
