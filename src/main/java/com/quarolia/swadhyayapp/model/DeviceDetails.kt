/*
 * Holds device, app and screen strings passed in by the caller; each instance also sets pfm to
 * Android and reads pfm_ver and model from Build.
 */
package com.quarolia.swadhyayapp.model

import android.os.Build

data class DeviceDetails(
    val gen_device_id: String,
    val device_id: String,
    val app_id: String,
    val app_ver: String,
    val app_bld: String,
    val scr_wdt: String,
    val scr_hgt: String
) {
    val pfm = "Android"
    val pfm_ver: String = Build.VERSION.RELEASE
    val model: String = Build.MODEL
}
