/*
 * Mobile number and country code carried as the OTP request's input parameters.
 */
package com.quarolia.swadhyayapp.model

data class OTPRequestInputParams(val mobile_number: String, val country_code: String)
