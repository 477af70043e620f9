/*
 * Single-method completion hook; map actions put their selection work in onDone.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

public interface Listener {
	void onDone();
}
