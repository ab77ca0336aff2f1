/*
 * Builds the phrase rows for one category from the database and wires each row's tap, play,
 * record, play-back and favourite buttons. onActivityCreated reads the rows with getCategoryData
 * and hands them to generateCustomListView, which inflates one view per row into llParent. The row
 * handlers share openPosition, the player mp that holds the current sound, and mediaRecorder.
 * Play-back and recording both use one file, test.ogg, in a folder on external storage. That
 * folder is deleted on pause, on destroy and whenever another row opens.
 */
package com.calvazo.fragments

import android.app.AlertDialog
import android.content.ContentValues
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calvazo.classes.SoundList
import com.calvazo.database.DatabaseHelper
import com.calvazo.en2de.free.R
import com.calvazo.util.Util
import java.io.File

/**
 * The phrases of one category, or the favourites for category 0, as expandable rows that play,
 * record and play back like the rows of SearchDataActivity. Only categories 1 to 8 are free; the
 * rows of the others stay locked in this version.
 */
class CategoryDataFragment(private var categoryId: Int = 0) : BaseFragment() {

    /**
     * Container the row views are added to; it is set in onCreateView, so generateCustomListView
     * has to run after that.
     */
    var llParent: LinearLayout? = null
    var translationList = ArrayList<SoundList>()
    /**
     * Index of the expanded row, or -1 when no row is open; each rebuild of the list resets it.
     */
    var openPosition = -1
    var dbhelper: DatabaseHelper? = null
    var util: Util? = null
    /**
     * Player of the current row sound; each new PlaySoundAsync releases the previous one and
     * stores its own here, and onDestroy releases the last one.
     */
    var mp: MediaPlayer? = null
    /**
     * Set by startRecording and cleared by stopRecording.
     */
    var mediaRecorder: MediaRecorder? = null
    /**
     * The frame animations last started on a play or record button; the stop methods act on these
     * references.
     */
    var loudAnimationDrawable: AnimationDrawable? = null
    var recordAnimationDrawable: AnimationDrawable? = null
    /**
     * Record button whose animation onPause stops; it is only set through setExistRecordingView.
     */
    private var existRecordingView: View? = null

    /**
     * Saved state wins over the constructor argument; on a first start the bundle is null and the
     * id passed in stays, where 0 selects the favourites.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment restored with its recreated activity is built without its category.
        categoryId = savedInstanceState?.getInt(CATEGORY_ID) ?: categoryId
    }

    /**
     * Stores the category so that onCreate can read it back after the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(CATEGORY_ID, categoryId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_category_data, container, false)
        llParent = view.findViewById(R.id.linear_parent)
        // Points the activity's volume keys at the music stream while this screen is shown.
        activity!!.volumeControlStream = AudioManager.STREAM_MUSIC
        return view
    }

    /**
     * Runs after onCreateView, so llParent exists before the rows are built.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        util = Util(activity!!)
        // The list is kept on the fragment, so a row index can later be mapped back to its data.
        translationList = getCategoryData()
        generateCustomListView(translationList)
    }

    /**
     * Reads the rows of this category, or the rows whose favourite flag is "true" for category 0.
     */
    fun getCategoryData(): ArrayList<SoundList> {
        val list = ArrayList<SoundList>()
        val table = getString(R.string.TBL_TRANSLATION_MASTER)
        // Example: category 0 filters on the favourite column with the value "true", and category
        // 5 filters on the category column with "5". The value is passed as a bound argument; only
        // the table and column names come from string resources.
        val column = getString(if (categoryId == 0) R.string.TRANS_MAST_IS_FAVORITE else R.string.TRANS_MAST_CAT_ID)
        val value = if (categoryId == 0) "true" else categoryId.toString()
        if (dbhelper == null) {
            dbhelper = DatabaseHelper.getInstance(activity!!)
        }
        try {
            val cursor = dbhelper!!.getDataByCustomQuery("SELECT * FROM $table WHERE $column = ?", arrayOf(value))
            cursor.use {
                // Reads any column as text, looking it up by the name held in a string resource; a
                // missing column throws instead of giving -1.
                val text = { name: Int -> it.getString(it.getColumnIndexOrThrow(getString(name))) }
                while (it.moveToNext()) {
                    val rowCategory = text(R.string.TRANS_MAST_CAT_ID)
                    // Each row's own category decides locking. In the favourites list, a row from
                    // category 10 is locked because 10 is outside 1..8, while one from category 3
                    // is free. A category that is not a number makes toInt throw. The vocabulary
                    // and sub-text flags are true only for the text "true" in any letter case.
                    list.add(SoundList(text(R.string.TRANS_MAST_ENGLISH), text(R.string.TRANS_MAST_GERMAN),
                        text(R.string.TRANS_MAST_AUDIO), text(R.string.TRANS_MAST_IS_VOCABULARY).toBoolean(),
                        text(R.string.TRANS_MAST_IS_SUB_TEXT).toBoolean(), text(R.string.TRANS_MAST_IS_FAVORITE),
                        rowCategory, text(R.string.TRANS_MAST_ID_PK), rowCategory.toInt() !in FREE_CATEGORIES))
                }
            }
        } finally {
            // Runs even when the query or a row read throws.
            dbhelper!!.close()
        }
        return list
    }

