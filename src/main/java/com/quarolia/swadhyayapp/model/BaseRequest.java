package com.quarolia.swadhyayapp.model;

import m1.m_2;

import p2.BottomNavListener;

import app.data.HexUtils;
import app.data.MediaDatabase;

public abstract class BaseRequest {

    /**
     * The whole subclass instance is passed, so every field it carries ends up in the result. The
     * key is read and hex-encoded on each call, and any failure is thrown to the caller.
     */
    public final String encryptedStr() throws Exception {
        return BottomNavListener.encryptData(new m_2().e(this), HexUtils.stringToHex(MediaDatabase.getEncryptionKey()));
    }

}
