/*
 * Groups library items under one category id and name, with all three set once in the constructor
 * and never replaced.
 */
package com.quarolia.swadhyayapp.model;

import java.util.ArrayList;

public class MusicCategoryParentModel {
    private final String categoryId;
    private final String categoryName;
    private final ArrayList<LibraryItem> libraryItems;

    public MusicCategoryParentModel(String categoryId, String categoryName, ArrayList<LibraryItem> libraryItems) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.libraryItems = libraryItems;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns the stored list itself rather than a copy, so any change a caller makes shows up in
     * this model.
     */
    public ArrayList<LibraryItem> getLibraryItems() {
        return libraryItems;
    }
}
