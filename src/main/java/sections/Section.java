/*
 * Subclasses report their row count and bind a row by its index within the section, the header not
 * counted.
 */
package sections;

import app.adapter.LibraryViewHolder;

/**
 * One titled part of a TypeSearchAdapter list: a header row with the title, then the rows the
 * subclass binds.
 */
public abstract class Section {
    public final String title;

    public Section(String title) {
        this.title = title;
    }

    public abstract int getItemCount();

    public abstract void bindItem(LibraryViewHolder holder, int position);
}
