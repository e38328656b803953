/*
 * Wraps profile request data; the fixed method value sits in the body, so equals and copy ignore
 * it.
 */
package com.quarolia.swadhyayapp.model

data class GetProfileRequest(
    val data: GetProfileRequestData
) : BaseRequest() {
    val method: String = "13eb2fb6c402b27636bff4b6a9b1a7a6"
}
