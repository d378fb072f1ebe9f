package com.ibm.tools;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.Vector;

public class LtfsSmAdminDB {
	private String databaseDriver   = "";
	private String databaseUrl      = "";
	private String databaseUsername = "";
	private String databasePassword = "";
	private String databaseTable    = "";

	private Connection      databaseConn = null;
	private Statement              statement = null;
	private PreparedStatement       prepared = null;
	private String                     query = null;
	private ResultSet                results = null;
	private ResultSetMetaData     meta_data = null;
	private int                     columns = 0;
	
	/**
	 * The driver is loaded and the connection and plain Statement are opened at construction. Any
	 * failure prints the error and ends the JVM with status -1, so no caller ever holds an
	 * unconnected instance.
	 */
	public LtfsSmAdminDB(String username, String password, String host, String database, int port) {
		databaseDriver   = "com.ibm.db2.jcc.DB2Driver";
		databaseUrl      = "jdbc:db2://" + host + ":" + port + "/" + database;
		databaseUsername = username;
		databasePassword = password;
		
		try {
			Class.forName(databaseDriver);
			databaseConn = DriverManager.getConnection(databaseUrl, databaseUsername, databasePassword);
			statement    = databaseConn.createStatement();
		} catch (Exception exc) {
			System.out.println("***** EXCEPTION: " + exc.getMessage() + " *****");
			exc.printStackTrace();
			System.exit(-1);
		}
	}
	
	
	/*	addDrive
	 * 	====================================================================================================
	 *	addDrive API adds a drive and need to check for the following
	 * 		- Pass the library name and get the library id
	 * 	
	 * 	Adds a row to DMAE.DRIVES
	*/
	
