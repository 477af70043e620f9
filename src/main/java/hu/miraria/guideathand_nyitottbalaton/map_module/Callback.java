/*
 * Parameterless action with no result; the tool-tip click listeners run it after hiding the tip.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

public interface Callback {
	void run();
}
