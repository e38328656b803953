/*
 * Bundles the auth token input params with the device details as request data.
 */
package com.quarolia.swadhyayapp.model

data class AuthTokenDataRequest(
    val input_params: AuthTokenInputParams,
    val device_details: DeviceDetails
)
