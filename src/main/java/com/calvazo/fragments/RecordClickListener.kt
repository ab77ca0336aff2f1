/*
 * Records a clip for row i of the fragment's parallel view arrays: a tap starts recording and its
 * animation, dims and disables that row's play views, and 4.5 seconds later a Handler reverses all
 * of it.
 */
package com.calvazo.fragments

import android.os.Handler
import android.view.View
import android.widget.ImageView

/**
 * Listener for start recording.
 */
internal class RecordClickListener(
  private val fragment: CategoryDataFragment,
  private val imgRecord: Array<View>,
  private val i: Int, private val imgPlay: Array<View?>,
  private val imgPlayBack: Array<ImageView?>) : View.OnClickListener {

  override fun onClick(v: View) {
    fragment.setExistRecordingView(imgRecord[i])
    fragment.setViewAlpha(imgPlay[i], 1.0f, .5f)
    fragment.setViewAlpha(imgPlayBack[i], 1.0f, .5f)
    fragment.startRecordAnimation(imgRecord[i])
    fragment.startRecording()
    imgPlay[i]!!.isEnabled = false
    imgPlayBack[i]!!.isEnabled = false
    // Handler() uses the calling thread's looper, here the UI thread that delivered the click.
    val handler = Handler()
    handler.postDelayed({

      // after 4.5 sec stop recording
      fragment.stopRecording()
      fragment.stopRecordAnimation(imgRecord[i])
      imgPlay[i]!!.isEnabled = true
      imgPlayBack[i]!!.isEnabled = true
      fragment.setViewAlpha(imgPlay[i], .5f, 1.0f)
      fragment.setViewAlpha(imgPlayBack[i], .5f, 1.0f)
    }, 4500)

  }
}
