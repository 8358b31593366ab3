/*
 * Declares an empty utility class with no fields or methods.
 */
package com.renvevel.aiproforremote.function;

public class ThumbUtils {
}
