package com.garlafen.durian.util.img

import android.content.Intent

/**
 * Takes the activity results of the gallery flow. The gallery stand-in neither starts the camera
 * nor a crop screen (crop passes the picked image through), so there is nothing to forward.
 */
object SimpleRxGalleryFinal {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
