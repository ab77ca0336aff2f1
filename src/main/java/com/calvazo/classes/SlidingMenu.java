/*
 * Holds one drawer row's label, icon, position and background colour; label, icon and colour have
 * getters, while the position is only reachable within the package.
 */
package com.calvazo.classes;

/**
 * One row of the navigation drawer.
 */
public class SlidingMenu {

	String itemName;
	int itemIcon;
	int index;
	int bgColor;

	public SlidingMenu(String itemName, int itemIcon, int index, int bgColor) {
		this.itemName = itemName;
		this.itemIcon = itemIcon;
		this.index = index;
		this.bgColor = bgColor;
	}

	public String getItemName() {
		return itemName;
	}

	public int getItemIcon() {
		return itemIcon;
	}

	public int getBgColor() {
		return bgColor;
	}
}
