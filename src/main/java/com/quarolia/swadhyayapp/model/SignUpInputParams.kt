/*
 * Sign-up fields; callers must give only u_ccode_id, u_mobile and authToken; the rest default.
 */
package com.quarolia.swadhyayapp.model

data class SignUpInputParams(
    val u_ccode_id: String,
    val u_mobile: String,

    val authToken: String,
    val u_name: String = "N",
    val u_email: String = "N",
    val coupon_code: String = "",
    val receipt_no: String = ""
)
