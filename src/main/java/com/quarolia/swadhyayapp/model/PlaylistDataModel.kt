/*
 * Carries a playlist's id, name, sortedItems string, image and media count, and implements
 * Parcelable so Android can flatten and rebuild it. writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package com.quarolia.swadhyayapp.model

import android.os.Parcel
import android.os.Parcelable

class PlaylistDataModel(
    var playlistId: Int,
    var playlistName: String?,
    var sortedItems: String?,
    var playlistImage: String?,
    var mediaCount: Int
) : Parcelable {
    /**
     * Starts from placeholder defaults, then overwrites each property in the order writeToParcel
     * writes them: an int, three strings, an int. Any mismatch shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        0,
        null,
        null,
        null,
        0
    ) {
        playlistId = parcel.readInt()
        playlistName = parcel.readString()
        sortedItems = parcel.readString()
        playlistImage = parcel.readString()
        mediaCount = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(playlistId)
        parcel.writeString(playlistName)
        parcel.writeString(sortedItems)
        parcel.writeString(playlistImage)
        parcel.writeInt(mediaCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlaylistDataModel> {
        override fun createFromParcel(parcel: Parcel): PlaylistDataModel {
            return PlaylistDataModel(parcel)
        }

        override fun newArray(size: Int): Array<PlaylistDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
