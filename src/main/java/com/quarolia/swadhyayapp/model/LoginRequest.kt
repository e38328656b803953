/*
 * Login request envelope: wraps LoginDataRequest with a fixed method string.
 */
package com.quarolia.swadhyayapp.model

data class LoginRequest(val data: LoginDataRequest) : BaseRequest() {
    val method = "a2f1a17faf291843aee5eeba00d42557"
}
