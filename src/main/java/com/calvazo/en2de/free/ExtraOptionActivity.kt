/*
 * Shows one of four information screens, picked by the "OPTION" string extra of the launching
 * intent, below a toolbar. onCreate finds the toolbar and container views, creates the Util helper
 * and plays an entry transition. It then makes the toolbar the action bar, and that step chooses
 * the title and the fragment to place in R.id.linear_parent through FragmentHandler. The toolbar's
 * navigation icon closes the activity, and onPause plays a second transition pair.
 */
package com.calvazo.en2de.free

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.calvazo.database.DatabaseHelper
import com.calvazo.fragments.OptionDisclaimerFragment
import com.calvazo.fragments.OptionFaqFragment
import com.calvazo.fragments.OptionFeedbackFragment
import com.calvazo.fragments.OptionInfoFragment
import com.calvazo.sweetalert.FragmentHandler
import com.calvazo.util.Util

class ExtraOptionActivity : AppCompatActivity() {
    private val objFragmentHandler = FragmentHandler()
    var fragment: Fragment? = null
    var dbhelper: DatabaseHelper? = null
    var util: Util? = null
    var llParent: LinearLayout? = null
    private var toolbar: Toolbar? = null
    @SuppressLint("InlinedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.extra_option_view)
        // While this screen is in front, the hardware volume keys change the music stream and not
        // the ringer.
        volumeControlStream = AudioManager.STREAM_MUSIC
        // Must run before setUpToolbar and setToolbarBackButtonClickEvent, because both read
        // toolbar with !! and would throw if it were still null.
        initUIControls()
        // util is read only in the failure branch of sendEmail, so it must be set before that
        // branch can run.
        initExtraObjects()
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale)
        setUpToolbar()
        setToolbarBackButtonClickEvent()
    }

    private fun initExtraObjects() {
        util = Util(this)
    }

    private fun setToolbarBackButtonClickEvent() {
        toolbar!!.setNavigationOnClickListener { finish() }
    }

    @SuppressLint("PrivateResource")
    private fun setUpToolbar() {
        setSupportActionBar(toolbar)
        toolbar!!.setTitleTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material)
        // The comparisons ignore case, so an extra of "FAQ" still takes the faq branch. A missing
        // extra, or a value matching none of the four, leaves the default title and an empty
        // container.
        if (intent.getStringExtra("OPTION") != null) {
            when {
                intent.getStringExtra("OPTION").equals("info", ignoreCase = true) -> {
                    this.title = resources.getString(R.string.lbl_action_info)
                    replaceFragment(OptionInfoFragment(), null)
                }
                intent.getStringExtra("OPTION").equals("disclaimer", ignoreCase = true) -> {
                    this.title = resources.getString(R.string.lbl_action_disclaimer)
                    replaceFragment(OptionDisclaimerFragment(), null)
                }
                intent.getStringExtra("OPTION").equals("Feedback", ignoreCase = true) -> {
                    this.title = resources.getString(R.string.lbl_action_contact)
                    replaceFragment(OptionFeedbackFragment(), null)
                }
                intent.getStringExtra("OPTION").equals("faq", ignoreCase = true) -> {
                    this.title = resources.getString(R.string.lbl_action_faq)
                    replaceFragment(OptionFaqFragment(), null)
                }
            }
        }
    }

    /**
     * The bundle is passed through unchanged, and every call in this class passes null.
     */
    private fun replaceFragment(newFragment: Fragment, bundle: Bundle?) {
        objFragmentHandler.replaceFragment(
            this,
            R.id.linear_parent,
            newFragment,
            null,
            bundle,
            false,
            "",
            0,
            FragmentHandler.ANIMATION_TYPE.NONE
        )
    }

    // Sends an email
    private fun sendEmail() {
        // Sending simple text message
        val i = Intent(Intent.ACTION_SEND)
        // Setting intent data
        i.data = Uri.parse("mailto:")
        // Setting intent type
        i.type = "text/plain"
        // Adding recipients
        val address = arrayOf("support@contact.example")
        val cc = arrayOf("copy@contact.example")
        // Putting recipients
        i.putExtra(Intent.EXTRA_EMAIL,
                address)
        // Putting recipients in CC section
        i.putExtra(Intent.EXTRA_CC, cc)
        // Adding subject
        i.putExtra(Intent.EXTRA_SUBJECT,
                "Your subject")
        // Adding text to intent
        i.putExtra(Intent.EXTRA_TEXT,
                "Email message goes here")
        // finish runs only after startActivity returns. If it throws ActivityNotFoundException,
        // finish is skipped, a warning toast is shown and this screen stays open.
        try {
            //Start relevant app using intent.
            startActivity(Intent.createChooser(i, "Send mail..."))
            finish()
        } catch (ex: ActivityNotFoundException) {
            util!!.showToastMsg(
                resources.getString(R.string.WRN_NO_EMAIL_CLIENT),
                Util.WARN_COMMON
            )
        }
    }

    private fun initUIControls() {
        toolbar = findViewById(R.id.toolbar)
        llParent = findViewById(R.id.linear_parent)
    }

    /**
     * This runs on every pause, not only when finishing, so the transition pair is also applied
     * when another activity covers this one.
     */
    override fun onPause() {
        super.onPause()
        overridePendingTransition(
            R.anim.activity_open_scale,
            R.anim.activity_close_translate
        )
    }
}
