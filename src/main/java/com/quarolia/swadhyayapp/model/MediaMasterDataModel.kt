/*
 * Holds one media item's metadata read from a database row. fromCursor reads the cursor's current
 * row by column name and resolves the book's image path through MediaDatabase. isPaused is a
 * mutable flag that starts false.
 */
package com.quarolia.swadhyayapp.model

import android.content.Context
import app.data.MediaDatabase
import android.database.Cursor
import org.swadhyay.nidhanam.R

class MediaMasterDataModel(val mediaID: String, val bookId: String, val mediaName: String,
                           val mediaShortDesc: String?, val mediaSize: String,
                           val mediaSizeMeasure: String, val mediaURL: String,
                           val imgPath: String, val duration: String,
                           val pages: String?, val mediaImageURL: String, val isFeatured: Boolean
) {

    private var playlistId: Int = 0
    var isPaused = false

    companion object {
        @JvmStatic
        fun fromCursor(cursor: Cursor, context: Context): MediaMasterDataModel {
            val bookId = cursor.getString(cursor.getColumnIndex("BookID"))
            // imgPath joins the serverImagePath string resource, a slash and MediaDatabase's image
            // URL for this bookId, so each row costs one extra MediaDatabase call.
            val imgPath = context.resources.getString(R.string.serverImagePath) + "/" + MediaDatabase.getBookImageUrl(context, bookId)
            val mediaId = cursor.getString(cursor.getColumnIndex("MediaID"))
            val mediaName = cursor.getString(cursor.getColumnIndex("MediaName"))
            val mediaShortDesc = cursor.getString(cursor.getColumnIndex("MediaShortDescription"))
            val mediaSize = cursor.getString(cursor.getColumnIndex("MediaSize"))
            val mediaSizeMeasure = cursor.getString(cursor.getColumnIndex("MediaSizeMeasure"))
            val mediaUrl = cursor.getString(cursor.getColumnIndex("MediaUrl"))
            val mediaDuration = cursor.getString(cursor.getColumnIndex("MediaDuration"))
            val pages = cursor.getString(cursor.getColumnIndex("BookPages"))
            val mediaImageUrl = cursor.getString(cursor.getColumnIndex("MediaImageUrl"))
            // IsFeatured may be absent: getColumnIndex then returns -1, giving false. Only a
            // stored 1 counts as featured, so 0 or 2 both give false.
            val isFeatured = cursor.getColumnIndex("IsFeatured").let { it >= 0 && cursor.getInt(it) == 1 }
            return MediaMasterDataModel(mediaId, bookId, mediaName, mediaShortDesc, mediaSize,
                mediaSizeMeasure, mediaUrl, imgPath, mediaDuration, pages, mediaImageUrl, isFeatured)
        }
    }
}
