/*
 * Flattens a list of sections into one RecyclerView list in which each section takes one header
 * position followed by its rows. getItemCount, getItemViewType and onBindViewHolder walk the
 * sections the same way, so they must stay in step: the last two subtract each section's size
 * until the position falls inside one. onCreateViewHolder then inflates a plain header view or a
 * LibraryViewHolder row by type. addSection and clear change the list without notifying the
 * RecyclerView.
 */
package sections;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LibraryViewHolder;

import java.util.ArrayList;

import org.swadhyay.nidhanam.R;

/**
 * A list of sections, each a header row followed by its own rows: the search results ("Albums",
 * "Songs") and the downloads page (one section per album).
 */
public class TypeSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
    }

    public void clear() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            // Each section adds its header plus its rows: sections of 2 and 3 rows give 7
            // positions.
            count += 1 + section.getItemCount();
        }
        return count;
    }

    /**
     * 0 for a section header, 1 for a row.
     */
    @Override
    public int getItemViewType(int position) {
        for (Section section : sections) {
            if (position == 0) {
                return 0;
            }
            if (position <= section.getItemCount()) {
                return 1;
            }
            // Skips this whole section: with sections of 2 and 3 rows, position 4 becomes 1 after
            // the first section, so it is the second section's first row.
            position -= 1 + section.getItemCount();
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_header, parent, false);
            return new RecyclerView.ViewHolder(header) {
            };
        }
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popular_search_recyclerview, parent, false);
        return new LibraryViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections) {
            if (position == 0) {
                ((TextView) holder.itemView).setText(section.title);
                return;
            }
            if (position <= section.getItemCount()) {
                // The header holds in-section position 0, so position - 1 is the row index the
                // section expects: position 1 binds row 0.
                section.bindItem((LibraryViewHolder) holder, position - 1);
                return;
            }
            position -= 1 + section.getItemCount();
        }
    }
}
