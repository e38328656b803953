/*
 * Groups the user, picture string and extension, token and IP for a profile save.
 */
package com.quarolia.swadhyayapp.model

data class SaveProfileInputParams(
    val user_id: String,
    val user_email: String,
    val user_name: String,
    val user_pic_string: String,
    val user_pic_extension: String,
    val authToken: String,
    val ipAddress: String
)
