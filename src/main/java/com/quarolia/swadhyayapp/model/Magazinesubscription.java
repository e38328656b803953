package com.quarolia.swadhyayapp.model;

import n1.b;

/**
 * Dates stay as plain strings and are never parsed here. subscribed may be null when absent.
 */
public  class Magazinesubscription {
    @b("subscribed")
    public Boolean subscribed;
    @b("message")
    public String message;
    @b("expirydate")
    public String expirydate;
    @b("subscribedon")
    public String subscribedon;
}
