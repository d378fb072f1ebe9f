-- Starting data of the DB2 stand-in: the libraries and the library manager that the tape system
-- registers itself, and that no job of LtfsSmAdmin creates.
INSERT INTO DMAE.LIBRARIES (LIBRARY_ID, LIBRARY_NAME, LIBRARY_TYPE, DRIVE_COUNT, TAPE_COUNT, LAST_MODIFIED)
	VALUES (1, 'LIB1', 'lto5', 0, 0, CURRENT TIMESTAMP), (2, 'LIB2', 'lto5', 0, 0, CURRENT TIMESTAMP);
INSERT INTO DMAE.LIBRARY_MANAGERS (MANAGER_ID, LIBRARY_MANAGER_NAME) VALUES (1, 'LM1');
