/*
 * Bundles the country code input params with the device details as request data.
 */
package com.quarolia.swadhyayapp.model

data class CountryCodeDataRequest(
    val input_params: CountryCodeInputParams,
    val device_details: DeviceDetails
)
