/*
 * Public-field description of a pool: library, pool name, placement rule, tape type and spread
 * frame, plus fixed values shared by every pool.
 */
package com.ibm.tools;

public class Pool
{
	public String library_name = "";
	public String pool_name = "";
	public String rule_placement = "";
	/**
	 * Uses the same tape type codes as Drive and Tape, each a distinct power of two.
	 */
	public int tape_type = 0;
	public int spread_tape_frame = 0;

	// Tape Types
	public static final int LTO5_TAPE_TYPE = 8;
	public static final int JAG4_TAPE_TYPE = 16;
	public static final int LTO6_TAPE_TYPE = 32;
	public static final int JAG5_TAPE_TYPE = 64;

	// Rule Placement
	public static final String SPREAD_RULE_PLACEMENT = "spread";
	public static final String RANGED_RULE_PLACEMENT = "ranged";
	public static final String NONE_RULE_PLACEMENT = "none";
	
	// Constants
	public static final int TAPE_COUNT = 0;
	public static final String POOL_TYPE = "ltfs";
	public static final String RULE_ACCESS = "none";
	public static final int MAX_FREE_SPACE = 0;
	public static final int MIN_FREE_SPACE = 0;


}
