/*
 * Pairs sign-up input fields with the device details sent alongside them.
 */
package com.quarolia.swadhyayapp.model

data class SignUpDataRequest(
    val input_params: SignUpInputParams,
    val device_details: DeviceDetails
)
