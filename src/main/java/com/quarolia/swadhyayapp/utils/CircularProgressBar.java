/*
 * A plain View that only records a maximum: setMax stores it in the public field max, and nothing
 * else in this class reads that field.
 */
package com.quarolia.swadhyayapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round progress indicator of the album page header.
 */
public class CircularProgressBar extends View {
    public int max;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
    }
}
