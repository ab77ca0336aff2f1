/*
 * Startup screen that registers a crash reporter, prepares the database, loads a custom font and
 * then chains view animations before opening MainActivity. The alpha animation on the frame layout
 * and the zoom on the logo start together. When the zoom ends, rotate() starts logo_animation on
 * the same logo. When that ends, its handler launches MainActivity and finishes this activity. The
 * database helper is opened only to run createDataBase, then closed and dropped.
 */
package com.calvazo.en2de.free

import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.calvazo.database.DatabaseHelper
import com.nullwire.trace.ExceptionHandler
import java.io.IOException
import kotlin.system.exitProcess

class SplashScreen : AppCompatActivity() {
    var custom_font_bold: Typeface? = null
    private var dbhelper: DatabaseHelper? = null
    var fontCustom: String? = null
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Asks for a 32-bit RGBA surface once the window exists.
        window.setFormat(PixelFormat.RGBA_8888)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_view)
        //Register crash report
        ExceptionHandler.register(
            this,
            resources.getString(R.string.CRASH_REPORT_API)
        )
        // Database setup runs on the main thread before the animations are started, so they begin
        // only after it returns.
        initializeDatabase()
        initUIControls()
        setFontStyle()
        startAnimations()
    }

    private fun setFontStyle() {
        fontCustom = resources.getString(R.string.FONT_ACTION_MAN_SHADED)
        // The asset path is "fonts/" followed by the name read from the string resource.
        custom_font_bold =
            Typeface.createFromAsset(resources.assets, "fonts/$fontCustom")
    }

    private fun initializeDatabase() {
        try {
            dbhelper = DatabaseHelper.getInstance(this)
            dbhelper!!.createDataBase()
        } catch (ioe: IOException) {
            ioe.printStackTrace()
        } finally {
            // Runs whether or not createDataBase threw. An IOException is only printed and startup
            // carries on, and the helper is always closed and its field cleared.
            dbhelper!!.close()
            dbhelper = null
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun startAnimations() {
        var animation = AnimationUtils.loadAnimation(this, R.anim.alpha)
        animation.reset()
        val linLay = findViewById<FrameLayout>(R.id.lin_lay)
        linLay.clearAnimation()
        linLay.startAnimation(animation)
        // The variable is reused for the zoom, and the alpha animation keeps running on linLay
        // because that view already holds it.
        animation = AnimationUtils.loadAnimation(this, R.anim.zoomanim)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            // The rotation is chained here, so it starts only after the zoom has finished.
            override fun onAnimationEnd(animation: Animation) {
                rotate()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        animation.reset()
        val logo = findViewById<RelativeLayout>(R.id.logo)
        logo.clearAnimation()
        logo.startAnimation(animation)
    }

    private fun rotate() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.logo_animation)
        animation.reset()
        val logo = findViewById<RelativeLayout>(R.id.logo)
        logo.clearAnimation()
        logo.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // go to main view
                val intent = Intent(this@SplashScreen, MainActivity::class.java)
                startActivity(intent)
                // Finishing removes the splash from the back stack, so Back in MainActivity does
                // not return here.
                finish()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // Ends the whole process with status 0, so pressing Back during the animations also stops
        // the pending MainActivity launch.
        exitProcess(0)
    }

    private fun initUIControls() {
    }

    companion object {
        private const val SPLASH_TIME_OUT = 4000
    }
}