	public void addDrive(Drive drive) throws SQLException {
		// Each failed check ends the process with System.exit and throws no exception. JDBC
		// connections auto-commit by default, so anything run before an exit in the same session
		// stays in the database.
		if (exists("DMAE.LIBRARIES", "LIBRARY_NAME", drive.library_name) == false) {
			System.out.println("***** ERROR: Library name '" + drive.library_name + "' is invalid *****");
			System.exit(-1);
		}
		
		// Drive IDs come from the DMAE.DRIVE_ID sequence. New drives start with state 0 and
		// enabled 1. The library ID is looked up by name inside the insert, so the name only has
		// to be valid, which the check above makes sure of.
		performInsert("DMAE.DRIVES", "(DRIVE_ID, LIBRARIES_LIBRARY_ID, STATE, STATE_TIMESTAMP, ENABLED, TAPE_TYPE) " +
				                     "VALUES (NEXT VALUE FOR DMAE.DRIVE_ID, " +
				                            "(SELECT LIBRARY_ID FROM DMAE.LIBRARIES WHERE LIBRARY_NAME = ?), " +
				                            Drive.STATE + ", " +
				                            "CURRENT TIMESTAMP, " +
				                            Drive.ENABLED + ", " +
				                            drive.tape_type + ")",
				                     drive.library_name);
		
		// DRIVE_COUNT is recounted from DMAE.DRIVES each time instead of being incremented, so it
		// also fixes a count that was already off. It must run after the insert so that the new
		// drive is counted.
		performUpdate("DMAE.LIBRARIES", "SET DRIVE_COUNT = (SELECT COUNT(LIBRARIES_LIBRARY_ID) FROM DMAE.DRIVES WHERE LIBRARIES_LIBRARY_ID = " +
				                                                    "(SELECT LIBRARY_ID FROM DMAE.LIBRARIES WHERE LIBRARY_NAME = ?)), " +
				                                    "LAST_MODIFIED = CURRENT TIMESTAMP " +
				                                    "WHERE LIBRARY_NAME = ?",
				                                    drive.library_name, drive.library_name);
	}
	
	
	/*	deleteDrive
	 * 	====================================================================================================
	 *	deleteDrive API need to check for the following
	 * 		- Pass the drive ID and get the library name
	 * 	
	 * 	Removes a row in the DMAE.DRIVES
	*/
	public void deleteDrive(Drive drive) throws SQLException {
		String library_name = "";
		
		if (exists("DMAE.DRIVES", "DRIVE_ID", drive.drive) == false) {
			System.out.println("***** ERROR: Drive ID '" + drive.drive + "' is invalid *****");
			System.exit(-1);
		}
		
		// The library name has to be read while the drive row still exists; after the delete the
		// subquery would find no row and the name would be "".
		query = "SELECT LIBRARY_NAME FROM DMAE.LIBRARIES WHERE LIBRARY_ID = " +
		        "(SELECT LIBRARIES_LIBRARY_ID FROM DMAE.DRIVES WHERE DRIVE_ID = " +
		        drive.drive +
		        ")";
		library_name = getFirstResult();
		
		// Group rows that point at this drive are removed before the drive itself, so no group is
		// left holding a deleted drive ID.
		performDelete("DMAE.DRIVE_GROUPS", "WHERE DRIVES_DRIVE_ID = " + drive.drive);
		performDelete("DMAE.DRIVES", "WHERE DRIVE_ID = " + drive.drive);
	
		// The recount runs after the delete, so the removed drive is no longer counted.
		performUpdate("DMAE.LIBRARIES", "SET DRIVE_COUNT = (SELECT COUNT(LIBRARIES_LIBRARY_ID) FROM DMAE.DRIVES WHERE LIBRARIES_LIBRARY_ID = " +
				                                                    "(SELECT LIBRARY_ID FROM DMAE.LIBRARIES WHERE LIBRARY_NAME = ?)), " +
				                                    "LAST_MODIFIED = CURRENT TIMESTAMP " +
				                                    "WHERE LIBRARY_NAME = ?",
				                                    library_name, library_name);
	}
	
	
	/*	updateDrive
	 * 	====================================================================================================
	 *	updateDrive API need to check for the following
	 * 		- Drive ID needs to  be a valid drive ID
	 * 	
	 * 	Updates a row in the DMAE.DRIVES
	*/
	public void updateDrive(Drive drive) throws SQLException {
		if (exists("DMAE.DRIVES", "DRIVE_ID", drive.drive) == false) {
			System.out.println("***** ERROR: Drive ID '" + drive.drive + "' is invalid *****");
			System.exit(-1);
		}

		// A tape_type of 0 means "leave TAPE_TYPE as it is"; ENABLED is written in both branches.
		if (drive.tape_type != 0) {
			performUpdate("DMAE.DRIVES", "SET ENABLED = " + drive.enabled + ", " +
			                             "TAPE_TYPE = " + drive.tape_type + " " +
					                     "WHERE DRIVE_ID = " + drive.drive);
		} else {
			performUpdate("DMAE.DRIVES", "SET ENABLED = " + drive.enabled + " " +
			                             "WHERE DRIVE_ID = " + drive.drive);
		}
	}
	
	
	/*	listDrive
	 * 	====================================================================================================
	 *	Lists all rows in the DMAE.DRIVES, or only the given drive ID if it is not 0
	*/
	public void listDrive(int drive) throws SQLException {
		// An ID of 0 lists every drive.
		databaseTable = "DMAE.DRIVES";
		query         = "SELECT * FROM " + databaseTable;
		
		if (drive != 0) {
			query += " WHERE DRIVE_ID = " + drive;
		}
		
		displayResults();
	}

	
	/*	addDriveGroup
	 * 	====================================================================================================
	 *	addDriveGroups API need to check for the following
	 * 		- Drive ID needs to be a valid Drive ID 
	 * 		- Library name needs to be a valid library name
	 * 		- Library manager name needs to be a valid library manager
	 * 		- Drive ID must not already be assigned to a drive group
	 * 	
	 * 	Performs an insert into the table DMAE.DRIVE_GROUPS
	*/
	public void addDriveGroup(DriveGroup drive_group) throws SQLException {
		if (exists("DMAE.DRIVES", "DRIVE_ID", drive_group.drive) == false) {
			System.out.println("***** ERROR: Drive ID '" + drive_group.drive + "' is invalid *****");
			System.exit(-1);
		}
		
		if (exists("DMAE.LIBRARIES", "LIBRARY_NAME", drive_group.library_name) == false) {
			System.out.println("***** ERROR: Library name '" + drive_group.library_name + "' is invalid *****");
			System.exit(-1);
		}
		
		if (exists("DMAE.LIBRARY_MANAGERS", "LIBRARY_MANAGER_NAME", drive_group.library_manager_name) == false) {
			System.out.println("***** ERROR: Library manager name '" + drive_group.library_manager_name + "' is invalid *****");
			System.exit(-1);
		}
		
		// A drive may belong to only one group, so a second assignment is refused here before any
		// insert.
		if (exists("DMAE.DRIVE_GROUPS", "DRIVES_DRIVE_ID", drive_group.drive) == true) {
			System.out.println("***** ERROR: Drive ID '" + drive_group.drive + "' is already assigned to a Drive Group.  " +
					           "Must delete Drive or Drive Group first *****");
			System.exit(-1);
		}
		
		// GROUP_ID comes from the caller and not from a sequence, so the sequence restart in
		// performInsert does not cover this table.
		performInsert("DMAE.DRIVE_GROUPS", "(GROUP_ID, " +
				                           "DRIVES_DRIVE_ID, " +
				                           "LIBRARIES_LIBRARY_ID, " +
				                           "LIBRARY_MANAGERS_MANAGER_ID, " +
				                           "LAST_MODIFIED, " +
				                           "CREATION_TIMESTAMP) " +
				                       "VALUES(" +
				                       drive_group.drive_group + ", " +
				                       drive_group.drive + ", " +
				                       "(SELECT LIBRARY_ID FROM DMAE.LIBRARIES WHERE LIBRARY_NAME = ?), " +
				                       "(SELECT MANAGER_ID FROM DMAE.LIBRARY_MANAGERS WHERE LIBRARY_MANAGER_NAME = ?), " +
				                       "CURRENT TIMESTAMP, " +
				                       "CURRENT TIMESTAMP)",
				                       drive_group.library_name, drive_group.library_manager_name);
		
		// The drive row is linked back to the group only after the group row has been inserted.
		performUpdate("DMAE.DRIVES", "SET DRIVE_GROUP_ID = " + drive_group.drive_group + " WHERE DRIVE_ID = " + drive_group.drive);
	}
	
	
	/*	deleteDriveGroups
	 * 	====================================================================================================
	 *	deleteDriveGroups API need to check for the following
	 * 		- Drive group needs to be a valid drive group ID 
	 * 	
	 * 	Performs a delete in the table DMAE.DRIVE_GROUPS
	*/
	public void deleteDriveGroup(DriveGroup drive_group) throws SQLException {
		if (exists("DMAE.DRIVE_GROUPS", "GROUP_ID", drive_group.drive_group) == false) {
			System.out.println("***** ERROR: Drive group ID '" + drive_group.drive_group + "' is invalid *****");
			System.exit(-1);
		}
		
		// DRIVE_GROUP_ID is cleared first because the subquery reads the group's rows, which the
		// following delete removes.
		performUpdate("DMAE.DRIVES", "SET DRIVE_GROUP_ID = NULL WHERE DRIVE_ID IN " +
                                     "(SELECT DRIVES_DRIVE_ID FROM DMAE.DRIVE_GROUPS WHERE GROUP_ID = " +
				                     drive_group.drive_group + ")");
		
		performDelete("DMAE.DRIVE_GROUPS", "WHERE GROUP_ID = " + drive_group.drive_group);
	}
	
	
	/*	listDriveGroups
	 * 	====================================================================================================
	 *	Lists all rows in the DMAE.DRIVE_GROUPS, or only the given group ID if it is not 0
	*/
	public void listDriveGroup(int drive_group) throws SQLException {
		// A group ID of 0 lists every group.
		databaseTable = "DMAE.DRIVE_GROUPS";
		query         = "SELECT * FROM " + databaseTable;

		if (drive_group != 0) {
			query += " WHERE GROUP_ID = " + drive_group;
		}
		
		displayResults();
	}
	
	
	/*	addPool
	 * 	====================================================================================================
	 *	addPool API need to check for the following
	 * 		- Library name needs to be a valid library name
	 * 		- Pool name does not exist
	 * 	
	 * 	Adds a row to DMAE.POOLS
	*/
	
