/*
 * Supplies an instance typed only as Object, so callers must cast it.
 */
package com.renvevel.aiproforremote.appinterface;

public interface OnGetClassObjectInt {
	public Object getClassInstance();
}
