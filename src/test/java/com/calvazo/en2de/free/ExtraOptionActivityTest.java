/*
 * Checks the screens opened from the main toolbar. Each option action must start
 * ExtraOptionActivity with its own title and fragment, and the search action must start
 * SearchDataActivity. The website row must ask before a browser opens. Feedback must check the
 * text and the network before handing a mail to another app.
 */
package com.calvazo.en2de.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.calvazo.fragments.OptionDisclaimerFragment;
import com.calvazo.fragments.OptionFaqFragment;
import com.calvazo.fragments.OptionFeedbackFragment;
import com.calvazo.fragments.OptionInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExtraOptionActivityTest {

	@Before
	public void setUp() throws Exception {
		AppFixture.prepare();
	}

	/**
	 * Builds the activity from the given intent through its full start-up, then lets pending
	 * main-thread work run.
	 */
	private static ExtraOptionActivity open(Intent intent) {
		ExtraOptionActivity screen = Robolectric.buildActivity(ExtraOptionActivity.class, intent).setup().get();
		AppFixture.idle(0);
		return screen;
	}

	/**
	 * The OPTION extra picks the page; these tests pass "info" and "Feedback".
	 */
	private static ExtraOptionActivity open(String option) {
		return open(new Intent().putExtra("OPTION", option));
	}

	@Test
	public void eachToolbarActionOpensItsScreenWithItsTitle() {
		MainActivity main = AppFixture.startMain();
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		// The three arrays line up by index: the action, its expected title and its expected
		// fragment class.
		int[] actions = { R.id.action_info, R.id.action_discalimer, R.id.action_contact, R.id.action_faq };
		int[] titles = { R.string.lbl_action_info, R.string.lbl_action_disclaimer, R.string.lbl_action_contact, R.string.lbl_action_faq };
		Class<?>[] pages = { OptionInfoFragment.class, OptionDisclaimerFragment.class, OptionFeedbackFragment.class, OptionFaqFragment.class };
		for (int i = 0; i < actions.length; i++) {
			assertTrue(toolbar.getMenu().performIdentifierAction(actions[i], 0));
			// The action only records an intent on the shadow, so the screen is then built from
			// that intent by hand.
			ExtraOptionActivity screen = open(shadowOf(main).getNextStartedActivity());
			assertEquals(main.getString(titles[i]), screen.getTitle().toString());
			assertEquals(pages[i], screen.getSupportFragmentManager().findFragmentById(R.id.linear_parent).getClass());
		}
		assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
		assertEquals(SearchDataActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theWebsiteRowAsksFirstAndThenOpensTheBrowser() {
		ExtraOptionActivity info = open("info");
		long now = SystemClock.uptimeMillis();
		// A single touch-down on the website row must show the confirmation dialog without
		// starting any activity.
		info.findViewById(R.id.text_website).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(info.getString(R.string.WRN_WEB), shadowOf(dialog).getMessage().toString());
		assertEquals(null, shadowOf(info).getNextStartedActivity());

		// Only confirming the dialog may start the browser with the website address.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFixture.idle(0);
		Intent browser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(info.getString(R.string.lbl_website)), browser.getData());
	}

	@Test
	public void feedbackChecksTheMessageAndTheNetworkAndHandsTheMailAppTheText() {
		ExtraOptionActivity feedback = open("Feedback");
		EditText name = feedback.findViewById(R.id.edit_name);
		EditText body = feedback.findViewById(R.id.edit_body);
		name.setText("Ann");
		// A body of only spaces counts as blank.
		body.setText("   ");
		feedback.findViewById(R.id.button_send_email).performClick();
		assertEquals("Email Body shold not be blank", ShadowToast.getTextOfLatestToast());

		body.setText("Hi");
		ConnectivityManager network = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// With no active network, sending must warn in a dialog and start nothing; the saved
		// network info is put back afterwards.
		shadowOf(network).setActiveNetworkInfo(null);
		feedback.findViewById(R.id.button_send_email).performClick();
		assertEquals("Please check Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(feedback).getNextStartedActivity());

		shadowOf(network).setActiveNetworkInfo(connected);
		feedback.findViewById(R.id.button_send_email).performClick();
		Intent mail = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail text must be a heading line, the body, a blank line, then the name heading and
		// the name.
		assertEquals("Feedback\nHi\n\nName\nAnn", mail.getStringExtra(Intent.EXTRA_TEXT));
		// Sending also finishes the screen.
		assertTrue(feedback.isFinishing());
	}
}
