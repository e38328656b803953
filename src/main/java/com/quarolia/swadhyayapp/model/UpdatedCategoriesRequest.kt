/*
 * Sends UpdatedCategoriesData with a method string that differs from the media request's.
 */
package com.quarolia.swadhyayapp.model

data class UpdatedCategoriesRequest(
    val data: UpdatedCategoriesData
) : BaseRequest() {
    val method = "33ae8fbb7f08819fcd29664fcf6a410d"
}
