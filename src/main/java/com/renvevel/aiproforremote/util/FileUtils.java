package com.renvevel.aiproforremote.util;

import com.renvevel.aiproforremote.function.UtilAssist;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

/**
 * Small text files (visitor identity, versions) kept by name in the app's storage folder
 * (function.FileUtils' SDPATH).
 */
public class FileUtils {

    /**
     * The file's text, or null when there is no such file.
     */
    public static String getFile(String name) {
        return UtilAssist.ReadTxtFile(com.renvevel.aiproforremote.function.FileUtils.getInstance().getSDPATH() + name);
    }

    /**
     * Writes content as the whole file, replacing what it held.
     */
    public static void saveFile(String content, String name) {
        try {
            com.renvevel.aiproforremote.function.FileUtils.getInstance()
                    .write2SDFromInput("", name, new ByteArrayInputStream(content.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
