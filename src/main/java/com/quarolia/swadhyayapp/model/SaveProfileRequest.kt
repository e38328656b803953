/*
 * Wraps profile save data with a fixed method string for BaseRequest.
 */
package com.quarolia.swadhyayapp.model

data class SaveProfileRequest(
    val data: SaveProfileDataRequest
) : BaseRequest() {
    val method = "ae4f0b95f08c3746665d4b278eadf85c"
}
