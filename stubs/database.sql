-- Stand-in for the PLM server's database (DB2, Oracle or SQL Server) behind the SQL window.
-- The stand-in JDBC drivers (standin/StandInDriver.java) run this once in each in-memory H2
-- database they open, in DB2, Oracle or MSSQLServer mode, so it keeps to SQL all three accept.
--
--   User:     PLMUSER  (not case-sensitive)
--   Password: plmpass
--   Database: any name, e.g. PLM; each name and vendor is a database of its own.
--
-- Object ids: vault (latid) 20712 is hex 000050E8, which names its tables lxBO_000050E8 ...; the
-- object 20712.45356.1001.10001 is stored as lxoid 45356 * 2^32 + 1001 * 2^16 + 10001.

-- The driver creates the database as SEED with a random password; this makes it the one user.
ALTER USER SEED RENAME TO PLMUSER;
ALTER USER PLMUSER SET PASSWORD 'plmpass';

-- Administration objects, named as in the server stand-in's seed (server.mql).
CREATE TABLE mxLattice (mxName VARCHAR(128), mxOid INT PRIMARY KEY);
INSERT INTO mxLattice VALUES ('ADMINISTRATION', 1), ('eService Production', 20712);

CREATE TABLE mxBusType (mxOid INT PRIMARY KEY, mxName VARCHAR(128));
INSERT INTO mxBusType VALUES (101, 'Part'), (102, 'Mech Part'), (103, 'Elec Part'), (104, 'Document'), (105, 'Person');

CREATE TABLE mxRelType (mxOid INT PRIMARY KEY, mxName VARCHAR(128));
INSERT INTO mxRelType VALUES (201, 'EBOM'), (202, 'Part Specification'), (203, 'EBOM Substitute');

CREATE TABLE mxAttrType (mxOid INT PRIMARY KEY, mxName VARCHAR(128));
INSERT INTO mxAttrType VALUES (301, 'Weight'), (302, 'Color'), (303, 'Notes'), (304, 'Material'), (305, 'Title');

CREATE TABLE mxUser (mxOid INT PRIMARY KEY, mxName VARCHAR(128));
INSERT INTO mxUser VALUES (401, 'creator'), (402, 'Test Everything'), (403, 'Ann Miller'), (404, 'Employee'),
    (405, 'Engineer'), (406, 'Design Engineer'), (407, 'Engineering Group'), (408, 'Company Name'), (409, 'GLOBAL');

CREATE TABLE mxPolicy (mxOid INT PRIMARY KEY, mxName VARCHAR(128));
INSERT INTO mxPolicy VALUES (501, 'EC Part'), (502, 'Document Release'), (503, 'Person');

CREATE TABLE mxStateReq (mxOid INT PRIMARY KEY, mxName VARCHAR(128));
INSERT INTO mxStateReq VALUES (601, 'Preliminary'), (602, 'Review'), (603, 'Release'), (604, 'Obsolete'),
    (605, 'Draft'), (606, 'Released'), (607, 'Active'), (608, 'Inactive');

-- The server stand-in keeps the store's files in target/classes/store/STORE (from stubs/store).
CREATE TABLE mxStore (mxOid INT PRIMARY KEY, mxName VARCHAR(128), mxHost VARCHAR(128), mxPath VARCHAR(256));
INSERT INTO mxStore VALUES (701, 'STORE', 'localhost', 'target/classes/store/STORE');

CREATE TABLE mxFormat (oid INT PRIMARY KEY, Name VARCHAR(128));
INSERT INTO mxFormat VALUES (801, 'generic');

CREATE TABLE mxUnit (mxOid INT PRIMARY KEY, mxName VARCHAR(128), mxLabel VARCHAR(128));
INSERT INTO mxUnit VALUES (901, 'kg', 'Kilogram'), (902, 'g', 'Gram');

-- Type, name and revision of every business object, by lxoid and vault.
CREATE TABLE mxTNR (id BIGINT PRIMARY KEY, latid INT, v2 INT, v3 VARCHAR(128), v4 VARCHAR(128));
INSERT INTO mxTNR VALUES
    (194802602288913, 20712, 101, 'P-1000', 'A'),           -- 20712.45356.1001.10001
    (194802602288914, 20712, 101, 'P-1000', 'B'),           -- 20712.45356.1001.10002
    (194802602288915, 20712, 102, 'M-2000', 'A'),           -- 20712.45356.1001.10003
    (194802602288916, 20712, 103, 'E-3000', 'A'),           -- 20712.45356.1001.10004
    (194802602288917, 20712, 104, 'DOC-0001', '1'),         -- 20712.45356.1001.10005
    (194802602288918, 20712, 105, 'Test Everything', '-');  -- 20712.45356.1001.10006

