/*
 * Receives a name and value pair; CsrfHandler passes the token name and value.
 */
package com.seldanix.core;

public interface KeyValueCallback {
	public void onKeyValue(String pName, String pValue);
}
