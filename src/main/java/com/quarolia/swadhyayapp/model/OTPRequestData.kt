/*
 * Payload for OTPRequest: the input parameters plus the device details.
 */
package com.quarolia.swadhyayapp.model

data class OTPRequestData(val input_params: OTPRequestInputParams, val device_details: DeviceDetails)
