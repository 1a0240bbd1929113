/*
 * A typed list of reply entries, so Gson can read a top-level JSON array into it.
 */
package com.garlafen.durian.main.love.bean

class LoveResp : ArrayList<LoveHotRespItem>()
