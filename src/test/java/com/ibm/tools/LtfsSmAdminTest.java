/*
 * Runs the admin tool end to end: each test gets its own new database on one shared H2 TCP server,
 * invokes the tool in a separate process with the connection options prepended, then checks the
 * exit status, the printed text and the resulting rows through direct SQL. The server lives for
 * the whole class, while a database is created and loaded before each test, so no test sees
 * another's rows or sequence values. The helpers addPool, addDrive, addDriveGroup and addTape
 * build state through the tool itself and assert that it succeeded, so a broken action can fail a
 * test during its setup. The tests rely on rows from stubs/data.sql, such as libraries LIB1 and
 * LIB2 and library manager LM1.
 */
package com.ibm.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileReader;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.h2.tools.RunScript;
import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs LtfsSmAdmin as a user does, in a child JVM, through the DB2 driver stand-in against an H2
 * server that holds a new database with the DMAE schema and the starting data for each test.
 */
class LtfsSmAdminTest {
	/**
	 * Used both by connect() and as the tool's --password; H2 makes the first user who opens a new
	 * database its owner with this password.
	 */
	static final String PASSWORD = "secret";
	/**
	 * One directory for the whole class, because the field is static; every test's database files
	 * go here.
	 */
	@TempDir
	static Path baseDir;
	static Server server;
	/**
	 * Static so the count survives across tests, since JUnit makes a new instance for each test
	 * method by default.
	 */
	static int databases = 0;
	/**
	 * Set by loadDatabase before each test and read by connect() and connection().
	 */
	String database;

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which server.getPort() then reports;
		// -ifNotExists lets a remote connection create a database that doesn't exist yet.
		server = Server.createTcpServer("-tcpPort", "0", "-ifNotExists", "-baseDir", baseDir.toString()).start();
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	@BeforeEach
	void loadDatabase() throws Exception {
		// Pre-increment, so the first test uses admira1, the next admira2, and so on; each name is
		// new, so the first connection creates it.
		database = "admira" + (++databases);
		try (Connection conn = connect()) {
			// The schema must run before the data script, whose rows go into the tables it
			// creates; both paths are relative, so the tests must run from the project root.
			RunScript.execute(conn, new FileReader("src/main/resources/dmae.sql"));
			RunScript.execute(conn, new FileReader("stubs/data.sql"));
		}
	}

	Connection connect() throws Exception {
		// DB2 mode matches the mode the tool's connections use, so SQL run here behaves like SQL
		// run by the tool.
		return DriverManager.getConnection("jdbc:h2:tcp://localhost:" + server.getPort() + "/" + database + ";MODE=DB2", "dmae", PASSWORD);
	}

	/** Runs a statement; for a query, gives its rows, columns joined by '|' and rows by ';'. */
	String sql(String sql) throws Exception {
		try (Connection conn = connect(); Statement statement = conn.createStatement()) {
			// False means an update count such as an INSERT's, which gives the same empty string
			// as a query that finds no rows.
			if (statement.execute(sql) == false) {
				return "";
			}
			ResultSet results = statement.getResultSet();
			List<String> rows = new ArrayList<String>();
			while (results.next()) {
				List<String> row = new ArrayList<String>();
				for (int i = 1; i <= results.getMetaData().getColumnCount(); i++) {
					// getString gives null for SQL NULL, and String.valueOf turns that into the
					// text "null", as in the expected "1|2|null|0|1|16".
					row.add(String.valueOf(results.getString(i)));
				}
				rows.add(String.join("|", row));
			}
			// Two rows of one column, 0 and 1, come out as "0;1"; no rows give "".
			return String.join(";", rows);
		}
	}

	/**
	 * exit is the child's exit status; output is everything it printed.
	 */
	record Run(int exit, String output) {}

