package com.quarolia.swadhyayapp.model;

import n1.b;

/**
 * Dates stay as unparsed strings. subscribed is a Boolean, so absence gives null, not false.
 */
public class Musicsubscription {
    @b("subscribed")
    public Boolean subscribed;
    @b("message")
    public String message;
    @b("expirydate")
    public String expirydate;
    @b("subscribedon")
    public String subscribedon;
}
