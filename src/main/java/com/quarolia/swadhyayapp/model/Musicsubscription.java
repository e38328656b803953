/*
 * Gson target for a music subscription reply; both date fields stay as the unparsed strings that
 * were sent.
 */
package com.quarolia.swadhyayapp.model;

import com.google.gson.annotations.SerializedName;

public class Musicsubscription {
    @SerializedName("subscribed")
    public Boolean subscribed;
    @SerializedName("message")
    public String message;
    @SerializedName("expirydate")
    public String expirydate;
    @SerializedName("subscribedon")
    public String subscribedon;
}
