/*
 * Starts playback as soon as a MediaPlayer finishes preparing, via one shared listener.
 */
package com.calvazo.fragments

import android.media.MediaPlayer

/**
 * prepared listener for PlayBackSound
 */
internal object PlayBackPreparedListener : MediaPlayer.OnPreparedListener {

  override fun onPrepared(mediaPlayer: MediaPlayer) {
    mediaPlayer.start()
  }
}
