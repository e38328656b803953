/*
 * Gson target for a magazine subscription reply: the flag, a message, and the expiry and start
 * dates kept as raw strings.
 */
package com.quarolia.swadhyayapp.model;

import com.google.gson.annotations.SerializedName;

public  class Magazinesubscription {
    @SerializedName("subscribed")
    public Boolean subscribed;
    @SerializedName("message")
    public String message;
    @SerializedName("expirydate")
    public String expirydate;
    @SerializedName("subscribedon")
    public String subscribedon;
}