	public void addPool(Pool pool) throws SQLException {
		if (exists("DMAE.LIBRARIES", "LIBRARY_NAME", pool.library_name) == false) {
			System.out.println("***** ERROR: Library name '" + pool.library_name + "' is invalid *****");
			System.exit(-1);
		}
		
		if (exists("DMAE.POOLS", "POOL_NAME", pool.pool_name) == true) {
			System.out.println("***** ERROR: Pool name '" + pool.pool_name + "' already exists *****");
			System.exit(-1);
		}
		
		// New pools start with 0 tapes, type 'ltfs', access 'none' and 0 for both free-space
		// limits. Pool IDs come from the DMAE.POOL_ID sequence, so performInsert can restart that
		// sequence if it falls behind.
		performInsert("DMAE.POOLS", "(POOL_ID, " +
	                                "LIBRARIES_LIBRARY_ID, " +
	                                "POOL_NAME, " +
	                                "TAPE_COUNT, " +
	                                "POOL_TYPE, " +
	                                "RULE_PLACEMENT, " +
	                                "RULE_ACCESS, " +
	                                "SPREAD_TAPE_FRAME, " +
	                                "MAX_FREE_SPACE, " +
	                                "MIN_FREE_SPACE, " +
	                                "TAPE_TYPE, " +
	                                "LAST_MODIFIED, " +
	                                "CREATION_TIMESTAMP) " +
	                     "VALUES (NEXT VALUE FOR DMAE.POOL_ID, " +
	                             "(SELECT LIBRARY_ID FROM DMAE.LIBRARIES WHERE LIBRARY_NAME = ?), " +
	                             "?, " +
	                             Pool.TAPE_COUNT + ", " +
	                             "'" + Pool.POOL_TYPE + "', " +
	                             "?, " +
	                             "'" + Pool.RULE_ACCESS + "', " +
	                             pool.spread_tape_frame + ", " +
	                             Pool.MAX_FREE_SPACE + ", " +
	                             Pool.MIN_FREE_SPACE + ", " +
	                             pool.tape_type + ", " +
	                             "CURRENT TIMESTAMP, " +
	                             "CURRENT TIMESTAMP)",
	                     pool.library_name, pool.pool_name, pool.rule_placement);
	}
	
	
	/*	deletePool
	 * 	====================================================================================================
	 *	deletePool API need to check for the following
	 * 		- Pool name needs to exist
	 * 		- Pool must not have any tapes associated to it
	 * 	
	 * 	Performs an delete in the DMAE.POOLS
	*/
	public void deletePool(Pool pool) throws SQLException {
		String poolID = "";
		
		if (exists("DMAE.POOLS", "POOL_NAME", pool.pool_name) == false) {
			System.out.println("***** ERROR: Pool name '" + pool.pool_name + "' is invalid *****");
			System.exit(-1);
		}
		
		// The numeric POOL_ID is needed because DMAE.TAPES refers to pools by ID and not by name.
		query  = "SELECT POOL_ID FROM DMAE.POOLS WHERE POOL_NAME = ?";
		poolID = getFirstResult(pool.pool_name);

		// A pool that still has tapes is never deleted, so no tape is left pointing at a missing
		// pool.
		if (exists("DMAE.TAPES", "POOLS_POOL_ID", poolID) == true) {
			System.out.println("***** ERROR: Unable to delete pool '" + pool.pool_name + "' because there are still tapes associated to the pool *****");
			System.exit(-1);
		}
		
		performDelete("DMAE.POOLS", "WHERE POOL_NAME = ?", pool.pool_name);
	}
	
	
	/*	updatePool
	 * 	====================================================================================================
	 *	updatePool API need to check for the following
	 * 		- Check if provide pool name exists
	 * 		- If no rule placement is given, the spread tape frame must fit the stored rule placement:
	 * 			more than 0 for spread, otherwise 0
	 * 	
	 * 	Performs an update in the DMAE.POOLS
	*/

