package com.garlafen.durian.photo

import java.io.Serializable

/**
 * One item to preview: a local path or a URL. Type 0 is an image.
 */
class MediaEntry : Serializable {
    var type: Int = 0
    var mediaLocalPath: String? = null
    var mediaUrl: String? = null
}
