/*
 * Accepts only file names starting with lock_, so DeleteConfirmListener can tell whether a walk
 * folder still holds any lock.
 */
package hu.miraria.guideathand_nyitottbalaton;

import java.io.File;
import java.io.FilenameFilter;

final class LockFileFilter implements FilenameFilter {

	final DeleteConfirmListener owner;

	LockFileFilter(final DeleteConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public final boolean accept(final File dir, final String name) {
		return name.startsWith("lock_");
	}
}
