package com.garlafen.durian.main.love.bean

/**
 * One row of the love search list: type 1 is the question, type 2 the answer.
 */
data class SearchBean(val type: Int, val content: String)
