/*
 * Wraps latest-app data; its fixed method value sits in the body, outside equals and copy.
 */
package com.quarolia.swadhyayapp.model

data class LatestAppRequest(
    val data: LatestAppData
): BaseRequest() {
    val method: String = "f6dc4f6b295d2e78f38b1c120b2a779d"
}
