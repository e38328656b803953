/*
 * Holds mobile, ccode_id, authToken and otp as the verification input parameters.
 */
package com.quarolia.swadhyayapp.model

data class OTPVerificationParams(val mobile: String, val ccode_id: String, val authToken: String, val otp: String)
