/*
 * Pairs login input parameters with device details, in the same shape as the profile data.
 */
package com.quarolia.swadhyayapp.model

data class LoginDataRequest(
    val input_params: LoginInputParams,
    val device_details: DeviceDetails
)
