/*
 * Robolectric tests of SearchDataActivity. A search, started by the Go button or the keyboard's
 * search action, must list the matching free phrases under linear_parent. Empty text and unmatched
 * text each warn with a toast. Tapping a row must expand and play it, and its favourite toggle
 * must be written to translation_master. Playback of the recording file must free the buttons both
 * when it ends and when the file can't be read. Switching rows during a recording must release the
 * recorder. Each test gets a fresh activity from setUp, after the fixture is prepared.
 */
package com.calvazo.en2de.free;

import static com.calvazo.en2de.free.AppFixture.englishTexts;
import static com.calvazo.en2de.free.AppFixture.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calvazo.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchDataActivityTest {

	/**
	 * A fresh activity for each test. The tests also read its mp and mediaRecorder fields
	 * directly.
	 */
	private SearchDataActivity search;

	@Before
	public void setUp() throws Exception {
		AppFixture.prepare();
		search = Robolectric.setupActivity(SearchDataActivity.class);
	}

	/**
	 * Fills the search field, clicks search and idles, so the rows are built before anything reads
	 * linear_parent.
	 */
	private void searchWithGo(String text) {
		((EditText) search.findViewById(R.id.edit_search)).setText(text);
		search.findViewById(R.id.button_search).performClick();
		AppFixture.idle(0);
	}

	@Test
	public void aSearchListsTheFreeMatchesThoughALockedMatchComesBeforeOne() {
		// "Where is the museum?" (Places, locked) stands in the table before "Where is the toilet?".
		searchWithGo("where");
		// Only these four rows may appear, in table order, and the locked match must not appear
		// between them.
		assertEquals(List.of("Where is a good restaurant?", "Where is the hospital?", "Where is the pharmacy?", "Where is the toilet?"),
				englishTexts((ViewGroup) search.findViewById(R.id.linear_parent)));
	}

	@Test
	public void emptyTextAndTextWithoutMatchEachWarn() {
		// Empty text must warn with WRN_ENTER_KEYWARD.
		searchWithGo("");
		assertEquals(search.getString(R.string.WRN_ENTER_KEYWARD), ShadowToast.getTextOfLatestToast());

		EditText edit = search.findViewById(R.id.edit_search);
		edit.setText("zebra");
		// The keyboard's search action takes the same path as the button. Text with no match must
		// warn with WRN_NO_RECORDS and add no rows.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppFixture.idle(0);
		assertEquals(search.getString(R.string.WRN_NO_RECORDS), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) search.findViewById(R.id.linear_parent)).getChildCount());
	}

	@Test
	public void aTapPlaysTheRowAndTheFavouriteToggleIsStored() {
		searchWithGo("hospital");
		// Row 0 of the "hospital" search is "Where is the hospital?". Tapping its English text
		// must expand linear_child and start mp playing.
		View row = row(search.getWindow().getDecorView(), 0);
		row.findViewById(R.id.text_english).performClick();
		AppFixture.idle(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.linear_child).getVisibility());
		assertTrue(search.mp.isPlaying());

		row.findViewById(R.id.image_favorite).performClick();
		// The favourite flag is stored as the text "true". The cursor is closed here, because the
		// cursor-leak check in MainActivityTest counts open cursors.
		Cursor cursor = DatabaseHelper.getInstance(search).getDataByCustomQuery(
				"SELECT is_favorite FROM translation_master WHERE english = ?", new String[] { "Where is the hospital?" });
		cursor.moveToFirst();
		assertEquals("true", cursor.getString(0));
		cursor.close();
	}

	@Test
	public void playBackPlaysTheRecordingAndOneThatCantBeReadFreesTheButtons() {
		List<MediaPlayer> players = new ArrayList<>();
		// Each MediaPlayer that Robolectric creates is collected, so the last one in the list is
		// the player that the playback click used.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		searchWithGo("hospital");
		View row = row(search.getWindow().getDecorView(), 0);
		// The folder stands, as after a recording.
		String recording = search.getOutputFileName();
		new File(recording).getParentFile().mkdirs();
		row.findViewById(R.id.image_playback).performClick();
		assertTrue(players.get(players.size() - 1).isPlaying());
		// Advancing the clock 300 ms must end the playback and enable the record button again.
		AppFixture.idle(300);
		assertTrue(row.findViewById(R.id.image_record).isEnabled());

		// Makes setDataSource on the recording's URI throw an IOException. The failure must
		// re-enable both the record and play buttons and warn with WRN_RECORD_VOICE.
		ShadowMediaPlayer.addException(DataSource.toDataSource(search, Uri.fromFile(new File(recording))), new IOException("unreadable"));
		row.findViewById(R.id.image_playback).performClick();
		assertTrue(row.findViewById(R.id.image_record).isEnabled());
		assertTrue(row.findViewById(R.id.image_play).isEnabled());
		assertEquals(search.getString(R.string.WRN_RECORD_VOICE), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = AppFixture.ShadowRecorderStoppedTooSoon.class)
	public void aRecordingThatARowSwitchStopsTooSoonIsReleased() {
		searchWithGo("where");
		View first = row(search.getWindow().getDecorView(), 0);
		first.findViewById(R.id.text_english).performClick();
		first.findViewById(R.id.image_record).performClick();
		MediaRecorder recorder = search.mediaRecorder;
		row(search.getWindow().getDecorView(), 1).findViewById(R.id.text_english).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertNull(search.mediaRecorder);
	}
}
