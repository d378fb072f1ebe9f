/*
 * Plain data holder for one drive: its number, library name, tape type code and enabled flag.
 */
package com.ibm.tools;

public class Drive
{
	public int drive = 0;
	public String library_name = "";
	public int tape_type = 0;
	/**
	 * Starts as ENABLED, which is 1; STATE holds 0.
	 */
	public int enabled = ENABLED;

	// Tape Types
	public static final int LTO5_TAPE_TYPE = 8;
	public static final int JAG4_TAPE_TYPE = 16;
	public static final int LTO6_TAPE_TYPE = 32;
	public static final int JAG5_TAPE_TYPE = 64;

	public static final int STATE = 0;
	public static final int ENABLED = 1;

}
