/*
 * Base for request bodies that are sent in encrypted form.
 */
package com.quarolia.swadhyayapp.model;

import crypto.CryptoHelper;

import app.data.HexUtils;
import app.data.JsonUtils;
import app.data.MediaDatabase;

public abstract class BaseRequest {

    /**
     * Gson serializes the fields of the runtime subclass, the key string is hex-encoded before
     * encryption, and any failure propagates to the caller.
     */
    public final String encryptedStr() throws Exception {
        return CryptoHelper.encrypt(JsonUtils.gson.toJson(this), HexUtils.stringToHex(MediaDatabase.getEncryptionKey()));
    }

}
