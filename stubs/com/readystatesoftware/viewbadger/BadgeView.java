/*
 * Stand-in for the badge library, which no registry here serves. Written for this app from its
 * callers: a TextView badge over the top right corner of a target view. The target is put in a
 * FrameLayout that takes its place and layout in the parent, so it keeps its place and its click.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

public class BadgeView extends TextView {

	/** The only position that this stand-in draws. */
	public static final int POSITION_TOP_RIGHT = 2;

	private final ShapeDrawable background;
	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		float[] radii = new float[8];
		Arrays.fill(radii, radius);
		background = new ShapeDrawable(new RoundRectShape(radii, null, null));
		setBackground(background);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setPadding((int) (radius / 2), 0, (int) (radius / 2), 0);
		setVisibility(View.GONE);
		if (Build.VERSION.SDK_INT >= 21) {
			// Above a raised (or pressed) button, which would otherwise cover the badge.
			setElevation(2 * radius);
		}

		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		FrameLayout container = new FrameLayout(context);
		parent.removeView(target);
		parent.addView(container, index, target.getLayoutParams());
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	public int getBadgePosition() {
		return badgePosition;
	}

	public void setBadgePosition(int badgePosition) {
		this.badgePosition = badgePosition;
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.setMargins(0, vertical, horizontal, 0);
		setLayoutParams(params);
	}

	public void setBadgeBackgroundColor(int color) {
		background.getPaint().setColor(color);
		invalidate();
	}

	/**
	 * Shows a hidden badge with the in animation, or hides a shown one with the out animation.
	 */
	public void toggle(Animation in, Animation out) {
		if (getVisibility() == View.VISIBLE) {
			if (out != null) {
				startAnimation(out);
			}
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			if (in != null) {
				startAnimation(in);
			}
		}
	}
}