	static Run run(String... args) throws Exception {
		// Starts the same java binary with the test JVM's own classpath, so the child finds the
		// tool and the test-classpath driver classes.
		List<String> command = new ArrayList<String>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), LtfsSmAdmin.class.getName()));
		command.addAll(Arrays.asList(args));
		// Merges stderr into stdout, so errors appear in the output as well.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reads to the end before waitFor, so the child can't block on a full pipe; bytes are
		// decoded with the default charset.
		String output = new String(process.getInputStream().readAllBytes());
		return new Run(process.waitFor(), output);
	}

	/** Runs an action against this test's database; it must succeed and print what is expected. */
	String ok(String expected, String... args) throws Exception {
		return expect(0, expected, args);
	}

	/** Runs an action against this test's database; it must end with -1 and print the error. */
	void refused(String error, String... args) throws Exception {
		// An exit of -1 reaches the parent as 255, since only the low eight bits of a process's
		// status are kept.
		expect(255, error, args);
	}

	String expect(int exit, String text, String... args) throws Exception {
		// Connection options come first and the action's arguments after them.
		Run run = run(connection(args));
		// The output is the failure message, so a failed check shows what the tool printed.
		assertEquals(exit, run.exit(), run.output());
		// Only a substring has to match, so extra text around the expected line is allowed.
		assertTrue(run.output().contains(text), run.output());
		return run.output();
	}

	String[] connection(String... args) {
		// Adds no --host or --username; connectsWithTheConnectionOptions is the test that passes
		// those.
		List<String> all = new ArrayList<String>(List.of("--password", PASSWORD, "--port", "" + server.getPort(), "--database", database));
		all.addAll(Arrays.asList(args));
		return all.toArray(new String[0]);
	}

	void addPool(String pool, String library, String placement, String frame) throws Exception {
		// Each pool made here has tape type 8, which valuesOutsideTheirSetsAreRefused later reads
		// back.
		ok("Insert successful", "--addPool", "--pool", pool, "--libraryName", library, "--rulePlacement", placement, "--spreadTapeFrame", frame, "--tapeType", "8");
	}

	void addDrive(String library) throws Exception {
		ok("Insert successful", "--addDrive", "--libraryName", library, "--tapeType", "8");
	}

	/** Puts the given drive of LIB1 into drive group 7. */
	void addDriveGroup(String drive) throws Exception {
		// Group 7 and manager LM1 are fixed; the tests that delete or list group 7 depend on it.
		ok("Insert successful", "--addDriveGroup", "--driveGroup", "7", "--drive", drive, "--libraryName", "LIB1", "--libraryManagerName", "LM1");
	}

	void addTape(String tape, String pool) throws Exception {
		ok("Insert successful", "--addTape", "--tape", tape, "--pool", pool);
	}

	@Test
	void helpIsPrintedWithNoOptionsOrH() throws Exception {
		// Both no arguments at all and -h must give the help text with exit 0.
		for (String[] args : new String[][] { {}, { "-h" } }) {
			Run run = run(args);
			assertEquals(0, run.exit());
			assertTrue(run.output().contains("Show Help") && run.output().contains("--updateLibraryType"), run.output());
		}
	}

	@Test
	void versionIsPrinted() throws Exception {
		Run run = run("--version");
		assertEquals(0, run.exit());
		// trim drops the trailing line break.
		assertEquals("LTFS SM Admin Tool v1.1d 20141021", run.output().trim());
	}

	@Test
	void connectsWithTheConnectionOptions() throws Exception {
		Run run = run("--username", "dmae", "--password", PASSWORD, "--host", "localhost", "--database", database, "--port", "" + server.getPort(), "--listLibrary");
		assertEquals(0, run.exit(), run.output());
		assertTrue(run.output().contains("LIB2"), run.output());
	}

	@Test
	void connectionErrorsEndWithHelpOrException() throws Exception {
		// With no password the tool stops before connecting and shows the help as well.
		Run run = run("--listLibrary");
		assertEquals(255, run.exit());
		assertTrue(run.output().contains("Option password must be provided") && run.output().contains("Show Help"), run.output());
		// A wrong password passes the option checks and fails only at connection, giving the
		// exception banner instead.
		run = run("--password", "wrong", "--port", "" + server.getPort(), "--database", database, "--listLibrary");
		assertEquals(255, run.exit());
		assertTrue(run.output().contains("***** EXCEPTION:"), run.output());
	}

	@Test
	void addPoolInsertsAPool() throws Exception {
		ok("Adding pool 'P1' to library name 'LIB2'", "--addPool", "--pool", "P1", "--libraryName", "LIB2", "--rulePlacement", "spread", "--spreadTapeFrame", "2", "--tapeType", "32");
		// POOL_ID is 1 because the sequence is new in this database and LIB2 has library id 2;
		// TAPE_COUNT, POOL_TYPE, RULE_ACCESS and both free-space columns aren't on the command
		// line, so the tool sets them.
		assertEquals("1|2|P1|0|ltfs|spread|none|2|0|0|32",
				sql("SELECT POOL_ID, LIBRARIES_LIBRARY_ID, POOL_NAME, TAPE_COUNT, POOL_TYPE, RULE_PLACEMENT, RULE_ACCESS, SPREAD_TAPE_FRAME, MAX_FREE_SPACE, MIN_FREE_SPACE, TAPE_TYPE FROM DMAE.POOLS"));
	}

	@Test
	void deletePoolRemovesAPoolWithoutTapes() throws Exception {
		addPool("P1", "LIB1", "none", "0");
		ok("Delete successful", "--deletePool", "--pool", "P1");
		// No rows are left, so sql returns "".
		assertEquals("", sql("SELECT * FROM DMAE.POOLS"));
	}

	@Test
	void listPoolPrintsAllPoolsOrOne() throws Exception {
		ok("No records found", "--listPool");
		addPool("P1", "LIB1", "none", "0");
		addPool("P2", "LIB2", "ranged", "0");
		// POOL_NAME is the header of the listing.
		String all = ok("POOL_NAME", "--listPool");
		assertTrue(all.contains("P1") && all.contains("P2"), all);
		// Filtering by --pool P2 must drop P1 from the listing.
		assertFalse(ok("P2", "--listPool", "--pool", "P2").contains("P1"));
	}

	@Test
	void updatePoolSetsPlacementOrFrame() throws Exception {
		addPool("P1", "LIB1", "none", "0");
		ok("Updating pool 'P1' with rule placement 'spread' and spread tape frame 4 with tape type 16",
				"--updatePool", "--pool", "P1", "--rulePlacement", "spread", "--spreadTapeFrame", "4", "--tapeType", "16");
		assertEquals("spread|4|16", sql("SELECT RULE_PLACEMENT, SPREAD_TAPE_FRAME, TAPE_TYPE FROM DMAE.POOLS"));
		// Only the frame and type are given, so the placement stays spread from the earlier
		// update.
		ok("Update successful", "--updatePool", "--pool", "P1", "--spreadTapeFrame", "6", "--tapeType", "64");
		assertEquals("spread|6|64", sql("SELECT RULE_PLACEMENT, SPREAD_TAPE_FRAME, TAPE_TYPE FROM DMAE.POOLS"));
	}

	@Test
	void addDriveInsertsADriveAndRecountsTheLibrary() throws Exception {
		ok("Adding a drive to library name 'LIB2'", "--addDrive", "--libraryName", "LIB2", "--tapeType", "16");
		// A new drive has no group, read back as "null"; STATE 0 and ENABLED 1 come from the tool.
		assertEquals("1|2|null|0|1|16", sql("SELECT DRIVE_ID, LIBRARIES_LIBRARY_ID, DRIVE_GROUP_ID, STATE, ENABLED, TAPE_TYPE FROM DMAE.DRIVES"));
		// Ordered by library id: LIB1 stays at 0 and LIB2 is recounted to 1.
		assertEquals("0;1", sql("SELECT DRIVE_COUNT FROM DMAE.LIBRARIES ORDER BY LIBRARY_ID"));
	}

	@Test
	void deleteDriveRemovesItsGroupAndRecounts() throws Exception {
		addDrive("LIB1");
		addDriveGroup("1");
		ok("Deleting drive 1", "--deleteDrive", "--drive", "1");
		assertEquals("", sql("SELECT * FROM DMAE.DRIVES"));
		assertEquals("", sql("SELECT * FROM DMAE.DRIVE_GROUPS"));
		// LIB1's drive count goes back to 0 once its only drive is gone.
		assertEquals("0", sql("SELECT DRIVE_COUNT FROM DMAE.LIBRARIES WHERE LIBRARY_ID = 1"));
	}

	@Test
	void listDrivePrintsAllDrivesOrOne() throws Exception {
		ok("No records found", "--listDrive");
		addDrive("LIB1");
		addDrive("LIB1");
		// A header line plus one line per drive, so two drives give 3 lines and --drive 2 gives 2;
		// trim removes the final break before the split.
		assertEquals(3, ok("DRIVE_ID", "--listDrive").trim().split("\n").length);
		assertEquals(2, ok("DRIVE_ID", "--listDrive", "--drive", "2").trim().split("\n").length);
	}

	@Test
	void updateDriveSetsEnabledAndTapeTypeWhenGiven() throws Exception {
		addDrive("LIB1");
		ok("Updating drive '1'", "--updateDrive", "--drive", "1", "--enabled", "0");
		// No --tapeType is given, so the drive keeps the 8 set by addDrive.
		assertEquals("0|8", sql("SELECT ENABLED, TAPE_TYPE FROM DMAE.DRIVES"));
		ok("Update successful", "--updateDrive", "--drive", "1", "--enabled", "1", "--tapeType", "32");
		assertEquals("1|32", sql("SELECT ENABLED, TAPE_TYPE FROM DMAE.DRIVES"));
	}

	@Test
	void addDriveGroupInsertsAGroupAndLinksTheDrives() throws Exception {
		addDrive("LIB2");
		addDrive("LIB2");
		ok("Adding drive 1 to drive group 7", "--addDriveGroup", "--driveGroup", "7", "--drive", "1", "--libraryName", "LIB2", "--libraryManagerName", "LM1");
		ok("Adding drive 2 to drive group 7", "--addDriveGroup", "--driveGroup", "7", "--drive", "2", "--libraryName", "LIB2", "--libraryManagerName", "LM1");
		// Each drive gets its own group row, with library id 2 for LIB2 and manager id 1 for LM1.
		assertEquals("7|1|2|1;7|2|2|1", sql("SELECT GROUP_ID, DRIVES_DRIVE_ID, LIBRARIES_LIBRARY_ID, LIBRARY_MANAGERS_MANAGER_ID FROM DMAE.DRIVE_GROUPS ORDER BY DRIVES_DRIVE_ID"));
		// Adding a group also writes its id into each drive's DRIVE_GROUP_ID.
		assertEquals("7;7", sql("SELECT DRIVE_GROUP_ID FROM DMAE.DRIVES"));
	}

	@Test
	void deleteDriveGroupRemovesTheGroupAndUnlinksItsDrives() throws Exception {
		addDrive("LIB1");
		addDrive("LIB1");
		addDriveGroup("1");
		addDriveGroup("2");
		ok("Delete successful", "--deleteDriveGroup", "--driveGroup", "7");
		assertEquals("", sql("SELECT * FROM DMAE.DRIVE_GROUPS"));
		// The drives stay, with DRIVE_GROUP_ID cleared to null.
		assertEquals("1|null;2|null", sql("SELECT DRIVE_ID, DRIVE_GROUP_ID FROM DMAE.DRIVES ORDER BY DRIVE_ID"));
	}

	@Test
	void listDriveGroupPrintsAllGroupsOrOne() throws Exception {
		ok("No records found", "--listDriveGroup");
		addDrive("LIB1");
		addDriveGroup("1");
		ok("GROUP_ID", "--listDriveGroup", "--driveGroup", "7");
		// Group 8 was never made, so the filtered listing is empty.
		ok("No records found", "--listDriveGroup", "--driveGroup", "8");
	}

	@Test
	void addTapeTakesTypeAndCapacityFromTheSuffixAndRecounts() throws Exception {
		addPool("P1", "LIB2", "none", "0");
		ok("Adding tape 'T00001JD' to pool 'P1'", "--addTape", "--tape", "T00001JD", "--pool", "P1");
		// Only the tape name and pool are given; every other column comes from the tool.
		assertEquals("T00001JD|1|ltfs|64|9687499014144|0|0|1048576|0",
				sql("SELECT TAPE_ID, POOLS_POOL_ID, TAPE_FORMAT, TAPE_TYPE, CAPACITY_TOTAL, CAPACITY_USED_PHYSICAL, CAPACITY_USED_LOGICAL, BLOCK_SIZE, STATE FROM DMAE.TAPES"));
		assertEquals("1", sql("SELECT TAPE_COUNT FROM DMAE.POOLS"));
		// P1 is in LIB2, so LIB1 stays 0 and LIB2 becomes 1.
		assertEquals("0;1", sql("SELECT TAPE_COUNT FROM DMAE.LIBRARIES ORDER BY LIBRARY_ID"));
	}

	@Test
	void deleteTapeRemovesItAndRecounts() throws Exception {
		addPool("P1", "LIB1", "none", "0");
		addTape("T00001L6", "P1");
		ok("Deleting tape 'T00001L6'", "--deleteTape", "--tape", "T00001L6");
		assertEquals("", sql("SELECT * FROM DMAE.TAPES"));
		assertEquals("0", sql("SELECT TAPE_COUNT FROM DMAE.POOLS"));
		assertEquals("0", sql("SELECT TAPE_COUNT FROM DMAE.LIBRARIES WHERE LIBRARY_ID = 1"));
	}

	@Test
	void listTapePrintsAllTapesOrOne() throws Exception {
		ok("No records found", "--listTape");
		addPool("P1", "LIB1", "none", "0");
		addTape("T00001L5", "P1");
		addTape("T00002L5", "P1");
		assertFalse(ok("T00002L5", "--listTape", "--tape", "T00002L5").contains("T00001L5"));
		ok("T00001L5", "--listTape");
	}

	@Test
	void updateTapeMovesTheTapeAndItsFilesAndRecountsBothSides() throws Exception {
		addPool("P1", "LIB1", "none", "0");
		addPool("P2", "LIB2", "none", "0");
		addTape("T00001JC", "P1");
		// A file instance on the tape, so the update must move it to the new pool too.
		sql("INSERT INTO DMAE.FILE_INSTANCES (TAPES_TAPE_ID, POOLS_POOL_ID) VALUES ('T00001JC', 1)");
		ok("Updating tape 'T00001JC'", "--updateTape", "--tape", "T00001JC", "--pool", "P2");
		assertEquals("2", sql("SELECT POOLS_POOL_ID FROM DMAE.TAPES"));
		assertEquals("2", sql("SELECT POOLS_POOL_ID FROM DMAE.FILE_INSTANCES"));
		// The tape left P1 for P2 and LIB1 for LIB2, so each old count drops to 0 and each new one
		// rises to 1.
		assertEquals("0;1", sql("SELECT TAPE_COUNT FROM DMAE.POOLS ORDER BY POOL_ID"));
		assertEquals("0;1", sql("SELECT TAPE_COUNT FROM DMAE.LIBRARIES ORDER BY LIBRARY_ID"));
	}

	@Test
	void listLibraryPrintsAllLibrariesOrOne() throws Exception {
		String all = ok("LIBRARY_NAME", "--listLibrary");
		assertTrue(all.contains("LIB1") && all.contains("LIB2"), all);
		assertFalse(ok("LIB2", "--listLibrary", "--libraryName", "LIB2").contains("LIB1"));
	}

	@Test
	void listLibraryManagerPrintsTheManagers() throws Exception {
		ok("LM1", "--listLibraryManager");
		ok("No records found", "--listLibraryManager", "--libraryManagerName", "LM2");
	}

	@Test
	void updateLibraryTypeSetsEveryLibrary() throws Exception {
		ok("Updating library type to 'ts1150'", "--updateLibraryType", "--libraryType", "ts1150");
		// Both library rows get the new type.
		assertEquals("ts1150;ts1150", sql("SELECT LIBRARY_TYPE FROM DMAE.LIBRARIES"));
	}

	@Test
	void placementAndFrameMustAgree() throws Exception {
		// Placement values are matched case-sensitively: "Spread" is refused while "spread" is
		// accepted.
		refused("Invalid rule placement Spread for addPool", "--addPool", "--pool", "P1", "--libraryName", "LIB1", "--rulePlacement", "Spread", "--tapeType", "8");
		// Spread with no --spreadTapeFrame is refused.
		refused("Spread tape frame must be more than 0", "--addPool", "--pool", "P1", "--libraryName", "LIB1", "--rulePlacement", "spread", "--tapeType", "8");
		refused("Spread tape frame must be 0 when rule placement is ranged", "--addPool", "--pool", "P1", "--libraryName", "LIB1", "--rulePlacement", "ranged", "--spreadTapeFrame", "3", "--tapeType", "8");
		addPool("P1", "LIB1", "none", "0");
		addPool("P2", "LIB1", "spread", "2");
		refused("Either rule placement or spread tape frame must be defined", "--updatePool", "--pool", "P1", "--tapeType", "8");
		refused("Invalid rule placement full for updatePool", "--updatePool", "--pool", "P1", "--rulePlacement", "full", "--tapeType", "8");
		refused("Spread tape frame must be more than 0", "--updatePool", "--pool", "P1", "--rulePlacement", "spread", "--spreadTapeFrame", "0", "--tapeType", "8");
		refused("Spread tape frame must be 0 when rule placement is none", "--updatePool", "--pool", "P2", "--rulePlacement", "none", "--spreadTapeFrame", "1", "--tapeType", "8");
		// With no placement given, the frame is checked against the stored placement.
		refused("Spread tape frame must be 0 when rule placement is none", "--updatePool", "--pool", "P1", "--spreadTapeFrame", "3", "--tapeType", "8");
		refused("Spread tape frame must be more than 0 when rule placement is spread", "--updatePool", "--pool", "P2", "--spreadTapeFrame", "0", "--tapeType", "8");
		// None of the refused calls changed the stored pools.
		assertEquals("none|0;spread|2", sql("SELECT RULE_PLACEMENT, SPREAD_TAPE_FRAME FROM DMAE.POOLS ORDER BY POOL_ID"));
	}

	@Test
	void valuesOutsideTheirSetsAreRefused() throws Exception {
		refused("Invalid tape type 12 for addPool", "--addPool", "--pool", "P1", "--libraryName", "LIB1", "--rulePlacement", "none", "--tapeType", "12");
		refused("Invalid tape type 12 for addDrive", "--addDrive", "--libraryName", "LIB1", "--tapeType", "12");
		addPool("P1", "LIB1", "none", "0");
		addDrive("LIB1");
		refused("Invalid tape type 4 for addPool", "--updatePool", "--pool", "P1", "--spreadTapeFrame", "0", "--tapeType", "4");
		refused("Invalid tape type 12 for updateDrive", "--updateDrive", "--drive", "1", "--enabled", "1", "--tapeType", "12");
		refused("Invalid drive enabled value 2 for updateDrive", "--updateDrive", "--drive", "1", "--enabled", "2");
		refused("Invalid tape name T00001L7 for addTape", "--addTape", "--tape", "T00001L7", "--pool", "P1");
		refused("Invalid library type 'LTO5' for updateLibraryType", "--updateLibraryType", "--libraryType", "LTO5");
		// One pool and one drive, so the cross join gives one row showing that neither was
		// changed.
		assertEquals("8|8|1", sql("SELECT P.TAPE_TYPE, D.TAPE_TYPE, D.ENABLED FROM DMAE.POOLS P, DMAE.DRIVES D"));
		assertEquals("lto5;lto5", sql("SELECT LIBRARY_TYPE FROM DMAE.LIBRARIES"));
		// The refused tape name left no tape behind.
		assertEquals("", sql("SELECT * FROM DMAE.TAPES"));
	}

	@Test
	void unknownAndDuplicateNamesAreRefused() throws Exception {
		refused("Library name 'LIB3' is invalid", "--addPool", "--pool", "P1", "--libraryName", "LIB3", "--rulePlacement", "none", "--tapeType", "8");
		refused("Library name 'LIB3' is invalid", "--addDrive", "--libraryName", "LIB3", "--tapeType", "8");
		// deletePool and updatePool word a missing pool differently: "is invalid" versus "does not
		// exist".
		refused("Pool name 'P9' is invalid", "--deletePool", "--pool", "P9");
		refused("Pool name 'P9' does not exist", "--updatePool", "--pool", "P9", "--spreadTapeFrame", "0", "--tapeType", "8");
		refused("Pool name 'P9' is invalid", "--addTape", "--tape", "T00001L5", "--pool", "P9");
		refused("Drive ID '9' is invalid", "--deleteDrive", "--drive", "9");
		refused("Drive ID '9' is invalid", "--updateDrive", "--drive", "9", "--enabled", "1");
		refused("Drive ID '9' is invalid", "--addDriveGroup", "--driveGroup", "7", "--drive", "9", "--libraryName", "LIB1", "--libraryManagerName", "LM1");
		refused("Drive group ID '9' is invalid", "--deleteDriveGroup", "--driveGroup", "9");
		refused("Tape name 'T00009L5' is invalid", "--deleteTape", "--tape", "T00009L5");
		refused("Tape name 'T00009L5' is invalid", "--updateTape", "--tape", "T00009L5", "--pool", "P1");
		addPool("P1", "LIB1", "none", "0");
		addDrive("LIB1");
		addTape("T00001L5", "P1");
		refused("Pool name 'P1' already exists", "--addPool", "--pool", "P1", "--libraryName", "LIB1", "--rulePlacement", "none", "--tapeType", "8");
		refused("Tape name 'T00001L5' already exists", "--addTape", "--tape", "T00001L5", "--pool", "P1");
		// The tape exists, but the target pool doesn't.
		refused("Pool name 'P9' does not exist", "--updateTape", "--tape", "T00001L5", "--pool", "P9");
		refused("Library name 'LIB3' is invalid", "--addDriveGroup", "--driveGroup", "7", "--drive", "1", "--libraryName", "LIB3", "--libraryManagerName", "LM1");
		refused("Library manager name 'LM9' is invalid", "--addDriveGroup", "--driveGroup", "7", "--drive", "1", "--libraryName", "LIB1", "--libraryManagerName", "LM9");
		// One tape, in pool 1, and one drive: none of the refused calls added or moved anything.
		assertEquals("1|1|1", sql("SELECT COUNT(*), MAX(T.POOLS_POOL_ID), (SELECT COUNT(*) FROM DMAE.DRIVES) FROM DMAE.TAPES T"));
		// The refused group adds left no group rows.
		assertEquals("", sql("SELECT * FROM DMAE.DRIVE_GROUPS"));
	}

	@Test
	void poolsWithTapesTapesWithFilesAndGroupedDrivesAreKept() throws Exception {
		addPool("P1", "LIB1", "none", "0");
		addTape("T00001L5", "P1");
		sql("INSERT INTO DMAE.FILE_INSTANCES (TAPES_TAPE_ID, POOLS_POOL_ID) VALUES ('T00001L5', 1)");
		// The pool still holds a tape, so it can't be deleted; the file instance likewise keeps
		// the tape.
		refused("because there are still tapes associated to the pool", "--deletePool", "--pool", "P1");
		refused("because there are still file instances associated to the tape", "--deleteTape", "--tape", "T00001L5");
		assertEquals("P1|T00001L5", sql("SELECT POOL_NAME, TAPE_ID FROM DMAE.POOLS, DMAE.TAPES"));
		addDrive("LIB1");
		addDriveGroup("1");
		// Drive 1 is already in group 7, so it can't join group 8.
		refused("is already assigned to a Drive Group", "--addDriveGroup", "--driveGroup", "8", "--drive", "1", "--libraryName", "LIB1", "--libraryManagerName", "LM1");
		assertEquals("7", sql("SELECT GROUP_ID FROM DMAE.DRIVE_GROUPS"));
	}

	@Test
	void insertRestartsASequenceThatIsBehindTheTable() throws Exception {
		// Rows with explicit ids skip the sequence, leaving it behind the table.
		sql("INSERT INTO DMAE.POOLS (POOL_ID, POOL_NAME) VALUES (1, 'OLD'), (4, 'OLDER')");
		sql("INSERT INTO DMAE.DRIVES (DRIVE_ID) VALUES (1)");
		addPool("P1", "LIB1", "none", "0");
		addDrive("LIB1");
		// The highest existing pool id is 4, so the new pool gets 4 + 1 = 5.
		assertEquals("5", sql("SELECT POOL_ID FROM DMAE.POOLS WHERE POOL_NAME = 'P1'"));
		// Drive 1 already exists, so the new drive gets 2.
		assertEquals("1;2", sql("SELECT DRIVE_ID FROM DMAE.DRIVES ORDER BY DRIVE_ID"));
	}
}
