/*
 * Reuses UpdatedCategoriesData; only the method string differs from the categories request.
 */
package com.quarolia.swadhyayapp.model

data class UpdatedMediaRequest(
    val data: UpdatedCategoriesData
) : BaseRequest() {
    val method = "5b16fdb946d1dae6142fa9a1906ab651"
}
