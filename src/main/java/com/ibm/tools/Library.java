/*
 * Holds one library type string; the constants give the four lowercase type values defined here.
 */
package com.ibm.tools;

public class Library
{
	public String library_type = "";

	// Library Types
	final public static String LTO5_LIBRARY_TYPE = "lto5";
	final public static String LTO6_LIBRARY_TYPE = "lto6";
	final public static String TS1140_LIBRARY_TYPE = "ts1140";
	final public static String TS1150_LIBRARY_TYPE = "ts1150";
}
