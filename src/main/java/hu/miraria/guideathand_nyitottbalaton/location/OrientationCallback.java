/*
 * Receives values[0] of each orientation sensor event, named pitch here.
 */
package hu.miraria.guideathand_nyitottbalaton.location;

public interface OrientationCallback {
	public void onOrientation(float pitch);
}
