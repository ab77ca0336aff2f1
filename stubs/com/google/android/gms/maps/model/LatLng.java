/*
 * Stand-in for the maps library's LatLng, which no registry here serves. The feedback screen only
 * declares a field of this type, so the type is bare.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
}
