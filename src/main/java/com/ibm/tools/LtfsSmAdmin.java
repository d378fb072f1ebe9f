/*
 * Command-line administration tool that reads jopt-simple options, checks them, and turns one
 * requested action into calls on LtfsSmAdminDB for pools, drives, drive groups, tapes, libraries
 * or library managers. main builds the option parser, parses the arguments into static fields and
 * then constructs LtfsSmAdmin, whose constructor does all the work. The constructor handles help
 * and version, collects connection settings, opens the database helper, copies the chosen action's
 * options into instance fields and calls the matching private method. Each private method reads
 * those fields, validates them, prints what it is about to do and fills a Pool, Drive, DriveGroup,
 * Tape or Library object for the helper. Every validation failure prints an error and ends the
 * process with exit status -1.
 */
package com.ibm.tools;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;

/**
 * Holds the state for one run only; main creates the instance once and never keeps the reference,
 * so the constructor is the entry point for all behavior.
 */
public class LtfsSmAdmin {
   /**
    * Database helper, assigned in the constructor after help, version and password are handled and
    * released by its cleanup call at the end of the constructor; every action method uses it, so
    * none may run before it is assigned.
    */
   LtfsSmAdminDB ltfs_sm_admin_db = null;
   /**
    * Shared between main and the constructor: main must assign both parser and options before
    * constructing the class, because the constructor reads the parsed options and prints help from
    * the parser.
    */
   static private OptionParser parser;
   static private OptionSet options;
   /**
    * Text printed by the version action only; nothing parses it.
    */
   static private String version = "1.1d 20141021";
   /**
    * Connection defaults, each replaced when the matching option is given; they mirror the
    * defaults stated in the help text, so change both together.
    */
   private String username = "dmae";
   /**
    * The password has no usable default: the constructor stops with an error while its length is
    * still zero.
    */
   private String password = "";
   private String host = "localhost";
   private String database = "admira";
   private int port = 50000;

   /**
    * Action parameters, filled by the constructor only for the options the chosen action reads and
    * read afterwards by the action methods; an option left out keeps the initial value set here,
    * which the list actions pass on unchanged as their filter.
    */
   private String pool = "";
   private String library_name = "";
   private String library_manager_name = "";
   private String library_type = "";
   private String rule_placement = "";
   private String tape = "";
   /**
    * The numeric fields are filled with Integer.parseInt, so a value such as "abc" for drive
    * raises NumberFormatException, which main catches as a general Exception, prints with a stack
    * trace and turns into exit status -1.
    */
   private int drive = 0;
   private int drive_group = 0;
   private int tape_type = 0;
   /**
    * Stays 0 unless spreadTapeFrame is given; the pool checks treat 0 as no spread frame, so
    * addPool rejects 0 with the spread rule and any non-zero value with the other rules.
    */
   private int spread_tape_frame = 0;
   /**
    * Only the updateDrive path reads this, and that path exits unless enabled was given, so the
    * initial Drive.ENABLED is always replaced before use.
    */
   private int enabled = Drive.ENABLED;

