package com.calvazo.fragments

import android.content.DialogInterface

/**
 * Listener for dismiss dialog popup.
 */
internal object PopupDismissListener : DialogInterface.OnClickListener {

  override fun onClick(di: DialogInterface?, i: Int) {
    // Any button given this shared listener only dismisses the dialog.
    di!!.dismiss()
  }
}
