/*
 * Shows 24 category buttons, each with a badge holding a count of translation rows, and routes
 * each button's click to playSoundFragment. When the activity is created, the fragment collects
 * the button views into catView in a fixed order and registers itself as their click listener. It
 * then starts an AsyncTask that runs the counting queries off the main thread and posts
 * showBadgeOnCategory to the UI thread. catView and dataCountList are linked by position: badge i
 * is drawn on catView[i] with the count stored under key "i". That numbering must match the
 * queries in getCategoryData and the last argument in onClick.
 */
package com.calvazo.fragments

import android.annotation.SuppressLint
import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation

import androidx.core.content.ContextCompat

import com.calvazo.database.DatabaseHelper
import com.calvazo.en2de.free.R
import com.readystatesoftware.viewbadger.BadgeView

class DashbordFragment : BaseFragment(), View.OnClickListener {

    /**
     * Holds the button views by badge index: index 0 is the favourites button and index 23 the
     * colour button. It stays null until initUIControls runs.
     */
    var catView: ArrayList<View>? = null
    /**
     * Maps a category key ("0" to "23") to its row count, both as strings. The background task
     * replaces the whole map with the result of getCategoryData.
     */
    var dataCountList: HashMap<String, String>? = null
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dashbord, container, false)
    }

    /**
     * The buttons are looked up through activity.findViewById, so this step needs the fragment's
     * layout already attached to the activity. catView is filled before the task starts, because
     * the badge step indexes into it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This empty map has size 0, so showBadgeOnCategory would draw no badges from it; the task
        // overwrites it before drawing.
        dataCountList = HashMap<String, String>()


        initUIControls()
        GetTranslationCountListAsync().execute()
    }

    /**
     * Obtained lazily in getCategoryData and closed at the end of every call to it.
     */
    var dbhelper: DatabaseHelper? = null

    /**
     * The order of the adds fixes each badge's index. It follows the same numbering as
     * getCategoryData's loop and the last argument of each onClick branch. Adding, removing or
     * reordering a category means changing all three places together.
     */
    private fun initUIControls() {
        catView = ArrayList()
        catView!!.add(activity!!.findViewById<View>(R.id.button_fav_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_com_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_greet_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_rom_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_eat_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_emer_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_health_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_shop_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_hoby_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_place_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_dir_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_driv_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_accom_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_sight_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_trans_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_date_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_num_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_anim_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_time_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_weath_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_fruit_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_study_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_occup_category))
        catView!!.add(activity!!.findViewById<View>(R.id.button_color_category))



        // Each button is looked up a second time only to register this fragment as its listener.
        // onClick then tells the buttons apart by view id.
        activity!!.findViewById<View>(R.id.button_fav_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_com_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_greet_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_rom_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_eat_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_emer_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_health_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_shop_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_hoby_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_place_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_dir_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_driv_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_accom_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_sight_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_trans_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_date_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_num_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_anim_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_time_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_weath_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_fruit_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_study_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_occup_category).setOnClickListener(this)
        activity!!.findViewById<View>(R.id.button_color_category).setOnClickListener(this)


    }


    /**
     * Each branch passes a 1-based number, the category colour resolved through ContextCompat,
     * true, and the 0-based badge index. For example, the greetings button passes 3 and 2. A view
     * id not listed here does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {

            R.id.button_fav_category -> {
                playSoundFragment(1, ContextCompat.getColor(activity!!, R.color.cat_fav), true, 0)
            }
            R.id.button_com_category -> {
                playSoundFragment(2, ContextCompat.getColor(activity!!, R.color.cat_common), true, 1)
            }
            R.id.button_greet_category -> {
                playSoundFragment(3, ContextCompat.getColor(activity!!, R.color.cat_greet), true, 2)
            }
            R.id.button_rom_category -> {
                playSoundFragment(4, ContextCompat.getColor(activity!!, R.color.cat_rom), true, 3)
            }
            R.id.button_eat_category -> {
                playSoundFragment(5, ContextCompat.getColor(activity!!, R.color.cat_eat), true, 4)
            }
            R.id.button_emer_category -> {
                playSoundFragment(6, ContextCompat.getColor(activity!!, R.color.cat_emer), true, 5)
            }
            R.id.button_health_category -> {
                playSoundFragment(7, ContextCompat.getColor(activity!!, R.color.cat_health), true, 6)
            }
            R.id.button_shop_category -> {
                playSoundFragment(8, ContextCompat.getColor(activity!!, R.color.cat_shop), true, 7)
            }
            R.id.button_hoby_category -> {
                playSoundFragment(9, ContextCompat.getColor(activity!!, R.color.cat_hoby), true, 8)
            }
            R.id.button_place_category -> {
                playSoundFragment(10, ContextCompat.getColor(activity!!, R.color.cat_place), true, 9)
            }
            R.id.button_dir_category -> {
                playSoundFragment(11, ContextCompat.getColor(activity!!, R.color.cat_dir), true, 10)
            }
            R.id.button_driv_category -> {
                playSoundFragment(12, ContextCompat.getColor(activity!!, R.color.cat_driv), true, 11)
            }
            R.id.button_accom_category -> {
                playSoundFragment(13, ContextCompat.getColor(activity!!, R.color.cat_accom), true, 12)
            }
            R.id.button_sight_category -> {
                playSoundFragment(14, ContextCompat.getColor(activity!!, R.color.cat_sight), true, 13)
            }
            R.id.button_trans_category -> {
                playSoundFragment(15, ContextCompat.getColor(activity!!, R.color.cat_trans), true, 14)
            }
            R.id.button_date_category -> {
                playSoundFragment(16, ContextCompat.getColor(activity!!, R.color.cat_date), true, 15)
            }
            R.id.button_num_category -> {
                playSoundFragment(17, ContextCompat.getColor(activity!!, R.color.cat_num), true, 16)
            }
            R.id.button_anim_category -> {
                playSoundFragment(18, ContextCompat.getColor(activity!!, R.color.cat_anim), true, 17)
            }
            R.id.button_time_category -> {
                playSoundFragment(19, ContextCompat.getColor(activity!!, R.color.cat_time), true, 18)
            }
            R.id.button_weath_category -> {
                playSoundFragment(20, ContextCompat.getColor(activity!!, R.color.cat_weath), true, 19)
            }
            R.id.button_fruit_category -> {
                playSoundFragment(21, ContextCompat.getColor(activity!!, R.color.cat_fruit), true, 20)
            }
            R.id.button_study_category -> {
                playSoundFragment(22, ContextCompat.getColor(activity!!, R.color.cat_study), true, 21)
            }
            R.id.button_occup_category -> {
                playSoundFragment(23, ContextCompat.getColor(activity!!, R.color.cat_occup), true, 22)
            }
            R.id.button_color_category -> {
                playSoundFragment(24, ContextCompat.getColor(activity!!, R.color.cat_color), true, 23)
            }
        }
    }

    /**
     * Runs 24 SELECT queries, one per badge index, and stores each cursor's row count as a string
     * under keys "0" to "23". Key 0 counts rows whose favourite column equals the string "true".
     * Keys 1 to 23 count rows whose category column equals that number, so key "5" counts rows
     * with category id 5. If any step throws, the loop stops and the method returns the keys
     * filled so far.
     */
    fun getCategoryData(): HashMap<String, String> {
        val homeMap = HashMap<String, String>()
        // Table and column names come from string resources and are concatenated into the SQL.
        // Only the compared value is passed as a bound "?" argument.
        val TABLE = resources.getString(R.string.TBL_TRANSLATION_MASTER)

        val COL_CAT = resources.getString(R.string.TRANS_MAST_CAT_ID)
        val COL_ID = resources.getString(R.string.TRANS_MAST_ID_PK)
        var query: String
        var cursor: Cursor? = null
        // The helper is fetched again after an earlier call has closed it, because the field is
        // not cleared in the finally block.
        if (dbhelper == null) {
            dbhelper = DatabaseHelper.getInstance(activity!!)
        }
        try {
            // Category 0 holds the favourites, the others are counted by category id
            for (category in 0..23) {
                // The previous category's cursor is closed before the next query replaces it.
                cursor?.close()
                // Favourites are not a category id, so index 0 filters on the favourite flag
                // instead of the category column.
                if (category == 0) {

                    val COL_IS_FAV = resources.getString(R.string.TRANS_MAST_IS_FAVORITE)
                    query = "SELECT " + COL_ID + " FROM " + TABLE + " WHERE " + COL_IS_FAV + " = ?"

                    cursor = dbhelper!!.getDataByCustomQuery(query, arrayOf("true"))
                    Log.e(javaClass.simpleName, "IF CURSOR IS INITIALIZED == " + (cursor != null))
                } else {
                    query = "SELECT " + COL_ID + " FROM " + TABLE + " WHERE " + COL_CAT + " = ?"

                    cursor = dbhelper!!.getDataByCustomQuery(query, arrayOf(category.toString()))
                    Log.e(javaClass.simpleName, "ELSE CURSOR IS INITIALIZED == " + (cursor != null))
                }

                // The count is the number of rows matched; for example, 12 rows stores "12". If
                // the helper returns a null cursor, the "!!" throws, the catch ends the loop, and
                // the remaining keys are never added.
                homeMap[category.toString()] = cursor!!.count.toString()
            }
        } catch (e: Exception) {
            // Failures are only printed, so callers cannot tell a partial map from a complete one
            // except by its size.
            e.printStackTrace()
        } finally {
            // The helper is closed after every run, and the next call reuses the same field. The
            // cursor is null when the first query failed.
            if (dbhelper != null) {
                cursor?.close()
                dbhelper!!.close()
            }
        }

        return homeMap
    }

    /**
     * The inner class keeps a reference to the fragment, which is why the lint warning is
     * suppressed. The work happens only in doInBackground; the pre- and post-execute hooks add
     * nothing.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class GetTranslationCountListAsync : AsyncTask<Int, Int, Void>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Int?): Void? {
            // This assignment happens on the background thread. The UI callback posted on the next
            // line reads the new map.
            dataCountList = getCategoryData()
            // Badge creation touches views, so it is posted to the main thread. The "activity!!"
            // throws if the fragment has been detached by the time the queries finish.
            activity!!.runOnUiThread { showBadgeOnCategory() }
            return null
        }


        override fun onPostExecute(v: Void?) {
            super.onPostExecute(v)

        }
    }


    /**
     * Creates one BadgeView per map entry and attaches entry i to catView[i]. If the map is
     * partial after a failed query, with keys 0 to k-1, only the first k buttons get badges. A map
     * larger than catView would index past its end.
     */
    fun showBadgeOnCategory() {
        if (dataCountList != null) {
            val badgeView = arrayOfNulls<BadgeView>(dataCountList!!.size)
            for (category in 0 until dataCountList!!.size) {
                badgeView[category] = BadgeView(activity!!, catView!![category])


                // A zero count is shown padded with one space on each side, as " 0 ". Any other
                // count, such as "12", is shown exactly as stored.
                if (dataCountList!![category.toString()].equals("0", ignoreCase = true))
                    badgeView[category]!!.text = " " + dataCountList!![category.toString()] + " "
                else
                    badgeView[category]!!.text = dataCountList!![category.toString()]


                badgeView[category]!!.badgePosition = BadgeView.POSITION_TOP_RIGHT
                badgeView[category]!!.setBadgeMargin(10, 10)
                // The background colour is read with Resources.getColor, without a theme, unlike
                // the ContextCompat calls in onClick.
                badgeView[category]!!.setBadgeBackgroundColor(resources.getColor(R.color.primary_blue))
                // The badge moves horizontally from 100 pixels left of its place back to its own
                // place over 1000 ms, ending with a bounce. toggle receives this as the show
                // animation and null for the hide animation.
                val anim = TranslateAnimation(-100f, 0f, 0f, 0f)
                anim.interpolator = BounceInterpolator()
                anim.duration = 1000
                badgeView[category]!!.toggle(anim, null)

            }
        }

    }
}