   /**
    * Steps run in a fixed order: help, version, connection options, password check, connection,
    * one action, cleanup. The actions form an else-if chain, so when several action flags are
    * given only the first in chain order runs; for example, --listTape together with --addPool
    * runs addPool. With options but no action flag, the connection is still opened and then
    * cleaned up without doing anything else.
    */
   private LtfsSmAdmin() throws IOException, SQLException {
      // display help
      if (!options.hasOptions()) {
         parser.printHelpOn(System.out); System.exit(0);
      } else if (options.has("?")) {
         parser.printHelpOn(System.out); System.exit(0);
      }

      // display version
      if (options.has("version")) {
         // Checked before the password rule, so --version works without a password.
         System.out.println("LTFS SM Admin Tool v" + version); System.exit(0);
      }

      // Process connection parameters
      if (options.has("username"))
         username = options.valueOf("username").toString();
      if (options.has("password"))
         password = options.valueOf("password").toString();
      if (options.has("host"))
         host = options.valueOf("host").toString();
      if (options.has("database"))
         database = options.valueOf("database").toString();
      // port is declared as an Integer option, so its value goes back through toString before
      // parseInt.
      if (options.has("port"))
         port = Integer.parseInt(options.valueOf("port").toString());

      // Error check required options
      if (password.length() == 0) {
         System.out.println("***** ERROR: Option password must be provided *****");
         parser.printHelpOn(System.out); System.exit(-1);
      }

      // Connect to Admira
      ltfs_sm_admin_db = new LtfsSmAdminDB(username, password, host, database, port);

      // Do the work
      if (options.has("addPool")) {
         // Process parameters
         if (options.has("pool"))
            pool = options.valueOf("pool").toString();
         else {
            System.out.println("***** ERROR: Option pool must be provided with addPool *****");
            System.exit(-1);
         }

         // Each required option is checked in turn and the first missing one ends the run, so only
         // one missing option is reported per attempt.
         if (options.has("libraryName"))
            library_name = options.valueOf("libraryName").toString();
         else {
            System.out.println("***** ERROR: Option libraryName must be provided with addPool *****");
            System.exit(-1);
         }

         if (options.has("rulePlacement"))
            rule_placement = options.valueOf("rulePlacement").toString();
         else {
            System.out.println("***** ERROR: Option rulePlacement must be provided with addPool *****");
            System.exit(-1);
         }

         if (options.has("tapeType"))
            tape_type = Integer.parseInt(options.valueOf("tapeType").toString());
         else {
            System.out.println("***** ERROR: Option tapeType must be provided with addPool *****");
            System.exit(-1);
         }

         // spreadTapeFrame is optional at this point; whether it must be given depends on
         // rulePlacement and is enforced in addPool.
         if (options.has("spreadTapeFrame"))
            spread_tape_frame = Integer.parseInt(options.valueOf("spreadTapeFrame").toString());

         addPool();
      }
      else if (options.has("deletePool")) {
         // Process parameters
         if (options.has("pool"))
            pool = options.valueOf("pool").toString();
         else {
            System.out.println("***** ERROR: Option pool must be provided with deletePool *****");
            System.exit(-1);
         }

         deletePool();
      }
      else if (options.has("listPool")) {
         if (options.has("pool"))
            pool = options.valueOf("pool").toString();
         listPool();
      }
      else if (options.has("updatePool")) {
         // Process parameters
         if (options.has("pool"))
            pool = options.valueOf("pool").toString();
         else {
            System.out.println("***** ERROR: Option pool must be provided with updatePool *****");
            System.exit(-1);
         }

         // Unlike addPool, only one of rulePlacement and spreadTapeFrame is needed; the other
         // keeps its initial value and updatePool decides from rule_placement which combination is
         // being set.
         if ((options.has("rulePlacement") == false) && (options.has("spreadTapeFrame") == false)) {
            System.out.println("***** ERROR: Either rule placement or spread tape frame must be defined *****");
            System.exit(-1);
         }
         if (options.has("rulePlacement"))
            rule_placement = options.valueOf("rulePlacement").toString();
         if (options.has("spreadTapeFrame"))
            spread_tape_frame = Integer.parseInt(options.valueOf("spreadTapeFrame").toString());

         // tapeType is checked after the placement options, so a request missing both a placement
         // and tapeType reports only the placement error.
         if (options.has("tapeType"))
            tape_type = Integer.parseInt(options.valueOf("tapeType").toString());
         else {
            System.out.println("***** ERROR: Option tape_type must be provided with updatePool *****");
            System.exit(-1);
         }

         updatePool();
      }
      else if (options.has("addDrive")) {
         // Process parameters
         if (options.has("libraryName"))
            library_name = options.valueOf("libraryName").toString();
         else {
            System.out.println("***** ERROR: Option libraryName must be provided with addDrive *****");
            System.exit(-1);
         }

         if (options.has("tapeType"))
            tape_type = Integer.parseInt(options.valueOf("tapeType").toString());
         else {
            System.out.println("***** ERROR: Option tapeType must be provided with addDrive *****");
            System.exit(-1);
         }

         addDrive();
      }
      else if (options.has("deleteDrive")) {
         // Process parameters
         if (options.has("drive"))
            drive = Integer.parseInt(options.valueOf("drive").toString());
         else {
            System.out.println("***** ERROR: Option drive must be provided with deleteDrive *****");
            System.exit(-1);
         }

         deleteDrive();
      }
      else if (options.has("listDrive")) {
         if (options.has("drive"))
            drive = Integer.parseInt(options.valueOf("drive").toString());
         listDrive();
      }
      else if (options.has("updateDrive")) {
         // Process parameters
         if (options.has("drive"))
            drive = Integer.parseInt(options.valueOf("drive").toString());
         else {
            System.out.println("***** ERROR: Option drive must be provided with updateDrive *****");
            System.exit(-1);
         }

         if (options.has("enabled"))
            enabled = Integer.parseInt(options.valueOf("enabled").toString());
         else {
            System.out.println("***** ERROR: Option enabled must be provided with updateDrive *****");
            System.exit(-1);
         }
         // tapeType is optional here. Leaving it out keeps the default of 0, which keeps the
         // drive's tape type; any other value outside 8, 16, 32 and 64 is rejected.
         if (options.has("tapeType"))
            tape_type = Integer.parseInt(options.valueOf("tapeType").toString());

         updateDrive();
      }
      else if (options.has("addDriveGroup")) {
         // Process parameters
         if (options.has("driveGroup"))
            drive_group = Integer.parseInt(options.valueOf("driveGroup").toString());
         else {
            System.out.println("***** ERROR: Option driveGroup must be provided with addDriveGroup *****");
            System.exit(-1);
         }

         if (options.has("drive"))
            drive = Integer.parseInt(options.valueOf("drive").toString());
         else {
            System.out.println("***** ERROR: Option drive must be provided with addDriveGroup *****");
            System.exit(-1);
         }

         if (options.has("libraryName"))
            library_name = options.valueOf("libraryName").toString();
         else {
            System.out.println("***** ERROR: Option libraryName must be provided with addDriveGroup *****");
            System.exit(-1);
         }

         if (options.has("libraryManagerName"))
            library_manager_name = options.valueOf("libraryManagerName").toString();
         else {
            System.out.println("***** ERROR: Option libraryManagerName must be provided with addDriveGroup *****");
            System.exit(-1);
         }

         addDriveGroup();
      }
      else if (options.has("deleteDriveGroup")) {
         // Process parameters
         if (options.has("driveGroup"))
            drive_group = Integer.parseInt(options.valueOf("driveGroup").toString());
         else {
            System.out.println("***** ERROR: Option driveGroup must be provided with deleteDriveGroup *****");
            System.exit(-1);
         }

         deleteDriveGroup();
      }
      else if (options.has("listDriveGroup")) {
         if (options.has("driveGroup"))
            drive_group = Integer.parseInt(options.valueOf("driveGroup").toString());
         listDriveGroup();
      }
      else if (options.has("addTape")) {
         // Process parameters
         if (options.has("tape"))
            tape = options.valueOf("tape").toString();
         else {
            System.out.println("***** ERROR: Option tape must be provided with addTape *****");
            System.exit(-1);
         }
         if (options.has("pool"))
            pool = options.valueOf("pool").toString();
         else {
            System.out.println("***** ERROR: Option pool must be provided with addTape *****");
            System.exit(-1);
         }

         addTape();
      }
      else if (options.has("deleteTape")) {
         // Process parameters
         if (options.has("tape"))
            tape = options.valueOf("tape").toString();
         else {
            System.out.println("***** ERROR: Option tape must be provided with deleteTape *****");
            System.exit(-1);
         }

         deleteTape();
      }
      else if (options.has("listTape")) {
         if (options.has("tape"))
            tape = options.valueOf("tape").toString();
         listTape();
      }
      else if (options.has("updateTape")) {
         // Process parameters
         if (options.has("tape"))
            tape = options.valueOf("tape").toString();
         else {
            System.out.println("***** ERROR: Option tape must be provided with updateTape *****");
            System.exit(-1);
         }
         if (options.has("pool"))
            pool = options.valueOf("pool").toString();
         else {
            System.out.println("***** ERROR: Option pool must be provided with updateTape *****");
            System.exit(-1);
         }

         updateTape();
      }
      else if (options.has("listLibrary")) {
         if (options.has("libraryName"))
            library_name = options.valueOf("libraryName").toString();
         listLibrary();
      }
      else if (options.has("listLibraryManager")) {
         if (options.has("libraryManagerName"))
            library_manager_name = options.valueOf("libraryManagerName").toString();
         listLibraryManager();
      }
      else if (options.has("updateLibraryType")) {
         // Process parameters
         if (options.has("libraryType"))
            library_type = options.valueOf("libraryType").toString();
         else {
            System.out.println("***** ERROR: Option libraryType must be provided with updateLibraryType *****");
            System.exit(-1);
         }

         updateLibraryType();
      }

      // Disconnect from Admira
      ltfs_sm_admin_db.cleanup();
   }

