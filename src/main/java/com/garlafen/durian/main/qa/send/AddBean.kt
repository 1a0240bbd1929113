package com.garlafen.durian.main.qa.send

/**
 * One tile of the compose grid: type 0 is the "+" tile with an empty path, type 1 a picked image.
 */
data class AddBean(val type: Int, val path: String)