	public void updatePool(Pool pool) throws SQLException {
		String rule_placement = "";
		
		if (exists("DMAE.POOLS", "POOL_NAME", pool.pool_name) == false) {
			System.out.println("***** ERROR: Pool name '" + pool.pool_name + "' does not exist *****");
			System.exit(-1);
		}

		// With a rule placement given, it is written as is, together with the spread frame and
		// tape type, and the spread frame is not checked here. With an empty placement, the stored
		// one is read and the frame is checked against it.
		if (pool.rule_placement.equals("") == false) {
			performUpdate("DMAE.POOLS", "SET RULE_PLACEMENT = ?, " +
	                                    "SPREAD_TAPE_FRAME = " + pool.spread_tape_frame + ", " +
				                        "TAPE_TYPE = " + pool.tape_type + ", " +
	                                    "LAST_MODIFIED = CURRENT TIMESTAMP " +
	                                    "WHERE POOL_NAME = ?",
	                                    pool.rule_placement, pool.pool_name);
		} else {
			query = "SELECT RULE_PLACEMENT FROM DMAE.POOLS WHERE POOL_NAME = ?";
			rule_placement = getFirstResult(pool.pool_name);

			// Stored placement "spread" needs a spread tape frame above 0; any other placement
			// needs exactly 0. Example: a stored "spread" with frame 0 ends the process.
			if (rule_placement.equals(Pool.SPREAD_RULE_PLACEMENT) == true) {
				if (pool.spread_tape_frame <= 0) {
					System.out.println("***** ERROR: Invalid combination of rule placement " + rule_placement + " and spread tape frame " + pool.spread_tape_frame + " for addPool *****");
		    		System.out.println("Spread tape frame must be more than 0 when rule placement is spread");
		    		System.exit(-1);
				}
			} else {
				if (pool.spread_tape_frame != 0) {
					System.out.println("***** ERROR: Invalid combination of rule placement " + rule_placement + " and spread tape frame " + pool.spread_tape_frame + " for addPool *****");
		    		System.out.println("Spread tape frame must be 0 when rule placement is " + rule_placement);
		    		System.exit(-1);
				}
			}
			
			performUpdate("DMAE.POOLS", "SET SPREAD_TAPE_FRAME = " + pool.spread_tape_frame + ", " + 
		                                "TAPE_TYPE = " + pool.tape_type + ", " +
	                                    "LAST_MODIFIED = CURRENT TIMESTAMP " +
		                                "WHERE POOL_NAME = ?",
		                                pool.pool_name);
		}
	}

	
	/*	listPool
	 * 	====================================================================================================
	 *	Lists all rows in the DMAE.POOLS, or only the given pool name if it is not empty
	*/
	public void listPool(String pool) throws SQLException {
		databaseTable = "DMAE.POOLS";
		query         = "SELECT * FROM " + databaseTable;

		// An empty name lists every pool. A null name throws NullPointerException here, as in the
		// other list methods.
		if (pool.length() > 0) {
			query += " WHERE POOL_NAME = ?";
			displayResults(pool);
			return;
		}
				
		displayResults();
	}
	
	
	/*	addTape
	 * 	====================================================================================================
	 *	addTape API need to check for the following
	 * 		- Pool name needs to be a valid pool name
	 * 		- Tape name must not already exists
	 * 	
	 * 	Performs an insert in the DMAE.TAPES and updates the TAPE_COUNT in DMAE.POOLS and 
	 * 		DMAE.LIBRARIES
	*/
	