   /**
    * Errors are sorted by type: option errors print the help text, while I/O and all other
    * failures, including SQLException and NumberFormatException raised in the constructor, print a
    * stack trace; each case ends with exit status -1.
    */
   public static void main(String args[]) throws IOException {
      try {
         // Double-brace initialization: an anonymous OptionParser subclass whose instance
         // initializer registers every option. Action flags take no argument, while each parameter
         // option uses withRequiredArg, so giving one without a value is a parse error.
         parser = new OptionParser() {
            {
               acceptsAll(Arrays.asList("h", "?"), "Show Help");
               accepts("version", "ACTION: Shows the current version");
               accepts("addPool", "ACTION: Adds a pool (pool, libraryName, rulePlacement, and tapeType must also be defined)");
               accepts("deletePool", "ACTION: Deletes a pool (pool must also be defined)");
               accepts("listPool", "ACTION: Displays pool information (pool may be defined)");
               accepts("updatePool", "ACTION: Updates a pool information (pool, tapeType and either rule placement or spread tape frame must also be defined)");
               accepts("addDrive", "ACTION: Adds a drive (libraryName and tapeType must also be defined)");
               accepts("deleteDrive", "ACTION: Deletes a drive (drive must also be defined)");
               accepts("listDrive", "ACTION: Displays drive information (drive may be defined)");
               accepts("updateDrive", "ACTION: Updates a drive information (drive and enabled must be defined)");
               accepts("addDriveGroup", "ACTION: Adds a drive group (drive, driveGroup, libraryName, and libraryManagerName must also be defined)");
               accepts("deleteDriveGroup", "ACTION: Deletes a drive group (driveGroup must also be defined)");
               accepts("listDriveGroup", "ACTION: Displays drive group information (driveGroup may be defined)");
               accepts("addTape", "ACTION: Adds a tape (tape, and pool must also be defined)");
               accepts("deleteTape", "ACTION: Deletes a tape (tape must also be defined)");
               accepts("listTape", "ACTION: Displays tape information (tape may be defined)");
               accepts("updateTape", "ACTION: Updates a tape information (tape and pool must also be defined)");
               accepts("listLibrary", "ACTION: Displays library information (libraryName may be defined)");
               accepts("listLibraryManager", "ACTION: Displays library manager information (libraryManagerName may be defined)");
               accepts("updateLibraryType", "ACTION: Updates the library type (libraryType must be defined)");

               accepts("username", "OPTIONAL: 'dmae' is used as default").withRequiredArg().ofType(String.class).describedAs("username");
               accepts("password", "REQUIRED").withRequiredArg().ofType(String.class).describedAs("password");
               accepts("host", "OPTIONAL: 'localhost' is used as default").withRequiredArg().ofType(String.class).describedAs("hostname");
               accepts("database", "OPTIONAL: 'admira' is used as default").withRequiredArg().ofType(String.class).describedAs("database name");
               accepts("port", "OPTIONAL: 50000 is used as default").withRequiredArg().ofType(Integer.class).describedAs("database port");
               accepts("pool", "REQUIRED with addPool, deletePool, updatePool, addTape, or updateTape").withRequiredArg().ofType(String.class).describedAs("Pool Name");
               accepts("libraryName", "REQUIRED with addDrive, addPool, or addDriveGroup").withRequiredArg().ofType(String.class).describedAs("Library Name");
               accepts("libraryManagerName", "REQUIRED with addDriveGroup").withRequiredArg().ofType(String.class).describedAs("Library Manager Name");
               accepts("rulePlacement", "REQUIRED with addPool.  OPTIONAL with updatePool (only spread, ranged, none are valid)").withRequiredArg().ofType(String.class).describedAs("Rule Placement");
               accepts("tape", "REQUIRED with addTape, deleteTape, or updateTape").withRequiredArg().ofType(String.class).describedAs("Tape Volume");
               accepts("tapeType", "REQUIRED with addPool, updatePool, or addDrive (only 8 for LTO5 or 16 for TS1140 or 32 for LTO6 or 64 for TS1150 are valid)").withRequiredArg().ofType(Integer.class).describedAs("Tape Type");
               accepts("drive", "REQUIRED with deleteDrive, or addDriveGroup").withRequiredArg().ofType(String.class).describedAs("Drive ID");
               accepts("driveGroup", "REQUIRED with addDriveGroup, or deleteDriveGroup").withRequiredArg().ofType(String.class).describedAs("Drive Group ID");
               accepts("spreadTapeFrame", "REQUIRED with addPool when rulePlacement is spread.  OPTIONAL with updatePool").withRequiredArg().ofType(Integer.class).describedAs("Spread Tape Frame");
               accepts("enabled", "REQUIRED with updateDrive").withRequiredArg().ofType(Integer.class).describedAs("Enabled Value");
               accepts("libraryType", "REQUIRED with updateLibraryType").withRequiredArg().ofType(String.class).describedAs("Library Type");
            }
         };

         // parse throws OptionException for unknown options or missing arguments, which the first
         // catch turns into an error line plus the help text.
         options = parser.parse(args);
         new LtfsSmAdmin();
      }
      catch (OptionException oe) {
         System.out.println("***** EXCEPTION: " + oe.getMessage() + " *****");
         parser.printHelpOn(System.out);
         System.exit(-1);
      }
      catch (IOException ioe) {
         System.out.println("***** EXCEPTION: " + ioe.getMessage() + " *****");
         ioe.printStackTrace();
         System.exit(-1);
      }
      catch (Exception e) {
         System.out.println("***** EXCEPTION: " + e.getMessage() + " *****");
         e.printStackTrace();
         System.exit(-1);
      }
   }

