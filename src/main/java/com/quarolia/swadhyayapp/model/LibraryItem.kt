package com.quarolia.swadhyayapp.model

// --- Library Item Model ---

data class LibraryItem(
    val bookName: String,
    val bookAuthor: String?,
    val bookId: String,
    val imagePath: String,
    val hasPurchased: String? = null,
    val bookExist:  Boolean,
    val shortDesc : String? = null,
    val publishDate : String? = null
) {
    // Secondary constructor without short description and publish date
    constructor(
        BookTitle: String,
        Author: String,
        BookID: String,
        imgPath: String,
        IsPurchased: String,
        bookExist: Boolean
    ) : this(BookTitle, Author, BookID, imgPath, IsPurchased, bookExist, null, null)
}
