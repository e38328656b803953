/*
 * Payload for OTPVerificationRequest, combining the verification parameters with the device
 * details.
 */
package com.quarolia.swadhyayapp.model

data class OTPVerificationData(val input_params: OTPVerificationParams, val device_details: DeviceDetails)
