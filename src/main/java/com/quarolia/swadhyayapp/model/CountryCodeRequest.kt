/*
 * Wraps country code data in a BaseRequest that carries a fixed method string.
 */
package com.quarolia.swadhyayapp.model

data class CountryCodeRequest(
    val data: CountryCodeDataRequest
): BaseRequest() {
    val method = "22364f8b9769fbb34a1e9ba4b4935ea6"
}
