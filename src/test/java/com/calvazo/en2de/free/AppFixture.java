package com.calvazo.en2de.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvazo.database.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: the shipped database in place, background tasks run at once on the main
 * thread, and every sound 300 ms long to the emulated media player.
 */
final class AppFixture {

	private AppFixture() {
	}

	static Application prepare() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		DatabaseHelper.getInstance(app).createDataBase();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		return app;
	}

	static MainActivity startMain() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		idle(0);
		return main;
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void clickDrawerRow(MainActivity main, int position) {
		ListView drawer = main.findViewById(R.id.lv_navigation_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		idle(0);
	}

	static Fragment shownFragment(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.middle_container);
	}

	/** The English text of each row in a list of single_sound_item rows. */
	static List<String> englishTexts(ViewGroup rows) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.text_english)).getText().toString());
		}
		return texts;
	}

	static View row(View screen, int index) {
		return ((ViewGroup) screen.findViewById(R.id.linear_parent)).getChildAt(index);
	}

	/** The recorder as a phone has it when stop follows start before any data: stop throws. */
	@Implements(MediaRecorder.class)
	public static class ShadowRecorderStoppedTooSoon extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void stop() {
			throw new IllegalStateException("stopped before any data");
		}
	}
}
