package com.calvazo.fragments

import android.media.MediaPlayer

/**
 * Listener for Audio playing over.
 */
internal class PlaySoundCompletionListener(private val async: CategoryDataFragment.PlaySoundAsync) : MediaPlayer.OnCompletionListener {

  override fun onCompletion(player: MediaPlayer) {
    // Released before the UI update, so this player must not be used again; each playback needs a
    // new one.
    player.release()
    async.fragment.activity!!.runOnUiThread {
      //set stop sound pause button and resume normal position.
      async.fragment.stopPlayAnimation(async.imgPlayAudio)
      async.fragment.setViewAlpha(async.imgRecord, .5f, 1.0f)
      async.fragment.setViewAlpha(async.imgPlayBack, .5f, 1.0f)
      async.imgRecord.isEnabled = true
      async.imgPlayBack.isEnabled = true
    }
  }
}
