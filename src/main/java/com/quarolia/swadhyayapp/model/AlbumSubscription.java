package com.quarolia.swadhyayapp.model;

import n1.b;

/**
 * subscribed is a Boolean, so an absent value stays null rather than false.
 */
public class AlbumSubscription {
    @b("subscribed")
    public Boolean subscribed;
    @b("message")
    public String message;
    @b("bookid")
    public String bookId;
    @b("expirydate")
    public String expirydate;
    @b("subscribedon")
    public String subscribedon;
}
