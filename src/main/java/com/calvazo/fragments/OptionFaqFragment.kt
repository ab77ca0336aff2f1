/*
 * Shows the FAQ page by inflating its layout; it has no state or behaviour beyond BaseFragment.
 */
package com.calvazo.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvazo.en2de.free.R

class OptionFaqFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_faq_view, container, false)
    }
}
