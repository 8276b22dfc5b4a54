package com.daldevex.pathtrak.mobile.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLite helper for the local pathtrak database: servers, ports, per-server update timestamps and
 * spectrum properties.
 */
public class PathtrakDatabase extends SQLiteOpenHelper {

	private static final String TAG = "PathtrakDatabase";

	// Database Version Information
	public static final int DATABASE_VERSION = 31;

	// Database Name
	public static final String DATABASE_NAME = "pathtrak";

	// When making changes to the table schema, follow these steps:
	//   1. Make the change. (Table_table_column, etc.)
	//   2. Up the version by 1. (DATABASE_VERSION)

	// servers table. Information about each server.
	public static final String SERVERS_TABLE = "servers";

    public static final String SERVERS_TABLE_COLUMN_ID       = "_id";
	public static final String SERVERS_TABLE_COLUMN_URL      = "url";
	public static final String SERVERS_TABLE_COLUMN_USER     = "user";
	public static final String SERVERS_TABLE_COLUMN_PASSWORD = "password";
	public static final String SERVERS_TABLE_COLUMN_STATUS   = "status";
	public static final String SERVERS_TABLE_COLUMN_FEATURES = "features";

	// ports table. This stores all of the information about each port on the server.

	public static final String PORTS_TABLE = "ports";

    public static final String PORTS_TABLE_COLUMN_ID          = "_id";
	public static final String PORTS_TABLE_COLUMN_PORT_UID    = "port_uid";
	public static final String PORTS_TABLE_COLUMN_PORT_LABEL  = "port_label";
	public static final String PORTS_TABLE_COLUMN_HCU_LABEL   = "hcu_label";
	public static final String PORTS_TABLE_COLUMN_RPM_LABEL   = "rpm_label";
	public static final String PORTS_TABLE_COLUMN_RPM_TYPE    = "rpm_type";
	public static final String PORTS_TABLE_SERVER_ID          = "server_id";

	// updates table. This stores a timestamp per server
	// so it can know when the ports table needs to be updated.
	public static final String UPDATES_TABLE = "updates";

	public static final String UPDATES_TABLE_COLUMN_ID             = "_id";
	public static final String UPDATES_TABLE_COLUMN_SERVER_ID      = "server_id";
	public static final String UPDATES_TABLE_COLUMN_PORTS_TIMESTAMP = "timestamp";

	// Spectrum Properties
    public static final String SPECTRUM_PROPERTIES_TABLE = "spectrum_properties";

    public static final String SPECTRUM_PROPERTIES_TABLE_COLUMN_ID            = "_id";
    public static final String SPECTRUM_PROPERTIES_TABLE_COLUMN_DWELL_TIME    = "dwell_time";
    public static final String SPECTRUM_PROPERTIES_TABLE_COLUMN_UPDATE_RATE   = "update_rate";
    public static final String SPECTRUM_PROPERTIES_TABLE_COLUMN_START_FREQUENCY   = "start_frequency";
    public static final String SPECTRUM_PROPERTIES_TABLE_COLUMN_STOP_FREQUENCY = "stop_frequency";
    public static final String SPECTRUM_PROPERTIES_TABLE_COLUMN_RBW     = "rbw";
    public static final String SPECTRUM_PROPERTIES_TABLE_COLUMN_VBW   = "vbw";
    public static final String SPECTRUM_PROPERTIES_TABLE_COLUMN_UNITS = "units";
    public static final String SPECTRUM_PROPERTIES_TABLE_COLUMN_ATTENUATION = "attenuation";

	// Database creation sql statement
	private static final String SERVERS_TABLE_DATABASE_CREATE =
		"create table " + SERVERS_TABLE + "( " +
		SERVERS_TABLE_COLUMN_ID       + " integer primary key autoincrement, " +
        SERVERS_TABLE_COLUMN_URL      + " text not null, " +
        SERVERS_TABLE_COLUMN_USER     + " text not null, " +
        SERVERS_TABLE_COLUMN_PASSWORD + " text, " +
        SERVERS_TABLE_COLUMN_STATUS   + " integer no null, " +
        SERVERS_TABLE_COLUMN_FEATURES + " text" +
        ");";

