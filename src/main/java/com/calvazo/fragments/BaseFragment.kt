package com.calvazo.fragments

import androidx.fragment.app.Fragment
import com.calvazo.en2de.free.MainActivity

/**
 * The fragment that every screen part here extends.
 */
open class BaseFragment : Fragment() {

    /**
     * Opens a category as the drawer row of the same number does.
     */
    fun playSoundFragment(categorySeqNo: Int, color: Int, isPlaySound: Boolean, categoryId: Int) {
        (activity as MainActivity).playSound(categorySeqNo, color, isPlaySound, categoryId)
    }
}