    /**
     * Keeps the views of each row in parallel arrays indexed like the list. This lets the handlers
     * of row i reach the previously open row's views through openPosition.
     */
    fun generateCustomListView(list: ArrayList<SoundList>) {
        val inflater = LayoutInflater.from(activity)
        // Rows are inflated against llParent for their layout parameters but are not attached yet;
        // each row is added at the end of its loop pass.
        val rows = Array(list.size) { inflater.inflate(R.layout.single_sound_item, llParent, false) }
        val titleRl = Array<View>(list.size) { rows[it].findViewById(R.id.titleBg) }
        val llChild = Array<View>(list.size) { rows[it].findViewById(R.id.linear_child) }
        val imgRecord = Array<View>(list.size) { rows[it].findViewById(R.id.image_record) }
        val imgPlay = arrayOfNulls<View>(list.size)
        val imgPlayBack = arrayOfNulls<ImageView>(list.size)
        openPosition = -1

        for (i in list.indices) {
            val row = list[i]
            val engTxt = rows[i].findViewById<TextView>(R.id.text_english)
            val imgFavorite = rows[i].findViewById<ImageView>(R.id.image_favorite)
            imgPlay[i] = rows[i].findViewById(R.id.image_play)
            imgPlayBack[i] = rows[i].findViewById(R.id.image_playback)
            // Every row starts collapsed.
            llChild[i].visibility = View.GONE
            setFavoriteImage(imgFavorite, row.favorite)
            engTxt.text = row.english

            // Title rows get no favourite button and no translation text.
            if (row.isVocabularyTitle) {
                imgFavorite.visibility = View.GONE
                engTxt.setBackgroundResource(R.color.dark_grey)
                engTxt.setTypeface(engTxt.typeface, Typeface.BOLD_ITALIC)
                engTxt.isEnabled = false
            } else {
                // A locked row hides its favourite without giving up its space and shows the pro
                // tag instead.
                if (row.isProCategory) {
                    imgFavorite.visibility = View.INVISIBLE
                    imgFavorite.isEnabled = false
                    rows[i].findViewById<View>(R.id.image_pro_tag).visibility = View.VISIBLE
                }
                // An "@" in the translation marks a line break.
                rows[i].findViewById<TextView>(R.id.text_spanish).text = row.german?.replace("@", "\n")
            }

            // Both the title tap and the play button call this. An AsyncTask can execute only
            // once, so each call builds a fresh PlaySoundAsync.
            val playSound = { PlaySoundAsync(this, row.sound, imgPlay[i]!!, imgRecord[i], imgPlayBack[i]!!).execute() }
            engTxt.setOnClickListener {
                // A locked row stops here, before anything expands or plays.
                if (row.isProCategory) {
                    AlertDialog.Builder(activity).setMessage(R.string.WRN_PRO_VERSION)
                        .setPositiveButton(android.R.string.ok, PopupDismissListener).show()
                    return@setOnClickListener
                }
                // Opening another row collapses the open one and drops its recording.
                if (openPosition != i) {
                    if (openPosition != -1) {
                        // The recording belongs to the row being left. Its folder is deleted and
                        // any running recorder is stopped before that row's record animation and
                        // backgrounds are reset.
                        removePreviousFile(recordFolder())
                        stopRecording()
                        stopRecordAnimation(imgRecord[openPosition])
                        llChild[openPosition].visibility = View.GONE
                        titleRl[openPosition].setBackgroundResource(R.drawable.list_item_bg)
                        llChild[openPosition].setBackgroundResource(R.drawable.list_item_bg)
                    }
                    openPosition = i
                    llChild[i].visibility = View.VISIBLE
                    titleRl[i].setBackgroundResource(R.drawable.list_item_bg_selected)
                    llChild[i].setBackgroundResource(R.drawable.list_item_bg_expand_selected)
                }
                playSound()
            }
            imgPlay[i]!!.setOnClickListener { playSound() }
            imgRecord[i].setOnClickListener(RecordClickListener(this, imgRecord, i, imgPlay, imgPlayBack))
            imgPlayBack[i]!!.setOnClickListener { playBackAudio(imgPlayBack[i]!!, imgRecord[i], imgPlay[i]!!) }
            imgFavorite.setOnClickListener { toggleFavoriteItem(row, imgFavorite) }
            llParent!!.addView(rows[i])
        }
    }

