/*
 * Wraps auth token data in a BaseRequest that carries a fixed method string.
 */
package com.quarolia.swadhyayapp.model

data class AuthTokenRequest(val data: AuthTokenDataRequest): BaseRequest() {
    val method = "99ba0d66b901961c4511e252580577ab"
}
