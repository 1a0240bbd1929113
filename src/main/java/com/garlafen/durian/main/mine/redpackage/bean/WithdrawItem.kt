/*
 * Mutable cell state: an optional withdrawal amount and whether it is selected.
 */
package com.garlafen.durian.main.mine.redpackage.bean

import java.math.BigDecimal

class WithdrawItem(var money:BigDecimal? = null,var select:Boolean = false)
