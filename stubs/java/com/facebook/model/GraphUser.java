// Stand-in for the Facebook Android SDK 3.x GraphUser (sign-in service, not rebuilt): the signed-in account that a "me" request answers with.
package com.facebook.model;

/**
 * Unlike the SDK's GraphUser, it extends no GraphObject and has only these methods.
 */
public interface GraphUser {
	String getId();

	String getName();

	/** A field of the user object by its Graph name, e.g. "email"; null when absent. */
	Object getProperty(String propertyName);
}
