/*
 * Binds one titled group of search results, held as LibraryItem objects, to LibraryViewHolder
 * rows. The cover comes through Glide, from the local file when it exists and otherwise from the
 * remote path, and the book name becomes the title. Taps are reported by position to listener,
 * which is assigned after construction.
 */
package search;

import androidx.fragment.app.FragmentActivity;

import app.adapter.LibraryViewHolder;
import app.data.MediaDatabase;
import app.listeners.ItemClickListener;

import com.bumptech.glide.Glide;
import com.quarolia.swadhyayapp.model.LibraryItem;

import java.util.ArrayList;

import sections.Section;

/**
 * One section of the search results ("Albums" or "Songs"): a row per item with cover and title; a
 * tap on the row or its enter button goes to listener with the row's position.
 */
public final class SearchSection extends Section {
    public final FragmentActivity activity;
    public final ArrayList<LibraryItem> items;
    /**
     * Not set by the constructor; it must be assigned before any row is tapped, or the click
     * throws NullPointerException.
     */
    public ItemClickListener listener;

    public SearchSection(FragmentActivity activity, String title, ArrayList<LibraryItem> items) {
        super(title);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void bindItem(LibraryViewHolder holder, int position) {
        LibraryItem item = items.get(position);
        // A local copy of the image is preferred, as in PopularSearchAdapter.
        String fileName = MediaDatabase.getFileName(item.getImagePath());
        String imageUrl = MediaDatabase.mediaFileExists(activity, fileName)
                ? "file://" + MediaDatabase.getMediaImagePath(activity, fileName)
                : item.getImagePath();
        Glide.with(activity).load(imageUrl).centerCrop().into(holder.getCoverImage());
        holder.getTitleText().setText(item.getBookName());
        // The row and its enter button report the same captured position, so either tap opens the
        // same item.
        holder.getLayoutParent().setOnClickListener(v -> listener.onItemClick(position));
        holder.getEnterButton().setOnClickListener(v -> listener.onItemClick(position));
    }
}
