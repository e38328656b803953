// Stand-in for com.github.islamkhsh CardSliderAdapter (the card slider library is not served here):
// a RecyclerView adapter whose subclasses bind their cards in bindVH.
package com.github.islamkhsh;

import androidx.recyclerview.widget.RecyclerView;

/** Base adapter of the card slider's cards. */
public abstract class CardSliderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract void bindVH(VH holder, int position);

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        bindVH(holder, position);
    }
}
