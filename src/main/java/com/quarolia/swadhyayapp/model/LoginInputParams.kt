/*
 * Login input fields, all non-null strings, adding an IP address that the profile parameters lack.
 */
package com.quarolia.swadhyayapp.model

data class LoginInputParams(
    val mobile: String,
    val ccode_id: String,
    val login_ccode_id: String,
    val login_device_id: String,
    val authToken: String,
    val ipAddress: String
)
