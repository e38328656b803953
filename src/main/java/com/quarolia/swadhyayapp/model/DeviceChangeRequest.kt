/*
 * Wraps device change data in a BaseRequest that carries a fixed method string.
 */
package com.quarolia.swadhyayapp.model

data class DeviceChangeRequest(
    val data: DeviceChangeData
): BaseRequest() {
    val method = "a49f34354308ddeeb8683cde396f11d4"
}
