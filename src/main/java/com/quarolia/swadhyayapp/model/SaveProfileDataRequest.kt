/*
 * Payload for saving a profile: SaveProfileInputParams plus DeviceDetails.
 */
package com.quarolia.swadhyayapp.model

data class SaveProfileDataRequest(val input_params: SaveProfileInputParams, val device_details: DeviceDetails)
