package com.calvazo.sweetalert;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Puts a fragment into a container of an activity.
 */
public class FragmentHandler {

	public enum ANIMATION_TYPE {
		NONE
	}

	/**
	 * Replaces what the container shows with the fragment; a given bundle becomes its arguments.
	 * The callers pass null as the previous fragment, 0 as the request code and NONE as the
	 * animation, and this handler uses none of the three.
	 */
	public void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment, Fragment previousFragment, Bundle bundle,
			boolean addToBackStack, String tag, int requestCode, ANIMATION_TYPE animationType) {
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(containerId, fragment, tag);
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		transaction.commit();
	}
}
