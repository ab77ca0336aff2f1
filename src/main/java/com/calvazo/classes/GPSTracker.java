package com.calvazo.classes;

/**
 * Location helper of the feedback screen; the screen declares a field of it and uses none of it.
 */
public class GPSTracker {
}