   /**
    * Validates in three steps, rule placement, its pairing with spread_tape_frame, then tape type,
    * exiting at the first failure, and only then builds the Pool. For example, rulePlacement
    * spread without spreadTapeFrame leaves spread_tape_frame at 0 and fails the second step, and
    * ranged with spreadTapeFrame 4 fails it as well.
    */
   private void addPool() throws SQLException {
      // An empty then-block means the value is accepted; only the else branch acts. Matching uses
      // equals, so case counts.
      if (rule_placement.equals(Pool.SPREAD_RULE_PLACEMENT) || rule_placement.equals(Pool.RANGED_RULE_PLACEMENT) || rule_placement.equals(Pool.NONE_RULE_PLACEMENT)) {}
      else {
         System.out.println("***** ERROR: Invalid rule placement " + rule_placement + " for addPool *****");
         System.out.println("Must be either spread, ranged, or none");
         System.exit(-1);
      }

      if (rule_placement.equals(Pool.SPREAD_RULE_PLACEMENT)) {
         if (spread_tape_frame > 0) {}
         else {
            System.out.println("***** ERROR: Invalid combination of rule placement " + rule_placement + " and spread tape frame " + spread_tape_frame + " for addPool *****");
            System.out.println("Spread tape frame must be more than 0 when rule placement is spread");
            System.exit(-1);
         }
      }
      else {
         if (spread_tape_frame == 0) {}
         else {
            System.out.println("***** ERROR: Invalid combination of rule placement " + rule_placement + " and spread tape frame " + spread_tape_frame + " for addPool *****");
            System.out.println("Spread tape frame must be 0 when rule placement is " + rule_placement);
            System.exit(-1);
         }
      }

      // Only 8, 16, 32 and 64 are accepted, the same set as in the tapeType help text and
      // in the checks in updatePool, addDrive and updateDrive; keep them in step.
      if ((tape_type == Pool.LTO5_TAPE_TYPE) || (tape_type == Pool.JAG4_TAPE_TYPE) || (tape_type == Pool.LTO6_TAPE_TYPE) || (tape_type == Pool.JAG5_TAPE_TYPE)) {}
      else {
         System.out.println("***** ERROR: Invalid tape type " + tape_type + " for addPool *****");
         System.out.println("Must be either 8 (LTO5) or 16 (TS1140) or 32 (LTO6) or 64 (TS1150)");
         System.exit(-1);
      }

      // Printed before the database call, so the message appears even when that call throws.
      System.out.println("Adding pool '" + pool + "' to library name '" + library_name + "' with rule placement '" + rule_placement + "' and tape type " + tape_type);
      Pool p = new Pool();
      p.library_name = library_name;
      p.pool_name = pool;
      p.rule_placement = rule_placement;
      p.tape_type = tape_type;
      p.spread_tape_frame = spread_tape_frame;
      ltfs_sm_admin_db.addPool(p);
   }

