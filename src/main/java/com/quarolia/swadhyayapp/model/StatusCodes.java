/*
 * Named integer status codes kept as compile-time constants; the private constructor makes
 * INSTANCE the only object.
 */
package com.quarolia.swadhyayapp.model;

public final class StatusCodes {
    public static final StatusCodes INSTANCE = new StatusCodes();
    public static final int SUCCESS = 200;
    public static final int BAD_REQUEST = 400;
    public static final int MISSING_INPUT = 500;
    public static final int DB_ERROR = 600;
    public static final int GENERAL_ERROR = 700;
    public static final int DEVICE_ERROR = 800;
    public static final int DEVICE_SWITCH_ERROR = 801;
    /**
     * The values are not in ascending order, since 900 and 901 are declared after 999, so look
     * codes up by name.
     */
    public static final int COUNTRY_ERROR = 888;
    public static final int AUTH_TOKEN_EXPIRE_ERROR = 999;
    public static final int CUSTOM_ERROR = 900;
    public static final int CUSTOM_MOBILE_NUM_ERROR = 901;

    private StatusCodes() {
    }
}
