/*
 * Holds the single update_dt string passed as input to update requests.
 */
package com.quarolia.swadhyayapp.model

data class UpdatedCategoriesParams(
    val update_dt: String,
)
