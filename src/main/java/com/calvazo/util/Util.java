package com.calvazo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Warnings to the user and the network check shared by the screens.
 */
public class Util {

	/** A warning shown as a long toast. */
	public static final int WARN_COMMON = Toast.LENGTH_LONG;

	private final Context context;

	public Util(Context context) {
		this.context = context;
	}

	/**
	 * Shows the text as a toast; the type is the toast's duration.
	 */
	public void showToastMsg(String text, int type) {
		Toast.makeText(context, text, type).show();
	}

	public boolean haveNetworkConnection() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows the text in a dialog that the user closes.
	 */
	public void showWarning(String text) {
		new AlertDialog.Builder(context).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
	}
}
