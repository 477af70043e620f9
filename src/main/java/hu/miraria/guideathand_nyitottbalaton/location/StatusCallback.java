/*
 * Told whether GPS, network or manual override currently provides location.
 */
package hu.miraria.guideathand_nyitottbalaton.location;

public interface StatusCallback {
	public void onStatus(boolean on);
}