-- The vault eService Production: business objects, connections and files.
CREATE TABLE lxBO_000050E8 (lxOid BIGINT PRIMARY KEY, lxType INT, lxPolicy INT, lxState INT, lxOwner INT, lxOrg INT, lxPrj INT);
INSERT INTO lxBO_000050E8 VALUES
    (194802602288913, 101, 501, 603, 401, 408, 409),
    (194802602288914, 101, 501, 601, 402, 408, 409),
    (194802602288915, 102, 501, 601, 401, 408, 409),
    (194802602288916, 103, 501, 602, 401, 408, 409),
    (194802602288917, 104, 502, 605, 402, 408, 409),
    (194802602288918, 105, 503, 607, 401, 408, 409);

-- No index on lxOid here, which the ValidateIndex stand-in finds. The last connection leads to
-- the first one, not to an object.
CREATE TABLE lxRO_000050E8 (lxOid BIGINT, lxType INT, lxFromLat INT, lxFromId BIGINT, lxToLat INT, lxToId BIGINT);
INSERT INTO lxRO_000050E8 VALUES
    (194802667834913, 201, 20712, 194802602288913, 20712, 194802602288915),  -- 20712.45356.2001.20001
    (194802667834914, 201, 20712, 194802602288913, 20712, 194802602288916),  -- 20712.45356.2001.20002
    (194802667834915, 202, 20712, 194802602288913, 20712, 194802602288917),  -- 20712.45356.2001.20003
    (194802667834916, 203, 20712, 194802602288914, 20712, 194802667834913);  -- 20712.45356.2001.20004

-- lxStore comes third: the window's Open File Location reads the store from that column.
CREATE TABLE lxFile_000050E8 (lxBO BIGINT, lxFmt INT, lxStore INT, lxAlias VARCHAR(256));
INSERT INTO lxFile_000050E8 VALUES (194802602288917, 801, 701, '20712.45356.1001.10005/readme.txt');

-- The vault ADMINISTRATION holds no business objects: empty tables for Filter Empty.
CREATE TABLE lxBO_00000001 (lxOid BIGINT PRIMARY KEY, lxType INT, lxPolicy INT, lxState INT, lxOwner INT, lxOrg INT, lxPrj INT);
CREATE TABLE lxRO_00000001 (lxOid BIGINT, lxType INT, lxFromLat INT, lxFromId BIGINT, lxToLat INT, lxToId BIGINT);

-- The catalogue views the window reads for each vendor, over H2's own catalogue so that they list
-- the tables there are and their current row counts. SQL Server's INFORMATION_SCHEMA.TABLES is H2's.
CREATE SCHEMA SYSCAT;
CREATE VIEW SYSCAT.TABLES (TABNAME) AS
    SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES
    WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA';
CREATE SCHEMA SYSSTAT;
CREATE VIEW SYSSTAT.TABLES (TABNAME, CARD) AS
    SELECT TABLE_NAME, ROW_COUNT_ESTIMATE FROM INFORMATION_SCHEMA.TABLES
    WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA';
CREATE VIEW ALL_TABLES (TABLE_NAME, NUM_ROWS) AS
    SELECT TABLE_NAME, ROW_COUNT_ESTIMATE FROM INFORMATION_SCHEMA.TABLES
    WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA';
-- sysobjects and sysindexes number the tables alike, which joins them on id.
CREATE VIEW sysobjects (name, xtype, id) AS
    SELECT TABLE_NAME, 'U', ROW_NUMBER() OVER (ORDER BY TABLE_SCHEMA, TABLE_NAME) FROM INFORMATION_SCHEMA.TABLES
    WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA';
CREATE VIEW sysindexes (id, indid, rows) AS
    SELECT ROW_NUMBER() OVER (ORDER BY TABLE_SCHEMA, TABLE_NAME), 0, ROW_COUNT_ESTIMATE FROM INFORMATION_SCHEMA.TABLES
    WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA';
