/*
 * Bundles the device change params with the device details as request data.
 */
package com.quarolia.swadhyayapp.model

data class DeviceChangeData(
    val input_params: DeviceChangeParams,
    val device_details: DeviceDetails
)
