package hu.miraria.guideathand_nyitottbalaton.controller;

/**
 * Awaits audio control actions as implemented by the owner class.
 *
 */
public interface ActionListener {
	/**
	 * Action listener.
	 */
	void onAction();
}