   /**
    * Only pool_name is set on the Pool passed to the helper.
    */
   private void deletePool() throws SQLException {
      System.out.println("Deleting pool '" + pool + "'");
      Pool p = new Pool();
      p.pool_name = pool;
      ltfs_sm_admin_db.deletePool(p);
   }

   private void listPool() throws SQLException {
      ltfs_sm_admin_db.listPool(pool);
   }

   /**
    * Builds the progress message while validating. rule_placement selects one of four branches:
    * spread needs spread_tape_frame above 0; ranged or none need it to be 0; an unset placement
    * reports only the frame; anything else is rejected. For example, --pool p1 --spreadTapeFrame 3
    * --tapeType 8 prints "Updating pool 'p1' with spread tape frame 3 with tape type 8".
    */
   private void updatePool() throws SQLException {
      String line = "Updating pool '" + pool + "'";

      if (rule_placement.equals(Pool.SPREAD_RULE_PLACEMENT)) {
         if (spread_tape_frame > 0) {}
         else {
            System.out.println("***** ERROR: Invalid combination of rule placement " + rule_placement + " and spread tape frame " + spread_tape_frame + " for addPool *****");
            System.out.println("Spread tape frame must be more than 0 when rule placement is spread");
            System.exit(-1);
         }

         line += " with rule placement '" + rule_placement + "' and spread tape frame " + spread_tape_frame;
      }
      else if (rule_placement.equals(Pool.RANGED_RULE_PLACEMENT) || rule_placement.equals(Pool.NONE_RULE_PLACEMENT)) {
         if (spread_tape_frame == 0) {}
         else {
            System.out.println("***** ERROR: Invalid combination of rule placement " + rule_placement + " and spread tape frame " + spread_tape_frame + " for addPool *****");
            System.out.println("Spread tape frame must be 0 when rule placement is " + rule_placement);
            System.exit(-1);
         }

         line += " with rule placement '" + rule_placement + "' and spread tape frame 0";
      }
      else if (rule_placement.equals("")) {
         line += " with spread tape frame " + spread_tape_frame;
      }
      else {
         System.out.println("***** ERROR: Invalid rule placement " + rule_placement + " for updatePool *****");
         System.out.println("If specified, must be either spread, ranged, or none");
         System.exit(-1);
      }

      if ((tape_type == Pool.LTO5_TAPE_TYPE) || (tape_type == Pool.JAG4_TAPE_TYPE) || (tape_type == Pool.LTO6_TAPE_TYPE) || (tape_type == Pool.JAG5_TAPE_TYPE)) {}
      else {
         System.out.println("***** ERROR: Invalid tape type " + tape_type + " for addPool *****");
         System.out.println("Must be either 8 (LTO5) or 16 (TS1140) or 32 (LTO6) or 64 (TS1150)");
         System.exit(-1);
      }

      line += " with tape type " + tape_type;
      System.out.println(line);

      // All four fields are sent, so the helper receives whatever rule_placement and
      // spread_tape_frame hold, including their initial values when the options were omitted.
      Pool p = new Pool();
      p.pool_name = pool;
      p.rule_placement = rule_placement;
      p.spread_tape_frame = spread_tape_frame;
      p.tape_type= tape_type;
      ltfs_sm_admin_db.updatePool(p);
   }

