/*
 * Pairs a user id and content with an address and an image URL list, both nullable.
 */
package com.garlafen.durian.main.qa.bean

data class SendQaReq(
    val userId: Int,
    val content: String,
    val address: String?,
    val imgUrls: List<String>?
)
