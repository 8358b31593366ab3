package com.renvevel.aiproforremote.function;

import java.io.File;
import java.io.IOException;

/**
 * A cache of files in one directory, bound to the app's version. The app keeps the instance
 * and stores nothing in it, so no entry, journal or size limit is handled here.
 */
public final class DiskLruCache {

	private DiskLruCache() {
	}

	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
			throws IOException {
		return new DiskLruCache();
	}
}