   /**
    * Only library_name and tape_type are set on the Drive; the tape type must be one of the four
    * Drive constants, with no 0 allowance as in updateDrive.
    */
   private void addDrive() throws SQLException {
      if ((tape_type == Drive.LTO5_TAPE_TYPE) || (tape_type == Drive.JAG4_TAPE_TYPE) || (tape_type == Drive.LTO6_TAPE_TYPE) || (tape_type == Drive.JAG5_TAPE_TYPE)) {}
      else {
         System.out.println("***** ERROR: Invalid tape type " + tape_type + " for addDrive *****");
         System.out.println("Must be either 8 (LTO5) or 16 (TS1140) or 32 (LTO6) or 64 (TS1150)");
         System.exit(-1);
      }

      System.out.println("Adding a drive to library name '" + library_name + "'");
      Drive d = new Drive();
      d.library_name = library_name;
      d.tape_type = tape_type;
      ltfs_sm_admin_db.addDrive(d);
   }

   /**
    * Only the drive number is set on the Drive passed to the helper.
    */
   private void deleteDrive() throws SQLException {
      System.out.println("Deleting drive " + drive);
      Drive d = new Drive();
      d.drive = drive;
      ltfs_sm_admin_db.deleteDrive(d);
   }

   private void listDrive() throws SQLException {
      ltfs_sm_admin_db.listDrive(drive);
   }