    /**
     * The check ignores case, so "TRUE" shows as marked; null or any other text shows as unmarked.
     */
    private fun setFavoriteImage(imgFavorite: ImageView, favValue: String?) {
        imgFavorite.setImageResource(if ("true".equals(favValue, true)) R.drawable.fev_true else R.drawable.fev_false)
    }

    /**
     * Flips the row's favourite flag, shows it and stores it.
     */
    fun toggleFavoriteItem(row: SoundList, imgCurrent: ImageView) {
        imgCurrent.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pulse))
        // Writes lowercase "true" or "false", the exact text the favourites query compares
        // against, since SQLite compares text case-sensitively by default.
        row.favorite = if ("true".equals(row.favorite, true)) "false" else "true"
        setFavoriteImage(imgCurrent, row.favorite)
        val cv = ContentValues()
        cv.put(getString(R.string.TRANS_MAST_IS_FAVORITE), row.favorite)
        if (dbhelper == null) {
            dbhelper = DatabaseHelper.getInstance(activity!!)
        }
        try {
            // Updates the row whose primary key equals rowId; an id with no match changes nothing.
            dbhelper!!.updateSingleRow(getString(R.string.TBL_TRANSLATION_MASTER), cv, getString(R.string.TRANS_MAST_ID_PK), row.rowId)
        } finally {
            dbhelper!!.close()
        }
    }

    /**
     * Plays the recording, or asks for one when there is none.
     */
    fun playBackAudio(imgPlayBack: View, imgRecord: View, imgPlay: View) {
        // A missing folder is taken to mean no recording. The folder is created only by
        // getOutputFileName and is deleted on pause, on destroy and when another row opens.
        if (!File(recordFolder()).isDirectory) {
            util!!.showToastMsg(getString(R.string.WRN_RECORD_VOICE), Util.WARN_COMMON)
            return
        }
        // Play and record are disabled and faded to half opacity while the recording plays; the
        // completion listener below reverses both.
        imgRecord.isEnabled = false
        imgPlay.isEnabled = false
        setViewAlpha(imgRecord, 1f, .5f)
        setViewAlpha(imgPlay, 1f, .5f)
        // Each play-back gets a new player, separate from mp, which its own completion listener
        // releases.
        val player = MediaPlayer()
        player.setOnPreparedListener(PlayBackPreparedListener)
        val finished = MediaPlayer.OnCompletionListener {
            it.release()
            imgRecord.isEnabled = true
            imgPlay.isEnabled = true
            setViewAlpha(imgRecord, .5f, 1f)
            setViewAlpha(imgPlay, .5f, 1f)
        }
        player.setOnCompletionListener(finished)
        try {
            player.setDataSource(getOutputFileName())
            // Returns at once; the prepared listener is called when preparation finishes.
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            // A recording that can't be read frees the buttons, as the end of a playback does.
            finished.onCompletion(player)
            util!!.showToastMsg(getString(R.string.WRN_RECORD_VOICE), Util.WARN_COMMON)
        }
    }

    fun setExistRecordingView(view: View) {
        existRecordingView = view
    }

    /**
     * fillAfter keeps the end alpha after the 100 ms fade, so a fade from 1f to .5f leaves the
     * view dimmed until a reverse fade runs.
     */
    fun setViewAlpha(view: View?, startValue: Float, endValue: Float) {
        val alpha = AlphaAnimation(startValue, endValue)
        alpha.duration = 100
        alpha.fillAfter = true
        view?.startAnimation(alpha)
    }

    fun startPlayAnimation(view: View) {
        // The background is expected to be an AnimationDrawable. Another drawable type makes the
        // cast throw, and a null background leaves nothing to start.
        loudAnimationDrawable = view.background as AnimationDrawable?
        loudAnimationDrawable?.start()
    }

    fun stopPlayAnimation(view: View) {
        // Only a running animation is stopped; the button then gets a fresh copy of the loud
        // animation frames.
        if (loudAnimationDrawable != null && loudAnimationDrawable!!.isRunning) {
            loudAnimationDrawable!!.stop()
            view.setBackgroundResource(R.drawable.loud_animation_frames)
            view.clearAnimation()
        }
    }

    fun startRecordAnimation(view: View) {
        // A disabled button takes no taps until stopRecordAnimation enables it again.
        recordAnimationDrawable = view.background as AnimationDrawable?
        view.isEnabled = false
        recordAnimationDrawable?.start()
    }

    /**
     * Puts fresh frames back, so the next recording's animation starts from the first one.
     */
    fun stopRecordAnimation(view: View) {
        recordAnimationDrawable?.stop()
        view.setBackgroundResource(R.drawable.record_animation_frames)
        view.isEnabled = true
        view.clearAnimation()
    }

    /**
     * Path on shared external storage, rebuilt on each call.
     */
    private fun recordFolder() = Environment.getExternalStorageDirectory().toString() + File.separator + AUDIO_RECORDER_FOLDER

    /**
     * Creates the folder on demand so the recorder can write into it; every recording overwrites
     * the same file.
     */
    fun getOutputFileName(): String {
        File(recordFolder()).mkdirs()
        return recordFolder() + "/test.ogg"
    }

    /**
     * Configures the recorder in the order MediaRecorder requires: source, then output format,
     * then file and encoder, then prepare and start. Any failure is only printed, and
     * mediaRecorder keeps the partly set up recorder.
     */
    fun startRecording() {
        try {
            mediaRecorder = MediaRecorder()
            mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            mediaRecorder!!.setOutputFile(getOutputFileName())
            mediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            mediaRecorder!!.prepare()
            mediaRecorder!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops a running recording; one too short to keep is removed with its folder.
     */
    fun stopRecording() {
        // With no recorder, both calls are skipped. stop throws a RuntimeException when no data
        // was captured, which AppFixture's shadow imitates; release is then called from the catch,
        // since the try never reached it.
        try {
            mediaRecorder?.stop()
            mediaRecorder?.release()
        } catch (e: RuntimeException) {
            removePreviousFile(recordFolder())
            mediaRecorder?.release()
        }
        // Cleared so that a later call does nothing.
        mediaRecorder = null
    }

    private fun removePreviousFile(path: String) {
        File(path).deleteRecursively()
    }

    /**
     * Leaving the screen drops any recording, so a later play-back shows the warning.
     */
    override fun onPause() {
        super.onPause()
        existRecordingView?.let { stopRecordAnimation(it) }
        removePreviousFile(recordFolder())
    }

    override fun onDestroy() {
        super.onDestroy()
        mp?.release()
        stopRecording()
        removePreviousFile(recordFolder())
    }

    /**
     * Plays a row's sound from the raw resources, dimming the row's record and play-back buttons
     * until it ends.
     */
    class PlaySoundAsync(
        val fragment: CategoryDataFragment, private val sound: String?,
        val imgPlayAudio: View, val imgRecord: View, val imgPlayBack: View
    ) : AsyncTask<Void, Void, Void>() {

        init {
            // Only one sound plays at a time.
            fragment.mp?.release()
        }

        /**
         * Runs on the main thread before doInBackground, which is why the button and animation
         * changes happen here.
         */
        override fun onPreExecute() {
            imgPlayBack.isEnabled = false
            imgRecord.isEnabled = false
            fragment.setViewAlpha(imgRecord, 1f, .5f)
            fragment.setViewAlpha(imgPlayBack, 1f, .5f)
            fragment.startPlayAnimation(imgPlayAudio)
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val context = fragment.activity!!
                // The sound column holds a raw resource name, and surrounding spaces are trimmed
                // before the lookup. An unknown name, a null sound or a failed create ends in the
                // catch, which only prints the error.
                val soundId = context.resources.getIdentifier(sound!!.trim(), "raw", context.packageName)
                // Stored on the fragment so that the next PlaySoundAsync and onDestroy can release
                // it.
                fragment.mp = MediaPlayer.create(context, soundId)
                fragment.mp!!.setOnCompletionListener(PlaySoundCompletionListener(this))
                fragment.mp!!.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    companion object {
        private const val AUDIO_RECORDER_FOLDER = "LangLearnRecord"
        private const val CATEGORY_ID = "CATEGORY_ID"
        /**
         * Categories whose rows can be played; a row from any other category is marked as
         * pro-only.
         */
        private val FREE_CATEGORIES = 1..8
    }
}
