/*
 * A single callback carrying the newly chosen RepeatMode.
 */
package app.listeners;

import app.data.RepeatMode;

/**
 * Told by the repeat button when the user picks another repeat mode.
 */
public interface RepeatModeListener {
    void applyRepeatMode(RepeatMode mode);
}
