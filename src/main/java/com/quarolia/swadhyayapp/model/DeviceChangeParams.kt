/*
 * Holds the mobile, ccode, auth token and IP address for a device change.
 */
package com.quarolia.swadhyayapp.model

data class DeviceChangeParams(
    val mobile: String,
    val ccode: String,
    val authToken: String,
    val ipAddress: String
)
