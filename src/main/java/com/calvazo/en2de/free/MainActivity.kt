/*
 * Runs the app's main screen: a toolbar, a side drawer with 25 entries, and a middle container
 * that shows either the dashboard fragment or one category's data fragment. onCreate finds the
 * views, builds the drawer list, wires the drawer toggle and, on a fresh start, puts the dashboard
 * in place. A drawer tap goes to displayView, which rebuilds the dashboard for position 0 and
 * calls playSound for positions 1 to 24 to swap in a CategoryDataFragment and recolour the
 * toolbar. One Bundle is shared as the fragments' arguments and holds a CURRENT_FRAGMENT marker,
 * DASHBOAD or CATEGORY. onBackPressed reads that marker to choose between going back to the
 * dashboard and closing the app.
 */
package com.calvazo.en2de.free

import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.calvazo.adapter.SlidingMenuAdapter
import com.calvazo.classes.SlidingMenu
import com.calvazo.database.DatabaseHelper
import com.calvazo.fragments.CategoryDataFragment
import com.calvazo.fragments.DashbordFragment
import com.calvazo.sweetalert.FragmentHandler
import com.calvazo.util.Util

class MainActivity : AppCompatActivity() {
    /**
     * Created in initExtraObjects during onCreate, so it is null before then.
     */
    var util: Util? = null
    private var toolbar: Toolbar? = null
    private var drawerLayout: DrawerLayout? = null
    private var toggle: ActionBarDrawerToggle? = null
    private var lv_navigation_drawer: ListView? = null
    var dbhelper: DatabaseHelper? = null
    /**
     * Drawer entries in display order; index i is the position displayView receives, and playSound
     * reads the toolbar subtitle from this list by the same index.
     */
    var listMenu: ArrayList<SlidingMenu>? = null
    /**
     * Used by replaceFragment for category screens and for the dashboard rebuilt on back press.
     */
    private var objFragmentHandler = FragmentHandler()
    /**
     * Holds only the most recently created dashboard; category fragments are never stored here.
     */
    var fragment: Fragment? = null
    var catView: ArrayList<View>? = null
    var dataCountList: HashMap<String, String>? = null
    /**
     * A single Bundle reused for every fragment this activity shows. Each switch overwrites its
     * CURRENT_FRAGMENT marker in place and passes this same object as arguments, so the marker
     * names whatever was shown last. It stays null until onCreate sets it, and playSound,
     * displayView and onBackPressed dereference it with !!.
     */
    var bundle: Bundle? = null
    /**
     * Nothing in this class assigns it; onDestroy releases it only when it is non-null.
     */
    var mp: MediaPlayer? = null

