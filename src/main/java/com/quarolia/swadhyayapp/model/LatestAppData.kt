/*
 * Pairs latest-app input parameters with device details inside a LatestAppRequest.
 */
package com.quarolia.swadhyayapp.model

data class LatestAppData(
    val input_params: LatestAppParams,
    val device_details: DeviceDetails
)
