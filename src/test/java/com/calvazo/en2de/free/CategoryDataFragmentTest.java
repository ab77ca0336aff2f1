/*
 * Drives the category screen through the real navigation drawer. The tests check the listed rows,
 * expanding and playing a row, the timed record button and play-back of the recording. They also
 * cover releasing the recorder on a row switch, the favourites list and the locked-row dialog.
 * Each test starts from AppFixture's database and a started MainActivity. Background tasks
 * therefore run inline, and every sound lasts 300 ms.
 */
package com.calvazo.en2de.free;

import static com.calvazo.en2de.free.AppFixture.clickDrawerRow;
import static com.calvazo.en2de.free.AppFixture.englishTexts;
import static com.calvazo.en2de.free.AppFixture.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvazo.fragments.CategoryDataFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryDataFragmentTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppFixture.prepare();
		main = AppFixture.startMain();
	}

	/**
	 * Clicks a drawer row and returns whatever fragment the middle container then holds; the cast
	 * fails if that row opens a different kind of screen.
	 */
	private CategoryDataFragment open(int drawerRow) {
		clickDrawerRow(main, drawerRow);
		return (CategoryDataFragment) AppFixture.shownFragment(main);
	}

	@Test
	public void aFreeCategoryListsItsPhrasesAndATapPlaysTheRowsSound() {
		// Drawer row 5 must list exactly these three phrases, in this order.
		CategoryDataFragment eating = open(5);
		assertEquals(List.of("A table for two, please", "The bill, please", "Where is a good restaurant?"),
				englishTexts((ViewGroup) eating.getView().findViewById(R.id.linear_parent)));
		View row = row(eating.getView(), 1);
		assertEquals("Die Rechnung, bitte", ((TextView) row.findViewById(R.id.text_spanish)).getText().toString());

		// The tap expands the row and starts its sound through PlaySoundAsync, which the fixture's
		// executor runs at once.
		row.findViewById(R.id.text_english).performClick();
		AppFixture.idle(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.linear_child).getVisibility());
		MediaPlayer player = eating.getMp();
		assertTrue(player.isPlaying());
		// The expected source is the android.resource URI of the raw resource named by the row's
		// sound column.
		String sound = "android.resource://" + main.getPackageName() + "/" + main.getResources().getIdentifier(
				eating.getTranslationList().get(1).getSound(), "raw", main.getPackageName());
		assertEquals(DataSource.toDataSource(main, Uri.parse(sound)), shadowOf(player).getDataSource());
		assertFalse(row.findViewById(R.id.image_record).isEnabled());

		// After the 300 ms that every sound lasts here, the buttons must be enabled again.
		AppFixture.idle(300);
		assertTrue(row.findViewById(R.id.image_record).isEnabled());
		assertTrue(row.findViewById(R.id.image_playback).isEnabled());

		// Opening a second row must collapse the first one.
		View other = row(eating.getView(), 2);
		other.findViewById(R.id.text_english).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.linear_child).getVisibility());
		assertEquals(View.VISIBLE, other.findViewById(R.id.linear_child).getVisibility());
	}

	@Test
	public void recordingLastsFourAndAHalfSecondsAndPlayBackNeedsARecording() {
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		View row = row(open(5).getView(), 0);
		// Before any recording the folder is absent, so play-back must show the warning and create
		// no player.
		row.findViewById(R.id.image_playback).performClick();
		assertEquals(main.getString(R.string.WRN_RECORD_VOICE), ShadowToast.getTextOfLatestToast());
		assertTrue(players.isEmpty());

		// The record button must keep play disabled for exactly 4500 ms: still off at 4499 ms, and
		// on again one millisecond later.
		row.findViewById(R.id.image_record).performClick();
		assertFalse(row.findViewById(R.id.image_play).isEnabled());
		AppFixture.idle(4499);
		assertFalse(row.findViewById(R.id.image_play).isEnabled());
		AppFixture.idle(1);
		assertTrue(row.findViewById(R.id.image_play).isEnabled());
		assertTrue(row.findViewById(R.id.image_record).isEnabled());

		row.findViewById(R.id.image_playback).performClick();
		AppFixture.idle(0);
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		String recording = Environment.getExternalStorageDirectory() + "/LangLearnRecord/test.ogg";
		assertEquals(DataSource.toDataSource(recording), shadowOf(players.get(0)).getDataSource());

		AppFixture.idle(300);
		// Makes the shadow player fail on this file, so the catch path must enable the buttons
		// again and show the warning.
		ShadowMediaPlayer.addException(DataSource.toDataSource(recording), new IOException("unreadable"));
		row.findViewById(R.id.image_playback).performClick();
		assertTrue(row.findViewById(R.id.image_record).isEnabled());
		assertTrue(row.findViewById(R.id.image_play).isEnabled());
		assertEquals(main.getString(R.string.WRN_RECORD_VOICE), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = AppFixture.ShadowRecorderStoppedTooSoon.class)
	public void aRecordingThatARowSwitchStopsTooSoonIsReleased() {
		CategoryDataFragment eating = open(5);
		row(eating.getView(), 0).findViewById(R.id.text_english).performClick();
		row(eating.getView(), 0).findViewById(R.id.image_record).performClick();
		MediaRecorder recorder = eating.getMediaRecorder();
		row(eating.getView(), 1).findViewById(R.id.text_english).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
	}

	@Test
	public void theFavouritesCategoryListsWhatWasMarked() {
		// The second phrase of drawer row 2 is marked, and the favourites list opened from drawer
		// row 1 must then include it.
		View yes = row(open(2).getView(), 1);
		assertEquals("Yes", ((TextView) yes.findViewById(R.id.text_english)).getText().toString());
		yes.findViewById(R.id.image_favorite).performClick();

		CategoryDataFragment favourites = open(1);
		assertEquals(List.of("Yes", "Thank you", "Hello"),
				englishTexts((ViewGroup) favourites.getView().findViewById(R.id.linear_parent)));
	}

	@Test
	public void aLockedCategoryRowShowsTheProDialogAndPlaysNothing() {
		// Drawer row 10 opens a category outside 1..8, so its rows must show the pro tag and an
		// invisible favourite.
		CategoryDataFragment places = open(10);
		View row = row(places.getView(), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.image_pro_tag).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.image_favorite).getVisibility());

		// A tap on a locked row returns before the expand and play steps, so no player exists and
		// the row stays collapsed.
		row.findViewById(R.id.text_english).performClick();
		AppFixture.idle(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.WRN_PRO_VERSION), shadowOf(dialog).getMessage().toString());
		assertNull(places.getMp());
		assertEquals(View.GONE, row.findViewById(R.id.linear_child).getVisibility());

		// The dialog's OK button must close it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFixture.idle(0);
		assertFalse(dialog.isShowing());
	}
}
