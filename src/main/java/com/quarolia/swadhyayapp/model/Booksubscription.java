/*
 * Gson target for a book subscription reply, holding a subscribed flag and a message.
 */
package com.quarolia.swadhyayapp.model;

import com.google.gson.annotations.SerializedName;

public  class Booksubscription {
    @SerializedName("message")
    public String message;
    @SerializedName("subscribed")
    public Boolean subscribed;
}
