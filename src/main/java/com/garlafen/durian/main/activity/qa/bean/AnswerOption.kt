/*
 * Holds one answer choice's text and a mutable selected flag.
 */
package com.garlafen.durian.main.activity.qa.bean

/**
 * 选项bean
 */
data class AnswerOption(val answer:String, var selected:Boolean) {
    /**
     * Quotes the answer text, unlike the generated data-class toString.
     */
    override fun toString(): String {
        return "AnswerOption(answer='$answer', selected=$selected)"
    }
}
