/*
 * Wraps sign-up data and tags it with a fixed method string.
 */
package com.quarolia.swadhyayapp.model

data class SignUpRequest(
    val data: SignUpDataRequest
) : BaseRequest() {
    val method = "1b4a4103800a1d02264ffdc95a8983f5"
}
