/*
 * Describes one tape by name, owning pool, type code and total capacity, along with shared format,
 * block size and per-media capacity constants.
 */
package com.ibm.tools;

public class Tape
{
	// Data Members
	public String tape_name = "";
	public String pool_name = "";
	public int tape_type = 0;
	/**
	 * Kept as a long so it can hold the capacity constants below.
	 */
	public long capacity_total = 0;	
	
	// Constants
	public static final String TAPE_FORMAT = "ltfs";
	/**
	 * 1048576 is 2^20, that is 1 MiB.
	 */
	public static final int BLOCKSIZE = 1048576;
	public static final int STATE = 0;
	
	// Tape type constants
	public static final int LTO5_TAPE_TYPE = 8;
	public static final int JAG4_TAPE_TYPE = 16;
	public static final int LTO6_TAPE_TYPE = 32;
	public static final int JAG5_TAPE_TYPE = 64;

	// Capacity constants
	public static final long L5_TAPE_DATA_CAPACITY = 1424999055360l;
	public static final long L6_TAPE_DATA_CAPACITY = 2408088338432l;
	public static final long JB_TAPE_DATA_CAPACITY = 1342856757248l;
	public static final long JC_TAPE_DATA_CAPACITY = 3349998993408l;
	public static final long JK_TAPE_DATA_CAPACITY = 418749874176l;
	public static final long JD_TAPE_DATA_CAPACITY = 9687499014144l;
	public static final long JL_TAPE_DATA_CAPACITY = 1937498963968l;



}