	public void addTape(Tape tape) throws SQLException {
		String library_name = "";
		
		if (exists("DMAE.POOLS", "POOL_NAME", tape.pool_name) == false) {
			System.out.println("***** ERROR: Pool name '" + tape.pool_name + "' is invalid *****");
			System.exit(-1);
		}
		
		if (exists("DMAE.TAPES", "TAPE_ID", tape.tape_name) == true) {
			System.out.println("***** ERROR: Tape name '" + tape.tape_name + "' already exists *****");
			System.exit(-1);
		}
		
		// The library is found through the pool, before the insert, so that its tape count can be
		// recomputed afterwards.
		query = "SELECT LIBRARY_NAME FROM DMAE.LIBRARIES WHERE LIBRARY_ID = " +
		        "(SELECT LIBRARIES_LIBRARY_ID FROM DMAE.POOLS WHERE POOL_NAME = ?)";
		library_name = getFirstResult(tape.pool_name);
		
		// The tape name is stored as TAPE_ID. New tapes start with state 0, no used capacity, and
		// a block size of 1048576.
		performInsert("DMAE.TAPES", "(TAPE_ID, " +
		                            "POOLS_POOL_ID, " +
		                            "TAPE_FORMAT, " +
				                    "TAPE_TYPE, " +
		                            "CAPACITY_TOTAL, " +
		                            "CAPACITY_USED_PHYSICAL, " +
		                            "CAPACITY_USED_LOGICAL, " +
		                            "BLOCK_SIZE, " +
				                    "STATE, " +
				                    "STATE_TIMESTAMP, " +
				                    "LAST_MODIFIED, " +
		                            "CREATION_TIMESTAMP) " +
		                 "VALUES (?, " +
		                 "(SELECT POOL_ID FROM DMAE.POOLS WHERE POOL_NAME = ?), " +
		                 "'" +
		                 Tape.TAPE_FORMAT + "', " +
		                 tape.tape_type + ", " +
		                 tape.capacity_total + ", " +
		                 0 + ", " +
		                 0 + ", " +
		                 Tape.BLOCKSIZE + ", " +
		                 Tape.STATE + ", " +
		                 "CURRENT TIMESTAMP, " +
		                 "CURRENT TIMESTAMP, " +
				         "CURRENT TIMESTAMP)",
		                 tape.tape_name, tape.pool_name);
		
		// The pool count has to be refreshed before the library count, because the library total
		// is the SUM of the pools' TAPE_COUNT values.
		performUpdate("DMAE.POOLS", "SET TAPE_COUNT = (SELECT COUNT(POOLS_POOL_ID) FROM DMAE.TAPES WHERE POOLS_POOL_ID = " +
		                                               "(SELECT POOL_ID FROM DMAE.POOLS WHERE POOL_NAME = ?)), " +
		                                "LAST_MODIFIED = CURRENT TIMESTAMP " +
		                                "WHERE POOL_NAME = ?",
		                                tape.pool_name, tape.pool_name);

		// SUM over the pools of one library. If that library has no pools, SUM gives NULL and
		// TAPE_COUNT becomes NULL.
		performUpdate("DMAE.LIBRARIES", "SET TAPE_COUNT = (SELECT SUM(TAPE_COUNT) FROM DMAE.POOLS WHERE LIBRARIES_LIBRARY_ID = " +
		                                                                   "(SELECT LIBRARY_ID FROM DMAE.LIBRARIES WHERE LIBRARY_NAME = ?)), " +
		                                                "LAST_MODIFIED = CURRENT TIMESTAMP " +
		                                   "WHERE LIBRARY_NAME = ?",
		                                   library_name, library_name);
	}
	
	
	/*	deleteTape
	 * 	====================================================================================================
	 *	deleteTape API need to check for the following
	 * 		- Tapes has no files instances on it
	 * 	
	 * 	Performs a delete in the table DMAE.TAPES
	*/
	public void deleteTape(Tape tape) throws SQLException {
		String pool_name    = "";
		String library_name = "";
			
		if (exists("DMAE.TAPES", "TAPE_ID", tape.tape_name) == false) {
			System.out.println("***** ERROR: Tape name '" + tape.tape_name + "' is invalid *****");
			System.exit(-1);
		}
		
		// A tape that still holds file instances is never deleted.
		if (exists("DMAE.FILE_INSTANCES", "TAPES_TAPE_ID", tape.tape_name) == true) {
			System.out.println("***** ERROR: Unable to delete tape '" + tape.tape_name + "' because there are still file instances associated to the tape *****");
			System.exit(-1);
		}
		
		// The pool and library names are read before the delete; afterwards the tape row is gone
		// and these lookups would give "".
		query     = "SELECT POOL_NAME FROM DMAE.POOLS WHERE POOL_ID = " +
		            "(SELECT POOLS_POOL_ID FROM DMAE.TAPES WHERE TAPE_ID = ?)";
		pool_name = getFirstResult(tape.tape_name);
		
		query = "SELECT LIBRARY_NAME FROM DMAE.LIBRARIES WHERE LIBRARY_ID = " +
		        "(SELECT LIBRARIES_LIBRARY_ID FROM DMAE.POOLS WHERE POOL_NAME = ?)";
		library_name = getFirstResult(pool_name);
				
		performDelete("DMAE.TAPES", "WHERE TAPE_ID = ?", tape.tape_name);

		// As in addTape, the pool count is recomputed first because the library total below is
		// summed from it.
		performUpdate("DMAE.POOLS", "SET TAPE_COUNT = (SELECT COUNT(POOLS_POOL_ID) FROM DMAE.TAPES WHERE POOLS_POOL_ID = " +
		                                               "(SELECT POOL_ID FROM DMAE.POOLS WHERE POOL_NAME = ?)), " +
		                                "LAST_MODIFIED = CURRENT TIMESTAMP " +
		                                "WHERE POOL_NAME = ?",
		                                pool_name, pool_name);

		performUpdate("DMAE.LIBRARIES", "SET TAPE_COUNT = (SELECT SUM(TAPE_COUNT) FROM DMAE.POOLS WHERE LIBRARIES_LIBRARY_ID = " +
		                                                                   "(SELECT LIBRARY_ID FROM DMAE.LIBRARIES WHERE LIBRARY_NAME = ?)), " +
		                                                "LAST_MODIFIED = CURRENT TIMESTAMP " +
		                                   "WHERE LIBRARY_NAME = ?",
		                                   library_name, library_name);
	}
	
	
	/*	updateTape
	 * 	====================================================================================================
	 *	updateTape API need to check for the following
	 * 		- Check if the tape exists
	 * 		- Check if provide pool name exists
	 * 	
	 * 	Performs an update in the DMAE.TAPES and this will perform update in the DMAE.POOLS,
	 * 		DMAE.FILE_INSTANCES and DMAE.LIBRARIES
	*/
	public void updateTape(Tape tape) throws SQLException {
		String previous_pool_name    = "";
		String previous_library_name = "";
		String library_name          = "";
		
		if (exists("DMAE.TAPES", "TAPE_ID", tape.tape_name) == false) {
			System.out.println("***** ERROR: Tape name '" + tape.tape_name + "' is invalid *****");
			System.exit(-1);
		}

		if (exists("DMAE.POOLS", "POOL_NAME", tape.pool_name) == false) {
			System.out.println("***** ERROR: Pool name '" + tape.pool_name + "' does not exist *****");
			System.exit(-1);
		}
		
		// Get required information.
		query                 = "SELECT POOL_NAME FROM DMAE.POOLS WHERE POOL_ID = " +
		                        "(SELECT POOLS_POOL_ID FROM DMAE.TAPES WHERE TAPE_ID = ?)";
		// The old pool and old library must be read before the tape is moved, because after the
		// update these lookups return the new pool.
		previous_pool_name    = getFirstResult(tape.tape_name);
		
		query                 = "SELECT LIBRARY_NAME FROM DMAE.LIBRARIES WHERE LIBRARY_ID = " +
				                "(SELECT LIBRARIES_LIBRARY_ID FROM DMAE.POOLS WHERE POOL_NAME = ?)";
		previous_library_name = getFirstResult(previous_pool_name);

		query        = "SELECT LIBRARY_NAME FROM DMAE.LIBRARIES WHERE LIBRARY_ID = " +
		               "(SELECT LIBRARIES_LIBRARY_ID FROM DMAE.POOLS WHERE POOL_NAME = ?)";
		library_name = getFirstResult(tape.pool_name);
		
		// Update DMAE.TAPES. 
		performUpdate("DMAE.TAPES", "SET POOLS_POOL_ID = " +
		                            "(SELECT POOL_ID FROM DMAE.POOLS WHERE POOL_NAME = ?), " +
		                            "LAST_MODIFIED = CURRENT TIMESTAMP " +
		                            "WHERE TAPE_ID = ?",
		                            tape.pool_name, tape.tape_name);
		
		// Update new pool name TAPE_COUNT.
		performUpdate("DMAE.POOLS", "SET TAPE_COUNT = (SELECT COUNT(POOLS_POOL_ID) FROM DMAE.TAPES WHERE POOLS_POOL_ID = " +
		                                               "(SELECT POOL_ID FROM DMAE.POOLS WHERE POOL_NAME = ?)), " +
		                                "LAST_MODIFIED = CURRENT TIMESTAMP " +
		                                "WHERE POOL_NAME = ?",
		                                tape.pool_name, tape.pool_name);

		// Update DMAE.FILE_INSTANCES.
		performUpdate("DMAE.FILE_INSTANCES", "SET POOLS_POOL_ID = " +
		                                     "(SELECT POOL_ID FROM DMAE.POOLS WHERE POOL_NAME = ?) " +
		                                     "WHERE TAPES_TAPE_ID = ?",
		                                     tape.pool_name, tape.tape_name);
		
		// Only update previous pool name TAPE_COUNT if pool name is changing.
		if (previous_pool_name.equals(tape.pool_name) == false) {
			// When the tape stays in the same pool, the recount above already covers it, and
			// running it again would change nothing.
			performUpdate("DMAE.POOLS", "SET TAPE_COUNT = (SELECT COUNT(POOLS_POOL_ID) FROM DMAE.TAPES WHERE POOLS_POOL_ID = " +
	                                                       "(SELECT POOL_ID FROM DMAE.POOLS WHERE POOL_NAME = ?)), " +
	                                        "LAST_MODIFIED = CURRENT TIMESTAMP " +
	                                        "WHERE POOL_NAME = ?",
	                                        previous_pool_name, previous_pool_name);
		}

		// Update new library TAPE_COUNT.
		performUpdate("DMAE.LIBRARIES", "SET TAPE_COUNT = (SELECT SUM(TAPE_COUNT) FROM DMAE.POOLS WHERE LIBRARIES_LIBRARY_ID = " +
                                                                           "(SELECT LIBRARY_ID FROM DMAE.LIBRARIES WHERE LIBRARY_NAME = ?)), " +
                                                        "LAST_MODIFIED = CURRENT TIMESTAMP " +
                                                        "WHERE LIBRARY_NAME = ?",
                                                        library_name, library_name);

		// Only update previous library TAPE_COUNT if library has changed.
		if (previous_library_name.equals(library_name) == false) {
			// Runs only after both pools have been recounted, so the old library's SUM already
			// leaves out the moved tape.
			performUpdate("DMAE.LIBRARIES", "SET TAPE_COUNT = (SELECT SUM(TAPE_COUNT) FROM DMAE.POOLS WHERE LIBRARIES_LIBRARY_ID = " +
                                                                               "(SELECT LIBRARY_ID FROM DMAE.LIBRARIES WHERE LIBRARY_NAME = ?)), " +
                                                            "LAST_MODIFIED = CURRENT TIMESTAMP " +
                                                            "WHERE LIBRARY_NAME = ?",
                                                            previous_library_name, previous_library_name);
		}
	}

	
	/*	listTapes
	 * 	====================================================================================================
	 *	Lists all rows in the DMAE.TAPES, or only the given tape if it is not empty
	*/
	public void listTape(String tape) throws SQLException {
		databaseTable = "DMAE.TAPES";
		query         = "SELECT * FROM " + databaseTable;

		// An empty name lists every tape.
		if (tape.length() > 0) {
			query += " WHERE TAPE_ID = ?";
			displayResults(tape);
			return;
		}

		displayResults();
	}


