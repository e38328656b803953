/*
 * Holds the mobile number sent when requesting an auth token.
 */
package com.quarolia.swadhyayapp.model

data class AuthTokenInputParams(
    val mobile: String
)
