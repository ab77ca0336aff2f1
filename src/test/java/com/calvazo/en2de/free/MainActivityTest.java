/*
 * Robolectric tests of MainActivity's dashboard, navigation drawer and back handling. The
 * dashboard badges must show each category's phrase count. The count query must leave no cursor
 * open and must survive a missing table. Drawer rows and dashboard buttons must open a
 * CategoryDataFragment and set the toolbar subtitle. Back must step from a category to the
 * dashboard and then finish, even after the activity is recreated. Each test starts MainActivity
 * itself and idles the looper after a click, so the fragment transaction has run before
 * shownFragment reads the result.
 */
package com.calvazo.en2de.free;

import static com.calvazo.en2de.free.AppFixture.clickDrawerRow;
import static com.calvazo.en2de.free.AppFixture.shownFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calvazo.database.DatabaseHelper;
import com.calvazo.fragments.CategoryDataFragment;
import com.calvazo.fragments.DashbordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test and before any activity starts, because the counts and phrases
		// the tests expect come from the data the fixture leaves.
		AppFixture.prepare();
	}

	/**
	 * BadgeView puts the button and its badge in one FrameLayout, with the button as child 0 and
	 * the badge as child 1. So the badge is found through the button's parent. The helper also
	 * asserts the badge is visible, so a hidden badge fails the test instead of yielding its old
	 * text.
	 */
	private static String badge(MainActivity main, int buttonId) {
		ViewGroup frame = (ViewGroup) main.findViewById(buttonId).getParent();
		TextView badge = (TextView) frame.getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		return badge.getText().toString();
	}

	@Test
	public void dashboardBadgesCountThePhrasesOfEachCategory() {
		MainActivity main = AppFixture.startMain();
		assertTrue(shownFragment(main) instanceof DashbordFragment);
		assertEquals("2", badge(main, R.id.button_fav_category));
		assertEquals("6", badge(main, R.id.button_com_category));
		assertEquals("3", badge(main, R.id.button_color_category));
	}

	@Test
	public void theCountsLeaveNoCursorOpenAndAMissingTableLeavesTheBadgesOut() {
		AppFixture.startMain();
		// ShadowCloseGuard collects the objects that were never closed, and a leaked cursor shows
		// up as an error whose message names Cursor.
		for (Throwable open : ShadowCloseGuard.getErrors()) {
			assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
		}

		// With the table renamed, the count query fails on the next start, and the dashboard must
		// end with an empty count list instead of crashing.
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("ALTER TABLE translation_master RENAME TO hidden");
		MainActivity main = AppFixture.startMain();
		assertTrue(((DashbordFragment) shownFragment(main)).getDataCountList().isEmpty());
	}

	@Test
	public void anEmptyCountIsPaddedInItsBadge() {
		// Every row whose is_favorite is "true" is set to "false", so the favourite count drops to
		// zero. The badge must then read " 0 ", with a space on each side.
		ContentValues none = new ContentValues();
		none.put("is_favorite", "false");
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).updateSingleRow("translation_master", none, "is_favorite", "true");
		assertEquals(" 0 ", badge(AppFixture.startMain(), R.id.button_fav_category));
	}

	@Test
	public void drawerRowsOpenTheirCategoryAndRowZeroTheDashboard() {
		MainActivity main = AppFixture.startMain();
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		ListView drawer = main.findViewById(R.id.lv_navigation_drawer);
		// The drawer has 25 rows. Row 0 is the dashboard, and row 5 renders as Eating.
		assertEquals(25, drawer.getAdapter().getCount());
		View eating = drawer.getAdapter().getView(5, null, drawer);
		assertEquals("Eating", ((TextView) eating.findViewById(R.id.text_item)).getText().toString());

		clickDrawerRow(main, 5);
		assertEquals("Eating", toolbar.getSubtitle().toString());
		CategoryDataFragment category = (CategoryDataFragment) shownFragment(main);
		assertEquals("A table for two, please", category.getTranslationList().get(0).getEnglish());

		// Going back to the dashboard through row 0 must clear the subtitle to null, not to empty
		// text.
		clickDrawerRow(main, 0);
		assertTrue(shownFragment(main) instanceof DashbordFragment);
		assertNull(toolbar.getSubtitle());
	}

	@Test
	public void aDashboardButtonOpensTheSameCategoryAsItsDrawerRow() {
		MainActivity main = AppFixture.startMain();
		// The dashboard button must lead to the same subtitle and first phrase as drawer row 5.
		// The idle lets the posted fragment change run before the check.
		main.findViewById(R.id.button_eat_category).performClick();
		AppFixture.idle(0);
		assertEquals("Eating", ((Toolbar) main.findViewById(R.id.toolbar)).getSubtitle().toString());
		CategoryDataFragment category = (CategoryDataFragment) shownFragment(main);
		assertEquals("A table for two, please", category.getTranslationList().get(0).getEnglish());
	}

	@Test
	public void backGoesFromACategoryToTheDashboardAndThenClosesTheApp() {
		MainActivity main = AppFixture.startMain();
		clickDrawerRow(main, 3);
		assertTrue(shownFragment(main) instanceof CategoryDataFragment);

		// The first back pops the category but leaves the activity running. The second back, with
		// nothing left to pop, finishes it.
		main.onBackPressed();
		AppFixture.idle(0);
		assertTrue(shownFragment(main) instanceof DashbordFragment);
		assertNull(((Toolbar) main.findViewById(R.id.toolbar)).getSubtitle());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aRecreatedActivityKeepsItsCategoryAndBackStillLeadsOut() {
		// The controller is kept so that recreate() can take the activity through a save and
		// restore. Row 3's category starts with "Hello", and after recreation it must still be
		// shown with the dashboard behind it on the back stack.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		AppFixture.idle(0);
		clickDrawerRow(controller.get(), 3);
		MainActivity main = controller.recreate().get();
		AppFixture.idle(0);
		assertEquals("Hello", ((CategoryDataFragment) shownFragment(main)).getTranslationList().get(0).getEnglish());

		main.onBackPressed();
		AppFixture.idle(0);
		assertTrue(shownFragment(main) instanceof DashbordFragment);
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
