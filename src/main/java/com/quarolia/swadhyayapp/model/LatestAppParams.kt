/*
 * Holds the user's mobile number and the current date, both as strings.
 */
package com.quarolia.swadhyayapp.model

data class LatestAppParams(
    val user_mobile: String,
    val current_dt: String
)
