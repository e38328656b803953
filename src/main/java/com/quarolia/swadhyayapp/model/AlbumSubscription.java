/*
 * Holds an album subscription reply parsed by Gson, with each field bound to the JSON key named in
 * its SerializedName annotation.
 */
package com.quarolia.swadhyayapp.model;

import com.google.gson.annotations.SerializedName;

public class AlbumSubscription {
    @SerializedName("subscribed")
    public Boolean subscribed;
    @SerializedName("message")
    public String message;
    @SerializedName("bookid")
    public String bookId;
    @SerializedName("expirydate")
    public String expirydate;
    @SerializedName("subscribedon")
    public String subscribedon;
}