   /**
    * Two independent checks, enabled first and then tape type, each ending the run on failure
    * before anything is printed or sent.
    */
   private void updateDrive() throws SQLException {
      // Accepts only 0 and 1; for example, 2 or -1 ends the run.
      if ((enabled > 1) || (enabled < 0)) {
         System.out.println("***** ERROR: Invalid drive enabled value " + enabled + " for updateDrive *****");
         System.out.println("Must be either 0 (disabled) or 1 (enabled)");
         System.exit(-1);
      }

      if ((tape_type == 0) || (tape_type == Drive.LTO5_TAPE_TYPE) || (tape_type == Drive.JAG4_TAPE_TYPE) || (tape_type == Drive.LTO6_TAPE_TYPE) || (tape_type == Drive.JAG5_TAPE_TYPE)) {}
      else {
         System.out.println("***** ERROR: Invalid tape type " + tape_type + " for updateDrive *****");
         System.out.println("Must be either 8 (LTO5) or 16 (TS1140) or 32 (LTO6) or 64 (TS1150)");
         System.exit(-1);
      }

      System.out.println("Updating drive '" + drive + "'");

      // tape_type may be 0 here, so the Drive carries 0 whenever tapeType was omitted.
      Drive d = new Drive();
      d.drive = drive;
      d.enabled = enabled;
      d.tape_type = tape_type;
      ltfs_sm_admin_db.updateDrive(d);
   }

   /**
    * No checks beyond those in the constructor, which required all four options and parsed drive
    * and drive_group as integers.
    */
   private void addDriveGroup() throws SQLException {
      System.out.println("Adding drive " + drive + " to drive group " + drive_group);
      DriveGroup dg = new DriveGroup();
      dg.drive = drive;
      dg.drive_group = drive_group;
      dg.library_name = library_name;
      dg.library_manager_name = library_manager_name;
      ltfs_sm_admin_db.addDriveGroup(dg);
   }

   private void deleteDriveGroup() throws SQLException {
      // Only the group number is set on the DriveGroup passed to the helper.
      System.out.println("Deleting drive group " + drive_group);
      DriveGroup dg = new DriveGroup();
      dg.drive_group = drive_group;
      ltfs_sm_admin_db.deleteDriveGroup(dg);
   }

   private void listDriveGroup() throws SQLException {
      ltfs_sm_admin_db.listDriveGroup(drive_group);
   }

