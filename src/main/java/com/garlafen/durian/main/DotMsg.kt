package com.garlafen.durian.main

/**
 * Red dot of bottom tab [index]: 0 hides it, -1 shows a plain dot, a positive count shows the number.
 */
data class DotMsg(val index: Int, val count: Int)
