package com.calvazo.en2de.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calvazo.classes.SoundList;
import com.calvazo.database.DatabaseHelper;
import com.calvazo.util.Util;
import com.nullwire.trace.ExceptionHandler;

import java.io.File;
import java.util.HashMap;

public class SearchDataActivity extends AppCompatActivity {

	@SuppressLint("SdCardPath")
	private static final String AUDIO_RECORDER_FOLDER = "LangLearnRecord";
	private Toolbar toolbar;
	LinearLayout llParent;
	HashMap<String, SoundList> translationList;

	/**
	 * Index of the expanded result row, or -1 when none is expanded.
	 */
	int openPosition = -1;
	DatabaseHelper dbhelper;
	EditText edtSearch;
	Button btnGo;
	MediaRecorder mediaRecorder = null;
	/**
	 * Path of the user recording, set again before each record and playback.
	 */
	public String audioFilePath = null;
	AnimationDrawable loudAnimationDrawable = null;
	AnimationDrawable recordAnimationDrawable = null;
	AnimationDrawable playBackAnimationDrawable = null;
	File audioFile = null;
	MediaPlayer mp;
	Util util = null;
	ProgressBar pLoader;
	View loudAnimationView;
	View existRecordingView;
	ImageView existPlayBackView;
	View recordAnimationView;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_view_list);

		// Route the volume keys to the music stream
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Register the crash reporter
		ExceptionHandler.register(this, getResources().getString(R.string.CRASH_REPORT_API));

		/* Initialization of Components */
		initUIControls();
		initExtraObjects();

		// Override the activity animation
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

		// Setup the toolbar
		setUpToolbar();
		setToolbarBackButtonClickEvent();

		// Add the event for the go button
		btnGo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				performSearch();
				hideSoftKeyBoard();
			}
		});

		// Add functionality to press enter also
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled. Other actions return false and keep their
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					hideSoftKeyBoard();
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Hides the soft key board
	 */
	protected void hideSoftKeyBoard() {
		// Hides the keyboard that was opened for the search field.
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
	}

	/**
	 * Initializes the extra objects
	 */
	private void initExtraObjects() {
		util = new Util(this);
	}

	/**
	 * performSearch - responsible for searching the data hited by user
	 */
	protected void performSearch() {
		String searchString = edtSearch.getText().toString();

		// Empty text starts no search and shows a warning.
		if (searchString != null && !searchString.isEmpty()) {
			GenerateTranslationListAsync asyncGenerateList = new GenerateTranslationListAsync(searchString);
			asyncGenerateList.execute();
		} else {
			Toast.makeText(this, getResources().getString(R.string.WRN_ENTER_KEYWARD), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sets the click event for the toolbar back button
	 */
	private void setToolbarBackButtonClickEvent() {

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toolbar back button behaves the same as onBackPressed: it starts
				// MainActivity and finishes this screen.
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Setup the main toolbar on top of the screen
	 */
	private void setUpToolbar() {

		// Setup custom toolbar
		setSupportActionBar(toolbar);
		this.setTitle(getResources().getString(R.string.search_activity_title));
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));

		// Enabling up button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Set the home button image programmatically
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);

	}

	/**
	 * reference & initialize all widget objects here
	 */
	private void initUIControls() {

		toolbar = findViewById(R.id.toolbar);
		llParent = findViewById(R.id.linear_parent);

		btnGo = findViewById(R.id.button_search);
		edtSearch = findViewById(R.id.edit_search);
		pLoader = findViewById(R.id.progress_loader);

	}

	/**
	 * Async class used for generating the translation list data
	 * 
	 */
	@SuppressWarnings("unchecked")
	public class GenerateTranslationListAsync extends AsyncTask<Integer, Integer, Void> {
		/**
		 * Search text matched against the English column.
		 */
		String queryText = "";

		/**
		 * Constructor
		 * 
		 * @param searchStr
		 */
		public GenerateTranslationListAsync(String searchStr) {
			queryText = searchStr;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pLoader.setVisibility(View.VISIBLE);
			// The map is replaced and the old rows are removed before the background query runs,
			// so results from earlier searches never mix in.
			translationList = new HashMap<String, SoundList>();
			llParent.removeAllViews();
			translationList.clear();
		}

		@Override
		protected Void doInBackground(Integer... arg0) {
			// Runs off the UI thread. The field is only read in onPostExecute, after this returns.
			translationList = getCategoryData(queryText);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			pLoader.setVisibility(View.GONE);

			// A null or empty result shows a warning and builds no rows.
			if (translationList != null && translationList.size() > 0) {
				generateCustomListView(translationList);
			} else {
				util.showToastMsg(getResources().getString(R.string.WRN_NO_RECORDS), Util.WARN_COMMON);
			}
		}
	}

	/**
	 * Builds the expandable result list from the given data
	 * 
	 * @param list
	 */
	@SuppressLint("InflateParams")
	public void generateCustomListView(final HashMap<String, SoundList> list) {

		// These arrays are parallel, indexed by row position. Every click handler below captures
		// its own position to reach the views of its row.
		final TextView[] engTxt = new TextView[list.size()];
		final TextView[] germanTxt = new TextView[list.size()];
		final LinearLayout[] llChild = new LinearLayout[list.size()];
		final ImageView[] imgPlayBack = new ImageView[list.size()];
		final ImageView[] imgToggleFavorite = new ImageView[list.size()];
		final ImageView[] imgProTag = new ImageView[list.size()];
		final View[] titleRl = new View[list.size()];
		final View[] imgPlay = new View[list.size()];
		final View[] imgRecord = new View[list.size()];
		// The views are rebuilt, so no row starts expanded and the old indexes are dropped.
		openPosition = -1;

		for (int i = 0; i < list.size(); i++) {

			// Inflate the layout
			LayoutInflater vi = LayoutInflater.from(this);
			View v = vi.inflate(R.layout.single_sound_item, llParent, false);

			// Reference the views here..
			engTxt[i] = v.findViewById(R.id.text_english);
			germanTxt[i] = v.findViewById(R.id.text_spanish);
			llChild[i] = v.findViewById(R.id.linear_child);
			imgProTag[i] = v.findViewById(R.id.image_pro_tag);
			imgToggleFavorite[i] = v.findViewById(R.id.image_favorite);
			titleRl[i] = v.findViewById(R.id.titleBg);
			imgPlayBack[i] = v.findViewById(R.id.image_playback);
			imgPlay[i] = v.findViewById(R.id.image_play);
			imgRecord[i] = v.findViewById(R.id.image_record);

			// Entries are looked up by the string form of the loop index, so rows are built for
			// keys "0" to "size-1".
			final boolean isVocabulary = list.get(String.valueOf(i)).isVocabularyTitle();
			final int position = i;

			// set the child visibility gone, if expand/collapse view not
			// selected
			llChild[i].setVisibility(View.GONE);

			// set the selected option from the table
			String favValue = list.get(String.valueOf(i)).getFavorite();
			// A favorite only shows as set when the stored value is "true", case-insensitive. A
			// null counts as not a favorite.
			if (favValue != null && favValue.equalsIgnoreCase("true")) {
				imgToggleFavorite[i].setImageResource(R.drawable.fev_true);
			} else {
				imgToggleFavorite[i].setImageResource(R.drawable.fev_false);
			}

			if (isVocabulary) {

				imgProTag[i].setVisibility(View.GONE);
				imgToggleFavorite[i].setEnabled(false);
				imgToggleFavorite[i].setVisibility(View.GONE);
				llChild[i].setVisibility(View.GONE);

				if (list.get(String.valueOf(i)).getEnglish() != null)
					engTxt[i].setText(list.get(String.valueOf(i)).getEnglish());

				engTxt[i].setBackgroundResource(R.color.dark_grey);
				engTxt[i].setShadowLayer(1.5f, -1, 1, R.color.accent);
				engTxt[i].setTypeface(engTxt[i].getTypeface(), Typeface.BOLD_ITALIC);
				engTxt[i].setEnabled(false);

				int height = 30;
				// Heading row height in pixels: 70 on API 11 and above, 30 below.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					height = 70;
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						height);
				params.setMargins(0, 0, 0, 0);
				engTxt[i].setLayoutParams(params);

			} else {

				if (list.get(String.valueOf(i)).getIsProCategory()) {

					imgToggleFavorite[i].setVisibility(View.INVISIBLE);
					imgProTag[i].setVisibility(View.VISIBLE);
					imgToggleFavorite[i].setEnabled(false);

				} else {

					imgToggleFavorite[i].setEnabled(true);
					imgToggleFavorite[i].setVisibility(View.VISIBLE);
					imgProTag[i].setVisibility(View.GONE);
				}
				/* Set the translation TextViews values */
				if (list.get(String.valueOf(i)).getEnglish() != null)
					engTxt[i].setText(list.get(String.valueOf(i)).getEnglish());

				if (list.get(String.valueOf(i)).getGerman() != null) {
					// An "@" in the translation marks a line break.
					if (list.get(String.valueOf(i)).getGerman().contains("@")) {
						germanTxt[i].setText(list.get(String.valueOf(i)).getGerman().replace("@", "\n"));
					} else {
						germanTxt[i].setText(list.get(String.valueOf(i)).getGerman());
					}
				}
			}

			/* Setting Click events to element - English */
			engTxt[i].setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {

					// An openPosition of -1 means no row is expanded. The first tap expands the
					// row and marks it selected. Tapping the open row again keeps it expanded.
					if (openPosition == -1) {
						openPosition = position;
						llChild[openPosition].setVisibility(View.VISIBLE);
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							llChild[position].setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_bg_expand_selected));
							titleRl[position].setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_bg_selected));
						} else {
							llChild[position].setBackground(getResources().getDrawable(R.drawable.list_item_bg_expand_selected));
							titleRl[position].setBackground(getResources().getDrawable(R.drawable.list_item_bg_selected));
						}
					} else if (openPosition == position) {
						llChild[position].setVisibility(View.VISIBLE);
					} else {
						// Switching to another row deletes the recording folder, stops any
						// recording, and resets the old row's animations before that row
						// collapses. A recording therefore only belongs to the row that is open.
						if (openPosition != position) {
							// remove previous file
							String path = Environment.getExternalStorageDirectory() + File.separator + AUDIO_RECORDER_FOLDER;
							removePreviousFile(path);
							// Stop recording animation
							stopRecording();
							stopRecordAnimation(imgRecord[openPosition]);
							resetRecordAnimation(imgRecord[openPosition]);
							stopPlayBackAnimation(imgPlayBack[openPosition]);
							llChild[openPosition].setVisibility(View.GONE);
							llChild[position].setVisibility(View.VISIBLE);

							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								titleRl[position].setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_bg_selected));
								llChild[position].setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_bg_expand_selected));
								titleRl[openPosition].setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_bg));
								llChild[openPosition].setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_bg));
							} else {
								titleRl[position].setBackground(getResources().getDrawable(R.drawable.list_item_bg_selected));
								llChild[position].setBackground(getResources().getDrawable(R.drawable.list_item_bg_expand_selected));
								titleRl[openPosition].setBackground(getResources().getDrawable(R.drawable.list_item_bg));
								llChild[openPosition].setBackground(getResources().getDrawable(R.drawable.list_item_bg));
							}
							openPosition = position;
						}
					}

					// Start the audio playback here from selected list
					if (!list.get(String.valueOf(position)).isVocabularyTitle()) {
						new PlaySoundAsync(position, list, imgPlay[position], imgRecord[position], imgPlayBack[position]).execute(position);
					}
				}
			});

			/* Set the click event for the play audio */
			imgPlay[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new PlaySoundAsync(position, list, imgPlay[position], imgRecord[position], imgPlayBack[position]).execute(position);
				}
			});

			imgPlayBack[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String folderPath = Environment.getExternalStorageDirectory() + File.separator + AUDIO_RECORDER_FOLDER;
					// Playback only starts if the recording folder exists. That folder is deleted
					// on row switch, pause and destroy, so the user is asked to record first.
					File folderFile = new File(folderPath);

					// Check the folder exists
					if (folderFile.exists() && folderFile.isDirectory()) {
						imgRecord[position].setEnabled(false);
						imgPlay[position].setEnabled(false);
						// Reference the loud image view here
						existPlayBackView = imgPlayBack[position];

						// set the alpha for other images
						setViewAlpha(imgRecord[position], 1f, 0.5f);
						setViewAlpha(imgPlay[position], 1f, 0.5f);

						// Start the loud animation
						startPlayBackAnimation(imgPlayBack[position]);

						// Play the audio if exists
						playBackAudio(imgPlayBack[position], imgRecord[position], imgPlay[position]);
					} else {
						util.showToastMsg(getResources().getString(R.string.WRN_RECORD_VOICE), Util.WARN_COMMON);
						imgPlayBack[position].setEnabled(true);
					}
				}
			});

			imgRecord[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Reference the loud image view here
					existRecordingView = imgRecord[position];

					// set the alpha for other images
					setViewAlpha(imgPlay[position], 1f, 0.5f);
					setViewAlpha(imgPlayBack[position], 1f, 0.5f);

					// Start the recording and the animations
					startRecordAnimation(imgRecord[position]);
					startRecording();

					// Disable the play sound and playback sound for specific
					// time
					imgPlay[position].setEnabled(false);
					imgPlayBack[position].setEnabled(false);

					// Recording stops on its own after 4500 ms. Then the play and playback buttons
					// are enabled again and faded back to full opacity.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							stopRecording();
							stopRecordAnimation(imgRecord[position]);
							imgPlay[position].setEnabled(true);
							imgPlayBack[position].setEnabled(true);
							setViewAlpha(imgPlay[position], 0.5f, 1);
							setViewAlpha(imgPlayBack[position], 0.5f, 1);

						}
					}, 4500);
				}
			});

			imgToggleFavorite[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					toggleFavoriteItem(position, list, imgToggleFavorite[position]);

				}

			});

			llParent.addView(v);
		}
	}

	/**
	 * Function takes the position, and changed the favorite value for it
	 * 
	 * @param position
	 * @param list
	 * @param imgCurrent
	 */
	protected void toggleFavoriteItem(int position, HashMap<String, SoundList> list, ImageView imgCurrent) {

		// Start the pulse animation here
		imgCurrent.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pulse));

		// Get the values for specific row
		SoundList sound = null;
		String rowCategoryId = list.get(String.valueOf(position)).getCategoryId();
		String english = list.get(String.valueOf(position)).getEnglish();
		String favValue = list.get(String.valueOf(position)).getFavorite();
		boolean isSub = list.get(String.valueOf(position)).getIsSubText();
		String rowId = list.get(String.valueOf(position)).getRowId();
		String soundName = list.get(String.valueOf(position)).getSound();
		String german = list.get(String.valueOf(position)).getGerman();
		boolean isVocabulary = list.get(String.valueOf(position)).isVocabularyTitle();

		String tableName = getResources().getString(R.string.TBL_TRANSLATION_MASTER);
		String primaryKeyName = getResources().getString(R.string.TRANS_MAST_ID_PK);
		ContentValues cv = null;

		try {
			cv = new ContentValues();
			// Only "true" and "false" are flipped, case-insensitive. A null or any other value is
			// written back unchanged.
			if (favValue != null && favValue.equalsIgnoreCase("true")) {
				favValue = "false";
				imgCurrent.setImageResource(R.drawable.fev_false);
			} else if (favValue != null && favValue.equalsIgnoreCase("false")) {
				favValue = "true";
				imgCurrent.setImageResource(R.drawable.fev_true);
			}
			cv.put(getResources().getString(R.string.TRANS_MAST_IS_FAVORITE), favValue);

			// dbhelper is null again after each search, so the instance is fetched again here.
			if (dbhelper == null) {
				dbhelper = DatabaseHelper.getInstance(this);
			}

			// Update the value
			dbhelper.updateSingleRow(tableName, cv, primaryKeyName, rowId);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cv.clear();
			// This runs in finally, so the map entry takes the new favorite value even if the
			// database update failed. Later toggles of the same row read this entry.
			sound = new SoundList(english, german, soundName, isVocabulary, isSub, favValue, rowCategoryId, rowId, false);
			list.put(String.valueOf(position), sound);
		}
	}

	/**
	 * Start's record animation
	 * 
	 * @param imgRecordAudio
	 */
	void startRecordAnimation(View imgRecordAudio) {
		// The record view's background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		recordAnimationDrawable = (AnimationDrawable) imgRecordAudio.getBackground();
		imgRecordAudio.setEnabled(false);
		if (recordAnimationDrawable != null) {
			recordAnimationDrawable.start();
			imgRecordAudio.post(new Runnable() {

				@SuppressLint("NewApi")
				@Override
				public void run() {

					// The runnable reposts itself once per frame until the last frame is showing.
					// Then it puts a fresh frames drawable in the background so the next start
					// begins from the first frame.
					if (recordAnimationDrawable.getCurrent() != recordAnimationDrawable.getFrame(recordAnimationDrawable.getNumberOfFrames() - 1)) {
						imgRecordAudio.post(this);
					} else {
						imgRecordAudio.removeCallbacks(this);
						Drawable drImage = getResources().getDrawable(R.drawable.record_animation_frames);
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							imgRecordAudio.setBackgroundDrawable(drImage);
						} else {
							imgRecordAudio.setBackground(drImage);
						}
					}
				}
			});
		}
	}

	/**
	 * Resets the record view to its animation frames and clears any running
	 * animation
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	protected void resetRecordAnimation(View view) {
		// The background is always replaced with fresh frames, so a half-played animation does not
		// carry over to another row.
		Drawable drImage = getResources().getDrawable(R.drawable.record_animation_frames);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(drImage);
		} else {
			view.setBackground(drImage);
		}
		view.clearAnimation();
	}

	/**
	 * To stop the Animation
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	void stopRecordAnimation(View view) {
		if (view != null) {
			// Only acts while the record animation is running. resetRecordAnimation resets
			// the view without that check.
			if (recordAnimationDrawable != null && recordAnimationDrawable.isRunning()) {
				recordAnimationDrawable.stop();
				Drawable drImage = getResources().getDrawable(R.drawable.record_animation_frames);
				view.setEnabled(true);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackgroundDrawable(drImage);
				} else {
					view.setBackground(drImage);
				}
				view.clearAnimation();
			}
		}

	}

	/**
	 * Playback the user recorded audio
	 * 
	 * @param imgPlayBack
	 * @param imgRecord
	 * @param imgPlay
	 */
	protected void playBackAudio(final View imgPlayBack, final View imgRecord, final View imgPlay) {

		audioFilePath = getOutputFileName();

		MediaPlayer mp = null;
		try {
			// Plays the single recording file, the same path startRecording writes to.
			mp = MediaPlayer.create(this, Uri.fromFile(new File(audioFilePath)));
			mp.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// The player is released when playback ends. The buttons are then enabled
					// again and faded back in.
					mp.release();
					stopPlayBackAnimation(imgPlayBack);
					imgPlayBack.setEnabled(true);
					imgRecord.setEnabled(true);
					imgPlay.setEnabled(true);
					setViewAlpha(imgRecord, 0.5f, 1);
					setViewAlpha(imgPlay, 0.5f, 1);
				}
			});

			mp.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();

				}
			});
			// create has already prepared the player, so the prepared callback above never comes.
			mp.start();

		} catch (Exception e) {
			e.printStackTrace();
			// A missing or unreadable recording gives no player: the buttons are freed as at the
			// end of a playback, and the user is asked to record.
			stopPlayBackAnimation(imgPlayBack);
			imgRecord.setEnabled(true);
			imgPlay.setEnabled(true);
			setViewAlpha(imgRecord, 0.5f, 1);
			setViewAlpha(imgPlay, 0.5f, 1);
			util.showToastMsg(getResources().getString(R.string.WRN_RECORD_VOICE), Util.WARN_COMMON);
		}
	}

	/**
	 * Starts the anime for play back button
	 * 
	 * @param imgPlayBack
	 */
	void startPlayBackAnimation(View imgPlayBack) {
		// stopPlayBackAnimation puts play_1 back, so the frames are set again before each start.
		imgPlayBack.setBackgroundResource(R.drawable.playback_animation_frames);
		playBackAnimationDrawable = (AnimationDrawable) imgPlayBack.getBackground();
		if (playBackAnimationDrawable != null) {
			playBackAnimationDrawable.start();
		}
	}

	/**
	 * Stops the anime for play back button
	 * 
	 * @param imgPlayBack
	 */
	@SuppressLint("NewApi")
	void stopPlayBackAnimation(View imgPlayBack) {
		if (imgPlayBack != null) {
			imgPlayBack.setBackgroundResource(R.drawable.play_1);
			imgPlayBack.setEnabled(true);
		}
	}

	/**
	 * Returns the file path for OUT_PUT for audio record
	 * 
	 * @return
	 */
	public String getOutputFileName() {

		// When storage is mounted, the recording folder is created if missing, and audioFile ends
		// up pointing at test.ogg in every branch.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String filename = Environment.getExternalStorageDirectory() + File.separator + AUDIO_RECORDER_FOLDER;
			File file = new File(filename);
			if (!file.exists()) {
				file.mkdirs();

				if (audioFile == null || !audioFile.exists()) {
					audioFile = new File(filename, "test.ogg");
				}
			} else {
				if (audioFile != null && audioFile.exists()) {
					if (audioFile != null && audioFile.exists()) {
						audioFile = new File(filename, "test.ogg");
					}
				} else {
					audioFile = new File(filename, "test.ogg");
				}
			}
		}

		String filename = Environment.getExternalStorageDirectory() + File.separator + AUDIO_RECORDER_FOLDER;
		// The returned path is always the same test.ogg in the recording folder, even when
		// external storage is not mounted. Each new recording overwrites the last.
		return (filename + "/" + "test.ogg");
	}

	/**
	 * Starts the record media api
	 */
	protected void startRecording() {
		audioFilePath = getOutputFileName();

		try {
			// Audio is recorded as AMR narrowband in a 3GPP container, whatever the file's
			// extension.
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setOutputFile(audioFilePath);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * stores the recorded data and stops the record
	 */
	public void stopRecording() {

		// MediaRecorder.stop throws RuntimeException when stop follows start too soon to capture
		// data. In that case the whole recording folder, with the partial file, is deleted and the
		// recorder is released.
		try {
			if (null != mediaRecorder) {
				mediaRecorder.stop();
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
			}
		} catch (RuntimeException e) {
			// remove the previous file
			String path = Environment.getExternalStorageDirectory() + File.separator + AUDIO_RECORDER_FOLDER;
			removePreviousFile(path);
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * Returns the data matching the search text
	 * 
	 * @param searchStr
	 * @return
	 */
	private HashMap<String, SoundList> getCategoryData(String searchStr) {
		HashMap<String, SoundList> list = new HashMap<String, SoundList>();
		Cursor cursor = null;

		// Get from the database for first time
		if (dbhelper == null) {
			dbhelper = DatabaseHelper.getInstance(this);
		}

		try {

			// Build the search query; quotes are doubled to keep the literal intact
			String tableName = getResources().getString(R.string.TBL_TRANSLATION_MASTER);
			String col_name = getResources().getString(R.string.TRANS_MAST_ENGLISH);
			// A single quote in the search text is doubled before it goes into the LIKE literal;
			// for example, "it's" becomes '%it''s%'. The surrounding % signs match the text
			// anywhere inside the English column.
			String query = "'%" + searchStr.replace("'", "''") + "%'";
			String queryString = "SELECT * FROM " + tableName + " WHERE " + col_name + " LIKE " + query;
			cursor = dbhelper.getDataByCustomQuery(queryString, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Map keys count the kept entries as strings, starting at "0". A row skipped by
				// the category filter does not advance i, so the keys run from "0" to size-1.
				int i = 0;

				do {
					// set the values here, for each row in table
					String english = cursor.getString(cursor.getColumnIndex(getResources().getString(R.string.TRANS_MAST_ENGLISH)));
					String german = cursor.getString(cursor.getColumnIndex(getResources().getString(R.string.TRANS_MAST_GERMAN)));
					String sound = cursor.getString(cursor.getColumnIndex(getResources().getString(R.string.TRANS_MAST_AUDIO)));
					// parseBoolean yields true only for "true" in any case, and false for null or
					// other text.
					boolean isVocabulary = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(getResources().getString(
							R.string.TRANS_MAST_IS_VOCABULARY))));
					boolean isSubText = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(getResources().getString(
							R.string.TRANS_MAST_IS_SUB_TEXT))));
					String isFavorite = cursor.getString(cursor
							.getColumnIndex(getResources().getString(R.string.TRANS_MAST_IS_FAVORITE)));
					String categoryId = cursor.getString(cursor.getColumnIndex(getResources().getString(R.string.TRANS_MAST_CAT_ID)));
					String rowId = cursor.getString(cursor.getColumnIndex(getResources().getString(R.string.TRANS_MAST_ID_PK)));

					SoundList soundlist = null;

					// Only adding the free categories

					boolean isProCategory = false;

					// For free
					if (Integer.parseInt(categoryId) == 1 || Integer.parseInt(categoryId) == 2 || Integer.parseInt(categoryId) == 3
							|| Integer.parseInt(categoryId) == 4 || Integer.parseInt(categoryId) == 5 || Integer.parseInt(categoryId) == 6
							|| Integer.parseInt(categoryId) == 7 || Integer.parseInt(categoryId) == 8) {

						// Only rows in categories 1 to 8 are kept, and each is marked as not pro.
						// A category id that is not an integer makes parseInt throw
						// NumberFormatException, which leaves this method through the finally
						// block.
						soundlist = new SoundList(english, german, sound, isVocabulary, isSubText, isFavorite, categoryId, rowId, isProCategory);
						list.put(String.valueOf(i), soundlist);

						// increment the i count
						i++;
					}

				} while (cursor.moveToNext());
			}
		} finally {

			// The cursor and the helper are closed, and the helper dropped, after every query, so
			// every later search or favorite toggle gets the instance again.
			if (cursor != null) {
				cursor.close();
			}
			dbhelper.close();
			dbhelper = null;
		}

		return list;
	}

	/**
	 * To Stop the Animation
	 * 
	 * @param loudImageView
	 */
	@SuppressLint("NewApi")
	void stopPlayAnimation(View loudImageView) {

		if (loudAnimationDrawable != null && loudAnimationDrawable.isRunning()) {
			loudAnimationDrawable.stop();
			Drawable drImage = getResources().getDrawable(R.drawable.loud_animation_frames);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				loudImageView.setBackgroundDrawable(drImage);
			} else {
				loudImageView.setBackground(drImage);
			}
			loudImageView.clearAnimation();
		}
	}

	/**
	 * Start's the animation
	 * 
	 * @param loudImageView
	 */
	void startPlayAnimation(View loudImageView) {

		loudAnimationDrawable = (AnimationDrawable) loudImageView.getBackground();
		if (loudAnimationDrawable != null) {
			loudAnimationDrawable.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stop all the running animations and remove the file previous file
		stopRecordAnimation(existRecordingView);
		stopPlayBackAnimation(existPlayBackView);
		// Leaving the screen deletes the recording folder, so recordings do not survive a pause.
		String folderPath = Environment.getExternalStorageDirectory() + File.separator + AUDIO_RECORDER_FOLDER;
		if (folderPath != null && !folderPath.isEmpty()) {
			removePreviousFile(folderPath);
		}

		// Override the activity animation
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	public void onBackPressed() {
		// Goes back to MainActivity explicitly instead of relying on the back stack.
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		this.finish();

		// Override the activity animation
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// Releases the sample player, deletes recordings and stops any recording in progress.
		super.onDestroy();

		if (mp != null)
			mp.release();

		// Clear the recorded files
		removePreviousFile(Environment.getExternalStorageDirectory() + File.separator + AUDIO_RECORDER_FOLDER);
		if (existRecordingView != null) {
			existRecordingView = null;
		}

		stopRecording();
	}

	/**
	 * Remove the file or directory recursively
	 * 
	 * @param fileOrDirectory
	 */
	protected void removePreviousFile(String fileOrDirectory) {
		File fileDir = new File(fileOrDirectory);

		// File.delete only removes an empty directory, so children are deleted first, depth first.
		if (fileDir.isDirectory()) {
			for (File child : fileDir.listFiles()) {
				removePreviousFile(child.getPath());
			}
			fileDir.delete();
		} else {
			fileDir.delete();
		}

	}

	/**
	 * Sets the View alpha or Visibility
	 * 
	 * @param view
	 * @param startValue
	 * @param endValue
	 */
	protected void setViewAlpha(View view, float startValue, float endValue) {
		// The fade lasts 100 ms. fillAfter keeps the final alpha, so dimmed buttons stay dimmed
		// until faded back.
		try {
			AlphaAnimation alpha = new AlphaAnimation(startValue, endValue);
			alpha.setDuration(100);
			alpha.setFillAfter(true);
			view.startAnimation(alpha);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Async class for play audio
	 * 
	 */
	private class PlaySoundAsync extends AsyncTask<Integer, Integer, Void> {

		/**
		 * Plays a row's bundled sound, dimming the record and playback buttons of that row while
		 * it plays.
		 */
		HashMap<String, SoundList> listTranslation;

		int currentPos;
		View imgPlayAudio;
		View imgRecord;
		View imgPlayBack;

		/**
		 * Constructor
		 */
		public PlaySoundAsync(int currentPos, HashMap<String, SoundList> listTranslation, View imgPlayAudio, View imgRecord, View imgPlayBack) {

			this.listTranslation = listTranslation;
			this.currentPos = currentPos;
			this.imgPlayAudio = imgPlayAudio;
			this.imgRecord = imgRecord;
			this.imgPlayBack = imgPlayBack;

			// Releases the previous clip's player before a new one is created, so only one sound
			// plays at a time.
			if (mp != null) {
				mp.release();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			imgPlayBack.setEnabled(false);
			imgRecord.setEnabled(false);

			setViewAlpha(imgRecord, 1f, 0.5f);
			setViewAlpha(imgPlayBack, 1f, 0.5f);

			// Start the Play animation here
			startPlayAnimation(imgPlayAudio);

		}

		@Override
		protected Void doInBackground(Integer... arg0) {
			// Get the ID of Sound
			String id = listTranslation.get(String.valueOf(currentPos)).getSound().trim();
			try {
				// The sound name is trimmed and looked up as a raw resource of this package.
				int soundId = getResources().getIdentifier(id, "raw", SearchDataActivity.this.getPackageName());
				mp = MediaPlayer.create(SearchDataActivity.this, soundId);
				mp.start();
				mp.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						// UI changes after completion are posted to the UI thread, because the
						// player was started from the background thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								stopPlayAnimation(imgPlayAudio);
								setViewAlpha(imgRecord, 0.5f, 1);
								setViewAlpha(imgPlayBack, 0.5f, 1);
								imgRecord.setEnabled(true);
								imgPlayBack.setEnabled(true);
							}
						});
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

}