	/*	listLibrary
	 * 	====================================================================================================
	 *	Lists all rows in the DMAE.LIBRARIES, or only the given library name if it is not empty
	*/
	public void listLibrary(String library_name) throws SQLException {
		databaseTable = "DMAE.LIBRARIES";
		query         = "SELECT * FROM " + databaseTable;

		if (library_name.length() > 0) {
			query += " WHERE LIBRARY_NAME = ?";
			displayResults(library_name);
			return;
		}
				
		displayResults();
	}


	/*	listLibraryManager
	 * 	====================================================================================================
	 *	Lists all rows in the DMAE.LIBRARY_MANAGERS, or only the given library manager name if it is not empty
	*/
	public void listLibraryManager(String library_manager_name) throws SQLException {
		databaseTable = "DMAE.LIBRARY_MANAGERS";
		query         = "SELECT * FROM " + databaseTable;

		if (library_manager_name.length() > 0) {
			query += " WHERE LIBRARY_MANAGER_NAME = ?";
			displayResults(library_manager_name);
			return;
		}
				
		displayResults();
	}
	
	
	/*	updateLibraryType
	 * 	====================================================================================================
	 * 	Performs an update in the table DMAE.LIBRARIES of the library type
	*/
	public void updateLibraryType(Library library) throws SQLException {
		// This UPDATE has no WHERE clause, so LIBRARY_TYPE and LAST_MODIFIED are set on every row
		// in DMAE.LIBRARIES.
		performUpdate("DMAE.LIBRARIES", "SET LIBRARY_TYPE = ?, " +
				                        "LAST_MODIFIED = CURRENT TIMESTAMP",
				                        library.library_type);
	}

	
	// Private functions.
	private PreparedStatement prepare(String sql, String... params) throws SQLException {
		// Only one prepared statement is open at a time. Closing it also closes any result set it
		// produced, so a caller must finish reading results before the next prepare, exists or
		// perform call.
		if (prepared != null) {
			prepared.close();
		}

		prepared = databaseConn.prepareStatement(sql);

		for (int i = 0; i < params.length; i++) {
			prepared.setString(i + 1, params[i]);
		}

		return prepared;
	}