    // Database creation sql statement
	private static final String PORTS_TABLE_CREATE =
		"create table " + PORTS_TABLE + "( " +
		PORTS_TABLE_COLUMN_ID          + " integer primary key autoincrement, " +
        PORTS_TABLE_COLUMN_PORT_UID    + " text not null, " +
        PORTS_TABLE_COLUMN_PORT_LABEL  + " text not null, " +
        PORTS_TABLE_COLUMN_HCU_LABEL   + " text, " +
        PORTS_TABLE_COLUMN_RPM_LABEL   + " text, " +
        PORTS_TABLE_COLUMN_RPM_TYPE    + " text not null, " +
        PORTS_TABLE_SERVER_ID          + " integer not null" +
        ");";

    // Database creation sql statement
    private static final String UPDATE_TABLE_CREATE =
    	"create table " + UPDATES_TABLE + "( " +
    	UPDATES_TABLE_COLUMN_ID             + " integer primary key autoincrement, " +
    	UPDATES_TABLE_COLUMN_SERVER_ID      + " integer not null, " +
    	UPDATES_TABLE_COLUMN_PORTS_TIMESTAMP + " integer not null" +
    	");";

    // Database creation sql statement for spectrum properties
    private static final String SPECTRUM_PROPERTIES_TABLE_CREATE =
    	"create table " + SPECTRUM_PROPERTIES_TABLE + "( " +
        SPECTRUM_PROPERTIES_TABLE_COLUMN_ID    + " integer primary key autoincrement, " +
        SPECTRUM_PROPERTIES_TABLE_COLUMN_DWELL_TIME    + " integer not null, " +
        SPECTRUM_PROPERTIES_TABLE_COLUMN_UPDATE_RATE   + " integer not null, " +
        SPECTRUM_PROPERTIES_TABLE_COLUMN_START_FREQUENCY   + " real not null, " +
        SPECTRUM_PROPERTIES_TABLE_COLUMN_STOP_FREQUENCY + " real not null, " +
        SPECTRUM_PROPERTIES_TABLE_COLUMN_RBW     + " integer not null, " +
        SPECTRUM_PROPERTIES_TABLE_COLUMN_VBW   + " integer not null, " +
        SPECTRUM_PROPERTIES_TABLE_COLUMN_UNITS + " text not null, " +
        SPECTRUM_PROPERTIES_TABLE_COLUMN_ATTENUATION + " int not null" +
        ");";


    /**
     * Create a helper object to create, open, and/or manage a database.
     * @param context to used to open or create the database
     */
    PathtrakDatabase(Context context) {
	    // A null cursor factory means the default SQLiteCursor is used.
	    super(context, DATABASE_NAME, null , DATABASE_VERSION);
	}

    /**
     * Called when the database is created for the first time. This is where the
     * creation of tables and the initial population of the tables should happen.
     *
     * @param database The database.
     */
	@Override
    public void onCreate(SQLiteDatabase database) {
		Log.w(TAG, "creating database");
    	// There are no foreign keys, so the tables can be created in any order.
    	database.execSQL(SERVERS_TABLE_DATABASE_CREATE);
    	database.execSQL(PORTS_TABLE_CREATE);
    	database.execSQL(UPDATE_TABLE_CREATE);
    	database.execSQL(SPECTRUM_PROPERTIES_TABLE_CREATE);

    	// Spectrum properties start with one row, so readers can expect row 1 to exist.
    	defaultSpectrumProperties(database);
    }

    /**
     * Called when the database needs to be upgraded. Drops all tables and
     * recreates them.
     *
     * @param database The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

		// Every version change drops all four tables and rebuilds them, so stored servers and
		// their ports are lost.
		Log.w(TAG, "Upgrading database from version "
				+ oldVersion
				+ " to "
				+ newVersion
				+ ", which will destroy all old data");

		// TODO: ADD IN LOGIC TO UPGRADE WITHOUT DESTROYING THE OLD DATA
		database.execSQL("DROP TABLE IF EXISTS " + SERVERS_TABLE);
		database.execSQL("DROP TABLE IF EXISTS " + PORTS_TABLE);
    	database.execSQL("DROP TABLE IF EXISTS " + UPDATES_TABLE);
    	database.execSQL("DROP TABLE IF EXISTS " + SPECTRUM_PROPERTIES_TABLE);

        // Recreating the tables also adds the default spectrum properties row again.
        onCreate(database);
    }

    private void defaultSpectrumProperties(SQLiteDatabase database) {
        // The values follow the column order of the create statement: id 1, dwell 100, update rate
        // 500, start 5.0, stop 65.0, rbw 300, vbw 100, units 'dbmv', attenuation 0.
        database.execSQL("INSERT INTO spectrum_properties VALUES (1, 100, 500, 5.0,65.0, 300, 100, 'dbmv', 0)");
    }
}
