package com.quarolia.swadhyayapp.model;

import n1.b;

/**
 * subscribed is a Boolean wrapper, so a missing value stays null, distinct from false.
 */
public  class Booksubscription {
    @b("message")
    public String message;
    @b("subscribed")
    public Boolean subscribed;
}
