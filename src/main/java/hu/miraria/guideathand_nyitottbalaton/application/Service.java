/*
 * Contract for registry services; shutdown runs when the application frees them.
 */
package hu.miraria.guideathand_nyitottbalaton.application;

public interface Service {
	public void shutdown();
}
