/*
 * Checked exception from fetchUpdateInfo; launchWithUpdates answers it with the InvalidVersion
 * dialog.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

public class InvalidVersionException extends Exception {
	private static final long serialVersionUID = 1313903062145202848L;
}
