/*
 * Public fields tying a drive number to a group number and two library names.
 */
package com.ibm.tools;

public class DriveGroup
{
	public int drive_group = 0;
	public int drive = 0;
	public String library_name = "";
	public String library_manager_name = "";
}
