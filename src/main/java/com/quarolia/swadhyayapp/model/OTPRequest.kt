/*
 * OTP request envelope pairing OTPRequestData with a fixed method string.
 */
package com.quarolia.swadhyayapp.model

data class OTPRequest(val data: OTPRequestData) : BaseRequest() {
    val method = "b3a369dc2d62c2ed667bf9c878f983ce"
}