	private String getFirstResult() throws SQLException {
		return getFirstResult(new String[0]);
	}

	/**
	 * The SQL comes from the query field, which exists and the perform helpers also overwrite, so
	 * query has to be set just before this call. Only the first column of the first row is read.
	 * No row and a SQL NULL both give "", and callers then pass "" on as a name in later lookups.
	 */
	private String getFirstResult(String... params) throws SQLException {
		results   = prepare(query, params).executeQuery();
		meta_data = results.getMetaData();
		columns   = meta_data.getColumnCount();
		
		if (results.next() == true) {
			if (results.getString(1) != null) {
				return results.getString(1);
			}
		}
		
		return "";
	}
	
	/**
	 * This runs on the shared plain Statement, and getting a new result from it closes any result
	 * still open on it. The columns of a row are appended with no separator, and rows are
	 * separated by ", ". Example: IDs 1, 2 and 5 give "1, 2, 5".
	 */
	private String getFullResult() throws SQLException {
		results   = statement.executeQuery(query);
		meta_data = results.getMetaData();
		columns   = meta_data.getColumnCount();
		
		String result = "";
		int i = 1;
		
		while (results.next()) {
			if (i > 1) {
				result += ", ";
			}
			
			for (int j = 1; j <= columns; j++) {
				if (results.getString(j) != null) {
					result += results.getString(j);
				}
			}
			
			i++;
		}
		
		return result;
	}
	
	/**
	 * The value is bound as a parameter, while the table and column names are put into the SQL
	 * text. COUNT returns one row even when nothing matches, so the result is true only for a
	 * count of 1 or more.
	 */
	private boolean exists(String table, String column, String value) throws SQLException {
		boolean rc = false;
		query      = "SELECT COUNT(" + 
		             column + ") FROM " +
		             table + " WHERE " +
		             column + " = ?";
		
		results = prepare(query, value).executeQuery();

		if (results.next()) {
		     if (results.getInt(1) >= 1) {
		          rc = true;
		     }
		}

		return rc;
	}

	/**
	 * Same check for integer keys. The number is written straight into the SQL and run on the
	 * shared Statement.
	 */
	private boolean exists(String table, String column, int value) throws SQLException {
		boolean rc = false;
		query      = "SELECT COUNT(" + 
		             column + ") FROM " +
		             table + " WHERE " +
		             column + " = " + 
		             value;
		
		results = statement.executeQuery(query);

		if (results.next()) {
		     if (results.getInt(1) >= 1) {
		          rc = true;
		     }
		}

		return rc;
	}
	
	private void performInsert(String database, String insert) throws SQLException {
		performInsert(database, insert, new String[0]);
	}

