package com.renvevel.aiproforremote.function;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A cache of files in one directory, bound to the app's version. The directory's journal records
 * the app version and the number of values per entry it was made with; opening with other values
 * empties the directory and starts a new journal. The app keeps the instance
 * and stores nothing in it, so no entry and no size limit is handled here.
 */
public final class DiskLruCache {

	static final String JOURNAL_FILE = "journal";
	static final String MAGIC = "aipro.DiskLruCache";
	static final String VERSION = "1";

	private DiskLruCache() {
	}

	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
			throws IOException {
		String[] header = { MAGIC, VERSION, Integer.toString(appVersion), Integer.toString(valueCount) };
		File journal = new File(directory, JOURNAL_FILE);
		if (!journalMatches(journal, header)) {
			deleteContents(directory);
			if (!directory.isDirectory() && !directory.mkdirs()) {
				throw new IOException("cannot create " + directory);
			}
			Writer writer = new FileWriter(journal);
			try {
				for (String line : header) {
					writer.write(line + "\n");
				}
				writer.write("\n");
			} finally {
				writer.close();
			}
		}
		return new DiskLruCache();
	}

	private static boolean journalMatches(File journal, String[] header) throws IOException {
		if (!journal.isFile()) {
			return false;
		}
		BufferedReader reader = new BufferedReader(new FileReader(journal));
		try {
			for (String expected : header) {
				if (!expected.equals(reader.readLine())) {
					return false;
				}
			}
			return true;
		} finally {
			reader.close();
		}
	}

	private static void deleteContents(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			if (!file.delete()) {
				throw new IOException("cannot delete " + file);
			}
		}
	}
}
