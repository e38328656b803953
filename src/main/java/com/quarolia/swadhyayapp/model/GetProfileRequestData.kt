/*
 * Pairs profile input parameters with device details inside a GetProfileRequest.
 */
package com.quarolia.swadhyayapp.model

data class GetProfileRequestData(
    val input_params: GetProfileInputParams,
    val device_details: DeviceDetails
)