	/**
	 * Every insert goes through prepare, so each ? in insert must line up in order with one entry
	 * of params. The retry below rebuilds the statement from full_insert because prepare has
	 * closed the statement that failed.
	 */
	private void performInsert(String database, String insert, String... params) throws SQLException {
		String full_insert = "INSERT INTO " + database + " " + insert;

		try {
			if (prepare(full_insert, params).executeUpdate() > 0) {
				System.out.println("   o Insert successful");
			}
		} catch (SQLIntegrityConstraintViolationException e) {
			// A unique constraint error on DMAE.DRIVES or DMAE.POOLS may come from the ID sequence being
			// behind the values already in the table.  In that case the sequence is restarted one higher
			// than the largest value in the table and the insert is performed once more.

			String column   = "";
			String sequence = "";
			
			// Only these two tables get their IDs from a sequence in this class, so only they can
			// be repaired by restarting it; every other constraint error is rethrown unchanged.
			if (database.equals("DMAE.DRIVES") == true) {
				column   = "DRIVE_ID";
				sequence = "DMAE.DRIVE_ID";
			} else if (database.equals("DMAE.POOLS") == true) {
				column   = "POOL_ID";
				sequence = "DMAE.POOL_ID";
			} else {
				// if the table is not what is expected then throw original exception.
				throw(e);
			}

			String prevVal     = "";
			String columnValues = "";
			query = "VALUES PREVIOUS VALUE FOR " + sequence;
			
			// If the previous sequence value cannot be read throw original exception.
			try {
				// The sequence name sits in the shared query field because getFirstResult reads
				// its SQL from there. An empty or null sequence value comes back as "".
				prevVal = getFirstResult();
			} catch (SQLException exe) {
				throw(e);
			}
			
			// Get all values in table column to determine what is the highest value
			query = "SELECT " + column + " FROM " + database;
			columnValues = getFullResult();

			// contains is a plain text search over the joined column values, so prevVal is matched
			// as a substring of that text and not compared as a number.
			if (columnValues.contains(prevVal) == true) {
				// The previous sequence value is already used, so restart the sequence after the
				// highest value in the column and perform the insert again.
				String[] values = columnValues.split(",");
				// Starting at -1 lets any parsed ID of 0 or more replace it; if max stays at -1,
				// no entry parsed as an integer.
				int max = -1;
				
				for (int i = 0; i < values.length; i++) {
					try {
						int temp = Integer.parseInt(values[i].trim());
						if (temp > max) {
							max = temp;
						}
					} catch (NumberFormatException nfe) {
						// Skip values that are not numbers.
					}
				}
				
				if (max == -1) {
					// If there was no value found to be more than -1, then some other error occurred.  
					// Throw the original exception.
					throw(e);
				}

				// Restarting at max + 1 puts the next generated ID above every ID in the table.
				// Example: column values 3, 9 and 12 give RESTART WITH 13. The insert is then
				// retried once, with the same SQL and parameters; a second constraint error is not
				// caught here and reaches the caller.
				query = "ALTER SEQUENCE " + sequence + " RESTART WITH " + (max + 1);
				statement.executeUpdate(query);
				if (prepare(full_insert, params).executeUpdate() > 0) {
					System.out.println("   o Insert successful");
				}
			} else {
				// If the previous value was not in the table then some other error occurred.  
				// Throw the original exception.
				throw(e);
			}
		}
	}
	
	private void performDelete(String database, String delete) throws SQLException {
		performDelete(database, delete, new String[0]);
	}

	private void performDelete(String database, String delete, String... params) throws SQLException {
		String full_delete = "DELETE FROM " + database + " " + delete;

		if (prepare(full_delete, params).executeUpdate() > 0) {
			System.out.println("   o Delete successful");
		}
	}

	private void performUpdate(String database, String update) throws SQLException {
		performUpdate(database, update, new String[0]);
	}

	private void performUpdate(String database, String update, String... params) throws SQLException {
		String full_update = "UPDATE " + database + " " + update;
		
		if (prepare(full_update, params).executeUpdate() > 0) {
			System.out.println("   o Update successful");
		}
	}

	private void displayResults() throws SQLException {
		displayResults(new String[0]);
	}

	private void displayResults(String... params) throws SQLException {
		// The SQL comes from the query field, which the list methods set just before this call.
		results               = prepare(query, params).executeQuery();
		meta_data             = results.getMetaData();
		columns               = meta_data.getColumnCount();
		Vector<String>           headers = new Vector<String>();
		Vector<Vector<String>>      rows = new Vector<Vector<String>>();
		Vector<String>               row = null;

		while (results.next()) {
			row = new Vector<String>();
			
			for(int i = 1; i <= columns; i++) {
				// Column names are collected only while the first row is read, so the header is
				// filled once and only when at least one row exists.
				if (rows.size() == 0) {
					headers.add(meta_data.getColumnName(i));
				}
				
				// SQL NULL is shown as an empty cell, which also keeps printTable from meeting a
				// null.
				if (results.getString(i) == null) {
					row.add("");
				} else {
					row.add(results.getString(i));
				}
			}
			
			rows.add(row);
		}
		
		if (rows.size() > 0) {
			rows.insertElementAt(headers, 0);
			printTable(rows);
		} else {
			System.out.println("No records found");
		}
	}
	
	/**
	 * Each column is right-aligned to its longest cell, header included. Example: cells "7" and
	 * "DRIVE_ID" give width 8, so "7" is printed as seven spaces and then 7. Every row must have
	 * as many cells as the header row.
	 */
	private void printTable(Vector<Vector<String>> input) {
		Vector<String> output = new Vector<String>();
		int             length;
		String        formatted;
		
		for (int j = 0; j < input.size(); j++) {
			output.add("");
		}

		for (int i = 0; i < input.elementAt(0).size(); i++) {
			length = 0;
			
			for (int j = 0; j < input.size(); j++) {
				if (input.elementAt(j).elementAt(i).length() > length) {
					length = input.elementAt(j).elementAt(i).length();
				}
			}
			
			for (int j = 0; j < input.size(); j++) {
				formatted = String.format("%1$" + length + "s", input.elementAt(j).elementAt(i));
				output.setElementAt(output.elementAt(j) + formatted + ", ", j);
			}
		}
		
		for (int i = 0; i < output.size(); i++) {
			// Each line ends with the ", " added after its last cell; the last two characters are
			// cut off.
			System.out.println(output.elementAt(i).substring(0, output.elementAt(i).length() - 2));
		}
	}

	/**
	 * Objects are closed from the innermost outward: results, then statements, then the
	 * connection.
	 */
	public void cleanup() throws SQLException {
		if (results != null) {
			results.close();
		}
		
		if (prepared != null) {
			prepared.close();
		}
		
		if (statement != null) {
			statement.close();
		}
		
		if (databaseConn != null) {
			databaseConn.close();
		}
	}
}
