/*
 * Pairs the update date with device details; both category and media requests use it.
 */
package com.quarolia.swadhyayapp.model

data class UpdatedCategoriesData(
    val input_params: UpdatedCategoriesParams,
    val device_details: DeviceDetails
)