    @SuppressLint("InlinedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The order matters. initUIControls must find the toolbar and drawer before
        // setSupportActionBar and setUpSidebarMenu use them with !!, and generateSlidingMenuArray
        // must fill listMenu before setUpSidebarMenu, which attaches the adapter only when
        // listMenu is non-null.
        initUIControls()
        initExtraObjects()
        setSupportActionBar(toolbar)
        // setSupportActionBar has just run, so supportActionBar is non-null here; the home button
        // it enables is the one the drawer toggle draws and handles.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar!!.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        // Each action opens a new activity. Info, disclaimer, contact and FAQ all go to
        // ExtraOptionActivity and differ only in the OPTION extra, which is sent exactly as
        // written, including the capital F in "Feedback".
        toolbar!!.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.action_search -> {

                        val intent = Intent(this@MainActivity, SearchDataActivity::class.java)
                        startActivity(intent)
                        return true
                    }
                    R.id.action_info -> {
                        val infoIntent = Intent(this@MainActivity, ExtraOptionActivity::class.java)
                        infoIntent.putExtra("OPTION", "info")
                        startActivity(infoIntent)
                        return true
                    }
                    R.id.action_discalimer -> {
                        val disclaimerIntent = Intent(this@MainActivity, ExtraOptionActivity::class.java)
                        disclaimerIntent.putExtra("OPTION", "disclaimer")
                        startActivity(disclaimerIntent)
                        return true
                    }

                    R.id.action_contact -> {


                        val feedbackIntent = Intent(this@MainActivity, ExtraOptionActivity::class.java)
                        feedbackIntent.putExtra("OPTION", "Feedback")
                        startActivity(feedbackIntent)
                        return true
                    }
                    R.id.action_faq -> {

                        val faqIntent = Intent(this@MainActivity, ExtraOptionActivity::class.java)
                        faqIntent.putExtra("OPTION", "faq")
                        startActivity(faqIntent)
                        return true
                    }
                }
                // An item that matches no branch is still reported as handled, so it goes no
                // further.
                return true
            }
        })

        generateSlidingMenuArray()
        setUpSidebarMenu()
        // Only a fresh start builds the dashboard and the marker bundle. After recreation the
        // fragment manager restores the shown fragment, and committing again here would replace it
        // with a new dashboard.
        if (savedInstanceState == null) {
            bundle = Bundle()
            bundle!!.putString("CURRENT_FRAGMENT", "DASHBOAD")
            fragment = DashbordFragment()
            fragment!!.setArguments(bundle)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.middle_container, fragment!!).commit()
        } else {
            // The restored fragment's arguments are that same bundle, saved with its marker.
            bundle = supportFragmentManager.findFragmentById(R.id.middle_container)!!.arguments
        }

        // Animation for this activity's entrance; onPause sets the reverse pair for leaving.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale)
    }

    private fun initExtraObjects() {
        util = Util(this)
    }

    /**
     * Builds 25 entries: position 0 is the dashboard and 1 to 24 are categories. The third
     * argument always equals the entry's position, and the order must match the when branches in
     * displayView.
     */
    private fun generateSlidingMenuArray() {
        listMenu = ArrayList()
        listMenu!!
                .add(SlidingMenu("Dashbord", R.drawable.house, 0, ContextCompat.getColor(this, R.color.primary_blue)))
        listMenu!!
                .add(SlidingMenu("Favorites", R.drawable.favourite, 1, ContextCompat.getColor(this, R.color.cat_fav)))
        listMenu!!
                .add(SlidingMenu("Common", R.drawable.common, 2, ContextCompat.getColor(this, R.color.cat_common)))
        listMenu!!
                .add(SlidingMenu("Greetings", R.drawable.greetings, 3, ContextCompat.getColor(this, R.color.cat_greet)))
        listMenu!!
                .add(SlidingMenu("Romance", R.drawable.romance, 4, ContextCompat.getColor(this, R.color.cat_rom)))
        listMenu!!
                .add(SlidingMenu("Eating", R.drawable.food, 5, ContextCompat.getColor(this, R.color.cat_eat)))
        listMenu!!
                .add(SlidingMenu("Emergency", R.drawable.emergency, 6, ContextCompat.getColor(this, R.color.cat_emer)))
        listMenu!!
                .add(SlidingMenu("Health", R.drawable.health, 7, ContextCompat.getColor(this, R.color.cat_health)))
        listMenu!!
                .add(SlidingMenu("Shopping", R.drawable.shopping, 8, ContextCompat.getColor(this, R.color.cat_shop)))
        listMenu!!.add(SlidingMenu("Hobbies", R.drawable.hobbies, 9, ContextCompat.getColor(this, R.color.cat_hoby)))
        listMenu!!.add(SlidingMenu("Places", R.drawable.places, 10, ContextCompat.getColor(this, R.color.cat_place)))
        listMenu!!
                .add(SlidingMenu("Directions", R.drawable.direction, 11, ContextCompat.getColor(this, R.color.cat_dir)))
        listMenu!!.add(SlidingMenu("Driving", R.drawable.driving, 12, ContextCompat.getColor(this, R.color.cat_driv)))
        listMenu!!
                .add(SlidingMenu("Accommodation", R.drawable.accomodation, 13, ContextCompat.getColor(this, R.color.cat_accom)))
        listMenu!!
                .add(SlidingMenu("Sightseeing", R.drawable.sightseeing, 14, ContextCompat.getColor(this, R.color.cat_sight)))
        listMenu!!
                .add(SlidingMenu("Transportation", R.drawable.transportation, 15, ContextCompat.getColor(this, R.color.cat_trans)))
        listMenu!!.add(SlidingMenu("Date", R.drawable.date, 16, ContextCompat.getColor(this, R.color.cat_date)))
        listMenu!!.add(SlidingMenu("Number", R.drawable.numbers, 17, ContextCompat.getColor(this, R.color.cat_num)))
        listMenu!!.add(SlidingMenu("Animals", R.drawable.animal, 18, ContextCompat.getColor(this, R.color.cat_anim)))
        listMenu!!.add(SlidingMenu("Time", R.drawable.time, 19, ContextCompat.getColor(this, R.color.cat_time)))
        listMenu!!
                .add(SlidingMenu("Weather", R.drawable.weather, 20, ContextCompat.getColor(this, R.color.cat_weath)))
        listMenu!!.add(SlidingMenu("Fruits", R.drawable.fruits, 21, ContextCompat.getColor(this, R.color.cat_fruit)))
        listMenu!!.add(SlidingMenu("Studies", R.drawable.studies, 22, ContextCompat.getColor(this, R.color.cat_study)))
        listMenu!!
                .add(SlidingMenu("Occupations", R.drawable.occupation, 23, ContextCompat.getColor(this, R.color.cat_occup)))
        listMenu!!.add(SlidingMenu("Colors", R.drawable.color, 24, ContextCompat.getColor(this, R.color.cat_color)))

    }

    private fun setUpSidebarMenu() {
        // Uses the same string resource for both the open and close descriptions.
        toggle = object : ActionBarDrawerToggle(this@MainActivity, drawerLayout, R.string.abc_action_mode_done, R.string.abc_action_mode_done) {

            @SuppressLint("NewApi")
            override fun onDrawerClosed(drawerView: View) {
                // Invalidating the menu makes onPrepareOptionsMenu run again, so the search action
                // reappears once the drawer closes.
                invalidateOptionsMenu()
            }

            @SuppressLint("NewApi")
            override fun onDrawerOpened(drawerView: View) {
                // Same as on close: this re-runs onPrepareOptionsMenu so the search action is
                // hidden while the drawer is open.
                invalidateOptionsMenu()
            }
        }
        toggle!!.setDrawerIndicatorEnabled(true)
        // Registers the toggle for drawer events, so its open and close callbacks and the
        // indicator follow the drawer.
        drawerLayout!!
                .setDrawerListener(toggle)
        drawerLayout!!.setScrimColor(resources.getColor(R.color.white_transperant))

        lv_navigation_drawer = findViewById(R.id.lv_navigation_drawer)
        if (listMenu != null) {
            lv_navigation_drawer!!
                    .setAdapter(SlidingMenuAdapter(this, listMenu!!))
        }

        // The tapped position goes straight to displayView, so list order and displayView's
        // branches must stay aligned.
        lv_navigation_drawer!!
                .setOnItemClickListener(object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?,
                                             position: Int, id: Long) {

                        displayView(position)

                    }
                })
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Brings the drawer indicator in line with the drawer's restored open or closed state;
        // toggle was created in onCreate, so !! holds here.
        toggle!!.syncState()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Hides the search action while the drawer is open. The list view is the drawer child
        // passed to isDrawerOpen.
        val drawerOpen = drawerLayout!!.isDrawerOpen(lv_navigation_drawer!!)
        val item = menu.findItem(R.id.action_search)
        item.isVisible = !drawerOpen
        return super.onPrepareOptionsMenu(menu)
    }

    @SuppressLint("WrongConstant")
    fun playSound(categorySeqNo: Int, color: Int, isPlaySound: Boolean,
                  categoryId: Int) {
            // The marker is set before the swap, so the fragment's arguments, which are this same
            // bundle, read CATEGORY, and back press returns to the dashboard.
            bundle!!.putString("CURRENT_FRAGMENT", "CATEGORY")
            replaceFragment(CategoryDataFragment(categoryId), "", bundle)
            toolbar!!.setBackgroundColor(color)

            // The title stays the app name; the category name goes in the subtitle.
            title = resources
                    .getString(R.string.app_name)

            toolbar!!.textDirection = 17

            toolbar!!.setSubtitle(listMenu!![categorySeqNo]
                    .getItemName())
        }


    /**
     * Maps a drawer position to a screen. Position 0 rebuilds the dashboard. Positions 1 to 24
     * pass the position as categorySeqNo and the position minus one as categoryId, so Favorites is
     * category 0 and Colors is 23. Any other position changes only the drawer selection.
     */
    protected fun displayView(position: Int) {
        when (position) {
            0 -> {
                // The dashboard here is committed directly on supportFragmentManager, not through
                // replaceFragment, while onBackPressed uses replaceFragment for the same switch.
                bundle!!.putString("CURRENT_FRAGMENT", "DASHBOAD")
                fragment = DashbordFragment()
                fragment!!.setArguments(bundle)
                supportFragmentManager.beginTransaction()
                        .replace(R.id.middle_container, fragment!!)
                        .commit()
                toolbar!!.setBackgroundColor(resources
                        .getColor(R.color.primary_blue))
                title = resources
                        .getString(R.string.app_name)

                // Clears the category subtitle left by playSound.
                toolbar!!.subtitle = null
            }
            1 -> playSound(1, ContextCompat
                    .getColor(this, R.color.cat_fav), false, 0)
            //Favorites
            2 -> playSound(2, ContextCompat
                    .getColor(this, R.color.cat_common), false, 1)
            //Common
            3 -> playSound(3, ContextCompat
                    .getColor(this, R.color.cat_greet), false, 2)
            //Greetings
            4 -> playSound(4, ContextCompat
                    .getColor(this, R.color.cat_rom), false, 3)
            //Romance
            5 -> playSound(5, ContextCompat
                    .getColor(this, R.color.cat_eat), false, 4)
            //Eating
            6 -> playSound(6, ContextCompat
                    .getColor(this, R.color.cat_emer), false, 5)
            //Emergency
            7 -> playSound(7, ContextCompat
                    .getColor(this, R.color.cat_health), false, 6)
            //Health
            8 -> playSound(8, ContextCompat
                    .getColor(this, R.color.cat_shop), false, 7)
            //Shopping
            9 -> playSound(9, ContextCompat
                    .getColor(this, R.color.cat_hoby), false, 8)
            //Hobbies
            10 -> playSound(10, ContextCompat.getColor(this, R.color.cat_place), false, 9) //Places
            11 -> {
                // Directions
                playSound(11, ContextCompat
                        .getColor(this, R.color.cat_dir), false, 10)
            }
            12 -> {
                // Driving
                playSound(12, ContextCompat
                        .getColor(this, R.color.cat_driv), false, 11)
            }
            13 -> {
                //Accommodation
                playSound(13, ContextCompat.getColor(this, R.color.cat_accom), false, 12)
            }
            14 -> {
                //Sightseeing
                playSound(14, ContextCompat.getColor(this, R.color.cat_sight), false, 13)
            }
            15 -> {
                //Transportation
                playSound(15, ContextCompat.getColor(this, R.color.cat_trans), false, 14)
            }
            16 -> {
                //Date
                playSound(16, ContextCompat.getColor(this, R.color.cat_date), false, 15)
            }
            17 -> {
                //Number
                playSound(17, ContextCompat.getColor(this, R.color.cat_num), false, 16)
            }
            18 -> {
                //Animals
                playSound(18, ContextCompat.getColor(this, R.color.cat_anim), false, 17)
            }
            19 -> {
                //Time
                playSound(19, ContextCompat.getColor(this, R.color.cat_time), false, 18)
            }
            20 -> {
                //Weather
                playSound(20, ContextCompat.getColor(this, R.color.cat_weath), false, 19)
            }
            21 -> {
                //Fruits
                playSound(21, ContextCompat.getColor(this, R.color.cat_fruit), false, 20)
            }
            22 -> {
                //Studies
                playSound(22, ContextCompat.getColor(this, R.color.cat_study), false, 21)
            }
            23 -> {
                //Occupations
                playSound(23, ContextCompat.getColor(this, R.color.cat_occup), false, 22)
            }
            24 -> {
                //Colors
                playSound(24, ContextCompat.getColor(this, R.color.cat_color), false, 23)
            }
        }
        // Runs for every position: it highlights the tapped row and closes the drawer.
        lv_navigation_drawer!!.setItemChecked(position, true)
        lv_navigation_drawer!!.setSelection(position)
        drawerLayout!!.closeDrawer(lv_navigation_drawer!!)
    }

    private fun initUIControls() {
        // Both views are looked up with the layout's ids; later code dereferences them with !!, so
        // the layout must contain both.
        toolbar = findViewById(R.id.toolbar)
        drawerLayout = findViewById(R.id.drawer_layout)
    }

    @SuppressLint("NewApi")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)

        // Returning true shows the inflated menu; its items are handled by the toolbar listener
        // set in onCreate.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes taps on the home indicator and opens or closes the drawer; any other
        // item goes to the default handling.
        if (toggle!!.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Sets the animation pair for leaving this activity, the reverse of the one used in
            // onCreate.
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate)
        }
    }

    private fun replaceFragment(newFragment: Fragment, tabName: String,
                                bundle: Bundle?) {
        // Passes the middle container id, the new fragment, the shared bundle, the tab name and no
        // animation to FragmentHandler; the remaining arguments are fixed values.
        objFragmentHandler.replaceFragment(this, R.id.middle_container,
                newFragment, null, bundle, true, tabName, 0, FragmentHandler.ANIMATION_TYPE.NONE)
    }

    override fun onBackPressed() {
        // An open drawer is closed first, and nothing else happens on that press.
        if (drawerLayout!!.isDrawerOpen(lv_navigation_drawer!!)) {
            drawerLayout!!.closeDrawer(lv_navigation_drawer!!)
        } else {
            // With a null marker, or a value other than the two below, back press does nothing,
            // and super.onBackPressed is never called on any path.
            if (bundle!!.getString("CURRENT_FRAGMENT") != null) {
                // The comparison ignores case. From a category, this restores the dashboard,
                // resets the marker and puts back the blue toolbar, the app title and an empty
                // subtitle.
                if (bundle!!.getString("CURRENT_FRAGMENT").equals("CATEGORY", ignoreCase = true)) {
                    bundle!!.putString("CURRENT_FRAGMENT", "DASHBOAD")
                    fragment=DashbordFragment()
                    fragment!!.setArguments(bundle)
                    replaceFragment(fragment!!, "", bundle)
                    toolbar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.primary_blue))
                    title = resources
                            .getString(R.string.app_name)

                    toolbar!!.subtitle = null
                } else if (bundle!!.getString("CURRENT_FRAGMENT").equals("DASHBOAD", ignoreCase = true)) {
                    // From the dashboard, finishAffinity finishes this activity and the activities
                    // below it in the task that share its affinity.
                    finishAffinity()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // mp is released only if something has assigned it.
        if (mp != null) mp!!.release()
    }

}
