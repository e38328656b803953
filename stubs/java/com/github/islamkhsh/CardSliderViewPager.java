// Stand-in for com.github.islamkhsh CardSliderViewPager (the card slider library is not served
// here): a plain pager of cards, the paging done by the androidx ViewPager2 its base holds.
package com.github.islamkhsh;

import android.content.Context;
import android.util.AttributeSet;

import com.github.islamkhsh.viewpager2.ViewPager2;

/** The pager of the queue's cover cards in the full player. */
public class CardSliderViewPager extends ViewPager2 {

    public CardSliderViewPager(Context context) {
        super(context);
    }

    public CardSliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
