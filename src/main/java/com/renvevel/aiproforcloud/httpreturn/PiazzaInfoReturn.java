/*
 * Declares a class with no fields or methods.
 */
package com.renvevel.aiproforcloud.httpreturn;

public class PiazzaInfoReturn {

}
