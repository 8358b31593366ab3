/*
 * Holds a process-wide list of Handlers in a lazily created singleton, which the holder class
 * builds on first access. Adding and removing are synchronized, and getList returns the shared
 * list itself.
 */
package com.renvevel.aiproforremote.manager;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class ManagerHandler {
	/**
	 * Static, but assigned in the private constructor, which runs once when the holder class
	 * loads.
	 */
	private static List<Handler> list;

	private ManagerHandler() {
		list = new ArrayList<Handler>();
	}

	private static class ManagerHandlerHolder {
		private static final ManagerHandler manager = new ManagerHandler();
	}

	public static ManagerHandler getManagerHandler() {
		return ManagerHandlerHolder.manager;
	}

	public synchronized void addHanlder(Handler handler) {
		list.add(handler);
	}

	public synchronized void removeHandler(Handler handler){
		list.remove(handler);
	}
	
	public List<Handler> getList() {
		return list;
	}
}
