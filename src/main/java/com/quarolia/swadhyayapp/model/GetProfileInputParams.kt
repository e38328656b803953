/*
 * Input fields for a profile lookup; both ccode fields may be null.
 */
package com.quarolia.swadhyayapp.model

data class GetProfileInputParams(
    val mobile: String,
    val ccode_id: String?,
    val login_ccode_id: String?,
    val login_device_id: String,
    val authToken: String
)
