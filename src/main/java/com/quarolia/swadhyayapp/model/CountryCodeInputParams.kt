/*
 * Holds the country code input params; from() builds one from only the declared defaults.
 */
package com.quarolia.swadhyayapp.model

data class CountryCodeInputParams (
    val user_id: String = "5",
    val update_dt: String = "2019-01-01 12:00:00"
) {
    companion object {
        @JvmStatic
        fun from(): CountryCodeInputParams {
            return CountryCodeInputParams()
        }
    }
}
