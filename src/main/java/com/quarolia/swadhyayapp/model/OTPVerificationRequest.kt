/*
 * Verification request envelope: OTPVerificationData plus a fixed method string, extending
 * BaseRequest.
 */
package com.quarolia.swadhyayapp.model

data class OTPVerificationRequest(val data: OTPVerificationData):  BaseRequest() {
    val method = "cae66bbb7beb8944f507819473f267b4"
}
