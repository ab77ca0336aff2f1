/*
 * Shows a feedback form with name and body fields and, on a send tap, checks the network,
 * validates the fields, then hands the text to an email app through a send intent. onCreateView
 * binds the views and onActivityCreated builds Util and attaches the listener, so both must run
 * before a tap is handled. sendEmail finishes the host activity once the email app starts.
 */
package com.calvazo.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.location.Location
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.google.android.gms.maps.model.LatLng
import com.calvazo.classes.GPSTracker
import com.calvazo.en2de.free.R
import com.calvazo.util.Util
import com.nullwire.trace.ExceptionHandler

import java.util.regex.Pattern

class OptionFeedbackFragment : BaseFragment() {

  var number: String? = null
  var util: Util? = null
  var ip: String? = null
  var countryCode: String? = null
  var currentLocation: Location? = null
  var gps: GPSTracker? = null
  var route = ""


  var latlong: LatLng? = null

  var _BRAND: String? = null
  var _DEVICE: String? = null
  var IMEInum: String? = null
  var FromEmailId: String? = null
  var android_id: String? = null
  var edtName: EditText? = null
  var edtBody: EditText? = null
  var btnSend: Button? = null


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

  }


  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?): View? {

    // Exception Handler Code
    ExceptionHandler.register(activity, this.resources.getString(R.string.CRASH_REPORT_API))
    val rootView = inflater.inflate(R.layout.fragment_contact_view, container, false)

    edtName = rootView.findViewById(R.id.edit_name)
    edtBody = rootView.findViewById(R.id.edit_body)
    btnSend = rootView.findViewById(R.id.button_send_email)

    // Makes the hardware volume keys adjust the media stream while this screen is shown.
    activity!!.setVolumeControlStream(AudioManager.STREAM_MUSIC)

    return rootView
  }


  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // Util must exist before verifyEmailData, because the listener dereferences it on each tap,
    // and btnSend must already be bound by onCreateView.
    util = Util(activity!!)
    verifyEmailData()
  }


  private fun verifyEmailData() {
    btnSend!!.setOnClickListener {
      if (util!!.haveNetworkConnection()) {

        val mail = "test.user@mail.example"
        // Trimming drops leading and trailing characters at or below a space, so a body of only
        // spaces or newlines counts as blank.
        val body = edtBody!!.text.toString().trim { it <= ' ' }
        val subject = "fsff"
        val name = edtName!!.text.toString().trim { it <= ' ' }

        // Checks run in order, only the first failing one shows a toast, and the email is sent
        // only when all pass.
        if (mail.length == 0) {

          util!!.showToastMsg("Email id shold not be blank",Util. WARN_COMMON)

        } else if (subject.length == 0) {

          util!!.showToastMsg("Subject shold not be blank", Util.WARN_COMMON)

        } else if (body.length == 0) {

          util!!.showToastMsg("Email Body shold not be blank", Util.WARN_COMMON)

        } else if (name.length == 0) {

          util!!.showToastMsg("Name shold not be blank", Util.WARN_COMMON)

        } else if (!validateEmail(mail)) {

          util!!.showToastMsg("Please enter valid email id", Util.WARN_COMMON)

        } else {
          try {
            // For body "Hi" and name "Ann" the text is "Feedback\nHi\n\nName\nAnn".
            sendEmail("Feedback\n" + body + "\n\nName\n" + name)

          } catch (e: Exception) {
            Toast.makeText(activity, "There was a problem sending the email.",
              Toast.LENGTH_LONG).show()

          }

        }
      } else {

        util!!.showWarning("Please check Internet Connection")

      }
    }
  }


  private fun sendEmail(link: String) {

    val emailIntent = Intent(Intent.ACTION_SEND)
    emailIntent.data = Uri.parse("mailto:")
    emailIntent.setPackage("com.google.android.gm")
    emailIntent.type = "text/plain"
    val recipients = arrayOf("support@mail.example")


    emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients)
    emailIntent.putExtra(
      Intent.EXTRA_SUBJECT,
      "Language Learn App")
    emailIntent.putExtra(Intent.EXTRA_TEXT, link)

    try {
      // The activity is finished only if startActivity succeeds; if no app handles the intent, the
      // exception skips finish and a warning toast appears instead.
      startActivity(emailIntent)
      activity!!.finish()
    } catch (e: ActivityNotFoundException) {

      util!!.showToastMsg(
        this.resources.getString(R.string.WRN_NO_EMAIL_CLIENT),
        Util.WARN_COMMON)
    }

  }

  fun validateEmail(email: String?): Boolean {
    val EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"

    val pattern = Pattern.compile(EMAIL_PATTERN)
    val matcher = pattern.matcher(email)
    return matcher.matches()
  }

}