   /**
    * Validates the tape name suffix first, then maps the suffix to a tape type and capacity.
    * Because validation guarantees that one listed suffix matches, exactly one branch below runs
    * and tape_type and capacity_total are always set. For example, "A00001JC" passes and gets
    * JAG4_TAPE_TYPE with JC_TAPE_DATA_CAPACITY. endsWith is case-sensitive, so "a00001jc" is
    * rejected.
    */
   private void addTape() throws SQLException {
      if (tape.endsWith("L5") || tape.endsWith("L6") || tape.endsWith("JB") || tape.endsWith("JC") || tape.endsWith("JK") || tape.endsWith("JD") || tape.endsWith("JL")) {}
      else {
         System.out.println("***** ERROR: Invalid tape name " + tape + " for addTape *****");
         System.out.println("Must end in either L5, L6, JB, JC, JD, JK, or JL");
         System.exit(-1);
      }
      System.out.println("Adding tape '" + tape + "' to pool '" + pool + "'"); 
      Tape t = new Tape();
      t.tape_name = tape;
      t.pool_name = pool;
      // JB, JC and JK share JAG4_TAPE_TYPE and JD and JL share JAG5_TAPE_TYPE; within each group
      // only the capacity constant differs.
      if (tape.endsWith("L5")) {
         t.tape_type = Tape.LTO5_TAPE_TYPE;
         t.capacity_total = Tape.L5_TAPE_DATA_CAPACITY;
      }
      else if (tape.endsWith("L6")) {
         t.tape_type = Tape.LTO6_TAPE_TYPE;
         t.capacity_total = Tape.L6_TAPE_DATA_CAPACITY;
      }
      else if (tape.endsWith("JB")) {
         t.tape_type = Tape.JAG4_TAPE_TYPE;
         t.capacity_total = Tape.JB_TAPE_DATA_CAPACITY;
      }
      else if (tape.endsWith("JC")) {
         t.tape_type = Tape.JAG4_TAPE_TYPE;
         t.capacity_total = Tape.JC_TAPE_DATA_CAPACITY;
      }
      else if (tape.endsWith("JK")) {
         t.tape_type = Tape.JAG4_TAPE_TYPE;
         t.capacity_total = Tape.JK_TAPE_DATA_CAPACITY;
      }
      else if (tape.endsWith("JD")) {
         t.tape_type = Tape.JAG5_TAPE_TYPE;
         t.capacity_total = Tape.JD_TAPE_DATA_CAPACITY;
      }
      else if (tape.endsWith("JL")) {
         t.tape_type = Tape.JAG5_TAPE_TYPE;
         t.capacity_total = Tape.JL_TAPE_DATA_CAPACITY;
      }
      ltfs_sm_admin_db.addTape(t);
   }

   private void deleteTape() throws SQLException {
      // Only tape_name is set on the Tape passed to the helper.
      System.out.println("Deleting tape '" + tape + "'");
      Tape t = new Tape();
      t.tape_name = tape;
      ltfs_sm_admin_db.deleteTape(t);
   }

   private void listTape() throws SQLException {
      ltfs_sm_admin_db.listTape(tape);
   }

   /**
    * Sets only tape_name and pool_name, so no suffix check, tape type or capacity is involved when
    * a tape is moved to another pool.
    */
   private void updateTape() throws SQLException {
      System.out.println("Updating tape '" + tape + "'"); 
      Tape t = new Tape();
      t.tape_name = tape;
      t.pool_name = pool;
      ltfs_sm_admin_db.updateTape(t);
   }

   /**
    * Passes library_name unchanged as the filter; it keeps its initial value when libraryName was
    * omitted.
    */
   private void listLibrary() throws SQLException {
      ltfs_sm_admin_db.listLibrary(library_name);
   }

   /**
    * Passes library_manager_name unchanged as the filter; it keeps its initial value when
    * libraryManagerName was omitted.
    */
   private void listLibraryManager() throws SQLException {
      ltfs_sm_admin_db.listLibraryManager(library_manager_name);
   }

   private void updateLibraryType() throws SQLException {
      // A non-zero compareTo against all four constants means the value equals none of them; the
      // comparison is exact and case-sensitive.
      if ((library_type.compareTo(Library.LTO5_LIBRARY_TYPE) != 0) && (library_type.compareTo(Library.LTO6_LIBRARY_TYPE) != 0) && (library_type.compareTo(Library.TS1140_LIBRARY_TYPE) != 0)  && (library_type.compareTo(Library.TS1150_LIBRARY_TYPE) != 0)) {
         System.out.println("***** ERROR: Invalid library type '" + library_type + "' for updateLibraryType *****");
         System.out.println("Must be either lto5 or lto6 or ts1140 or ts1150");
         System.exit(-1);
      }

      System.out.println("Updating library type to '" + library_type + "'");
      // Only library_type is set, so the Library object carries no library name from this tool.
      Library l = new Library();
      l.library_type = library_type;
      ltfs_sm_admin_db.updateLibraryType(l);
   }
}
