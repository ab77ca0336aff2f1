/*
 * Shows an info screen whose website and call labels each open a YES/NO confirmation dialog on
 * touch-down. On YES, it starts either a browser view intent or a dialer intent, both built from
 * string resources. onCreateView inflates the layout and binds the three TextViews.
 * onActivityCreated, which runs after it, creates util and attaches the touch listeners, so the
 * views exist by then. dialogBox picks the branch from an action string.
 */
package com.calvazo.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvazo.en2de.free.R
import com.calvazo.util.Util

class OptionInfoFragment : BaseFragment() {

    var txtInfo: TextView? = null
    var txtWebsite: TextView? = null
    var txtCall: TextView? = null

    var util: Util? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_info_view, container, false)

        txtInfo = view.findViewById(R.id.text_info)
        txtWebsite = view.findViewById(R.id.text_website)
        txtCall = view.findViewById(R.id.text_call)
        // Sends the hardware volume keys to the music stream while the host activity shows this
        // screen.
        getActivity()!!.setVolumeControlStream(AudioManager.STREAM_MUSIC)
        return view
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initExtraObjects()

        // The listener reacts only to ACTION_DOWN and consumes it by returning true; every other
        // action returns false, so the dialog opens as soon as the finger touches the label.
        txtWebsite!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        dialogBox("web");
                        return true;
                    }
                }
                return false;
            }
        });


        // Same touch handling as the website label, but it passes "call", which dialogBox sends
        // down the dialer branch.
        txtCall!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        dialogBox("call");
                        return true;
                    }
                }
                return false;
            }
        });
    }


    protected fun openWebsite() {
        try {
            val browserInt = Intent(Intent.ACTION_VIEW);
            // If no activity can handle the intent, the exception is caught and printed, and
            // nothing else happens.
            browserInt.setData(Uri.parse(getActivity()!!.getResources().getString(R.string.lbl_website)));
            startActivity(browserInt);
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    protected fun openDialerPad() {
        try {
            val phoneNumber = getActivity()!!.getResources().getString(R.string.lbl_call);
            val dialIntent = Intent(Intent.ACTION_DIAL);
            // The trim removes leading and trailing chars with codes up to a space before
            // encoding, e.g. " 123 " becomes "tel:123"; ACTION_DIAL only pre-fills the dialer.
            dialIntent.setData(Uri.parse("tel:" + Uri.encode(phoneNumber.trim { it <= ' ' })));
            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialIntent);
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    fun dialogBox(action: String) {

        val action_text: String
        // The match ignores case, so "WEB" opens the website; any other string, even "", takes the
        // call branch.
        if (action.equals("web", true)) {
            action_text = getActivity()!!.getResources().getString(R.string.WRN_WEB)
        } else {
            action_text = getActivity()!!.getResources().getString(R.string.WRN_CALL)
        }
        val alertDialog = AlertDialog.Builder(getActivity())
        alertDialog.setMessage(action_text)
        // The lambda captures action and repeats the same test, so the message and the launched
        // intent always match.
        alertDialog.setPositiveButton("YES") { _, _ ->
            if (action.equals("web", true)) {
                openWebsite()
            } else {
                openDialerPad()
            }
        }
        alertDialog.setNegativeButton("NO") { _, _ -> }
        alertDialog.create().show()

    }

    private fun initExtraObjects() {
        // Builds util with the host activity.
        util = Util(activity)
    }


}
