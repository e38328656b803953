/*
 * An image button that cycles a three-valued repeat state on each click and mirrors it in the
 * image level and in a RepeatModeListener. Clicks and outside callers both go through setState, so
 * the field, the drawable level and the listener stay in step.
 */
package com.quarolia.swadhyayapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import app.data.RepeatMode;
import app.listeners.RepeatModeListener;

/**
 * The player's repeat button: each click steps OFF (0) -> ONE (1) -> ALL (2) -> OFF and tells the
 * listener. The state is also the image level, so a level-list drawable shows it.
 */
public class RepeatButton extends AppCompatImageButton implements View.OnClickListener {
    public static final int OFF = 0;
    public static final int ONE = 1;
    public static final int ALL = 2;

    /**
     * Starts at OFF without going through setState, so the listener is not told of the initial
     * state.
     */
    public int state = OFF;
    public RepeatModeListener repeatChangeStateListener;

    public RepeatButton(Context context) {
        this(context, null);
    }

    public RepeatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The button registers itself as its own click listener, so a later setOnClickListener
        // call on it would replace the cycling.
        setOnClickListener(this);
    }

    public void setRepeatChangeStateListener(RepeatModeListener listener) {
        this.repeatChangeStateListener = listener;
    }

    /** Shows the state (OFF, ONE or ALL) and tells the listener. */
    public void setState(int state) {
        this.state = state;
        setImageLevel(state);
        if (repeatChangeStateListener != null) {
            // The state is used as an index into RepeatMode.values(), so the enum's declaration
            // order must match 0, 1 and 2.
            repeatChangeStateListener.applyRepeatMode(RepeatMode.values()[state]);
        }
    }

    @Override
    public void onClick(View v) {
        // Modulo 3 wraps ALL back to OFF: from 2, (2 + 1) % 3 = 0.
        setState((state + 1) % 3);
    }
}
