/*
 * Creates and versions the app's local SQLite file, with one table per data set and column names
 * taken from OpenContract. SQLiteOpenHelper calls onCreate when the file is first opened and
 * onUpgrade when its stored version is below DATABASE_VERSION; onUpgrade drops the tables and
 * calls onCreate again, so cached rows are lost on any version rise. Each table keys rows on an
 * autoincrement _ID and adds a UNIQUE natural key with ON CONFLICT REPLACE, so inserting a row
 * whose key already exists deletes the old row and stores the new one.
 */
package com.torrevan.android.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.torrevan.android.provider.OpenContract.BulletinsColumns;
import com.torrevan.android.provider.OpenContract.CourseVideosColumns;
import com.torrevan.android.provider.OpenContract.LeaderboardColumns;
import com.torrevan.android.provider.OpenContract.NewsColumns;
import com.torrevan.android.provider.OpenContract.PlayerScorecardColumns;
import com.torrevan.android.provider.OpenContract.PlayersColumns;
import com.torrevan.android.provider.OpenContract.ScheduleColumns;
import com.torrevan.android.provider.OpenContract.TeeTimesColumns;
import com.torrevan.android.provider.OpenContract.VideoOnDemandColumns;
import com.torrevan.android.provider.OpenContract.WeatherColumns;

public class OpenDatabase extends SQLiteOpenHelper {
	/**
	 * Log tag; getSimpleName gives "OpenDatabase".
	 */
	private static final String TAG = OpenDatabase.class.getSimpleName();

	/**
	 * SQLiteOpenHelper creates this file in the app's database directory on first open.
	 */
	private static final String DATABASE_NAME = "OpenDatabase.db";

	/**
	 * Stored in the database file; raising it makes the next open run onUpgrade and wipe all data,
	 * and a value below the stored one makes SQLiteOpenHelper's default onDowngrade throw.
	 */
	private static final int DATABASE_VERSION = 15;

	interface Tables {
		String NEWS = "news";
		String BULLETINS = "bulletins";
		String WEATHER = "weather";
		String COURSE_VIDEOS = "course_videos";
		String LEADERBOARD = "leaderboard";
		String PLAYERS = "players";
		String PLAYOFF = "playoff";
		String VIDEO_ON_DEMAND = "video_on_demand";
		String SCHEDULE = "schedule";
		String TEE_TIMES = "tee_times";
		String PLAYER_SCORECARD = "player_scorecard";
	}

	/**
	 * A null factory selects the default cursor; the file is not opened here but on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public OpenDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper runs this inside a transaction, so a failing statement leaves none of these
	 * tables behind; CREATE TABLE has no IF NOT EXISTS, so it throws if any table already exists.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// GUID may be NULL, and SQLite treats NULLs as distinct under UNIQUE, so rows without a
		// GUID never replace one another. MODIFY_TIME is NOT NULL with no conflict clause, so an
		// insert lacking it aborts instead of replacing.
		db.execSQL("CREATE TABLE " + Tables.NEWS + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + NewsColumns.GUID
				+ " TEXT," + NewsColumns.TITLE + " TEXT,"
				+ NewsColumns.DESCRIPTION + " TEXT,"
				+ NewsColumns.HTML_CONTENT + " TEXT," + NewsColumns.IMAGE_URL
				+ " TEXT," + NewsColumns.LARGE_IMAGE_URL + " TEXT,"
				+ NewsColumns.PUB_DATE + " DATE,"
				+ NewsColumns.MODIFY_TIME + " DATE NOT NULL,"
				+ "UNIQUE (" + NewsColumns.GUID + ") ON CONFLICT REPLACE)");

		// A bulletin with an existing title deletes the earlier row, and the new row gets a new
		// _ID when none is supplied, since AUTOINCREMENT never reuses an id.
		db.execSQL("CREATE TABLE " + Tables.BULLETINS + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ BulletinsColumns.TITLE + " TEXT NOT NULL,"
				+ BulletinsColumns.PUB_DATE + " DATE NOT NULL,"
				+ BulletinsColumns.MODIFY_TIME + " DATE NOT NULL,"
				+ "UNIQUE (" + BulletinsColumns.TITLE + ") ON CONFLICT REPLACE)");

		// TEXT affinity stores the temperatures and wind speed as text, so a number such as 21 is
		// kept as "21".
		db.execSQL("CREATE TABLE " + Tables.WEATHER + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ WeatherColumns.TITLE + " TEXT NOT NULL,"
				+ WeatherColumns.TEMP_DAY + " TEXT,"
				+ WeatherColumns.TEMP_NIGHT + " TEXT,"
				+ WeatherColumns.FORECAST + " TEXT,"
				+ WeatherColumns.ICON_URL + " TEXT,"
				+ WeatherColumns.WIND_SPEED + " TEXT,"
				+ WeatherColumns.UPDATED_AT + " TEXT,"
				+ WeatherColumns.MODIFY_TIME + " DATE NOT NULL,"
				+ "UNIQUE (" + WeatherColumns.TITLE + ") ON CONFLICT REPLACE)");

		// With INTEGER affinity a text value like "7" is stored as 7, so it conflicts with an
		// existing hole 7 and replaces that row.
		db.execSQL("CREATE TABLE " + Tables.COURSE_VIDEOS + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CourseVideosColumns.HOLE_NUM + " INTEGER NOT NULL,"
				+ CourseVideosColumns.VIDEO_URL + " TEXT,"
				+ CourseVideosColumns.STAT_AVG + " REAL,"
				+ CourseVideosColumns.STAT_BIRDIES + " INTEGER,"
				+ CourseVideosColumns.STAT_BOGEYS + " INTEGER,"
				+ CourseVideosColumns.STAT_DOUBLE_BOGEYS + " INTEGER,"
				+ CourseVideosColumns.STAT_EAGLES + " INTEGER,"
				+ CourseVideosColumns.STAT_PAR + " INTEGER,"
				+ CourseVideosColumns.STAT_RANK + " INTEGER,"
				+ CourseVideosColumns.MODIFY_TIME + " DATE NOT NULL,"
				+ "UNIQUE (" + CourseVideosColumns.HOLE_NUM + ") ON CONFLICT REPLACE)");

		// PLAYER_ID is unique, so each player has one leaderboard row that each newer insert
		// replaces.
		db.execSQL("CREATE TABLE " + Tables.LEADERBOARD + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ LeaderboardColumns.PLAYER_ID + " INTEGER NOT NULL,"
				+ LeaderboardColumns.COUNTRY + " TEXT,"
				+ LeaderboardColumns.LAST_HOLE_TOPAR + " INTEGER,"
				+ LeaderboardColumns.POSITION + " TEXT,"
				+ LeaderboardColumns.POSITION_INT + " INTEGER,"
				+ LeaderboardColumns.LAST_PLAYED + " INTEGER,"
				+ LeaderboardColumns.NAME + " TEXT,"
				+ LeaderboardColumns.HOLE + " INTEGER,"
				+ LeaderboardColumns.SCORE + " TEXT,"
				+ LeaderboardColumns.SCORE_INT + " INTEGER,"
				+ LeaderboardColumns.LAST_HOLE_IN_ONE + " TEXT,"
				+ LeaderboardColumns.R1 + " INTEGER,"
				+ LeaderboardColumns.R2 + " INTEGER,"
				+ LeaderboardColumns.R3 + " INTEGER,"
				+ LeaderboardColumns.R4 + " INTEGER,"
				+ LeaderboardColumns.TOT + " INTEGER,"
				+ LeaderboardColumns.MODIFY_TIME + " DATE NOT NULL,"
				+ "UNIQUE (" + LeaderboardColumns.PLAYER_ID + ") ON CONFLICT REPLACE)");

		// Uses the same PLAYER_ID key as leaderboard, but no foreign key links the two tables, so
		// a player may have a row in one and not the other.
		db.execSQL("CREATE TABLE " + Tables.PLAYERS + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ PlayersColumns.PLAYER_ID + " INTEGER NOT NULL,"
				+ PlayersColumns.COUNTRY + " TEXT,"
				+ PlayersColumns.NAME + " TEXT,"
				+ PlayersColumns.PHOTO_URL + " TEXT,"
				+ PlayersColumns.BIO + " TEXT,"
				+ PlayersColumns.STAT_DRIVING + " REAL,"
				+ PlayersColumns.STAT_FAIRWAYS + " REAL,"
				+ PlayersColumns.STAT_GREENS + " REAL,"
				+ PlayersColumns.STAT_PUTTS + " REAL,"
				+ PlayersColumns.STAT_SAND + " REAL,"
				+ PlayersColumns.MODIFY_TIME + " DATE NOT NULL,"
				+ "UNIQUE (" + PlayersColumns.PLAYER_ID + ") ON CONFLICT REPLACE)");

		// GUID is nullable here too, so rows without one never conflict.
		db.execSQL("CREATE TABLE " + Tables.VIDEO_ON_DEMAND + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ VideoOnDemandColumns.GUID + " TEXT,"
				+ VideoOnDemandColumns.TITLE + " TEXT,"
				+ VideoOnDemandColumns.DESCRIPTION + " TEXT,"
				+ VideoOnDemandColumns.THUMBNAIL_URL + " TEXT,"
				+ VideoOnDemandColumns.VIDEO_URL + " TEXT,"
				+ VideoOnDemandColumns.PUB_DATE + " DATE,"
				+ VideoOnDemandColumns.MODIFY_TIME + " DATE NOT NULL,"
				+ "UNIQUE (" + VideoOnDemandColumns.GUID + ") ON CONFLICT REPLACE)");

		// The unique key is the pair (TITLE, DATE): one title on two dates gives two rows, while
		// the same title and date replace each other.
		db.execSQL("CREATE TABLE " + Tables.SCHEDULE + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ScheduleColumns.TITLE + " TEXT NOT NULL,"
				+ ScheduleColumns.TYPE + " TEXT NOT NULL,"
				+ ScheduleColumns.DATE + " DATE NOT NULL,"
				+ ScheduleColumns.START_TIME + " TEXT NOT NULL,"
				+ ScheduleColumns.END_TIME + " TEXT NOT NULL,"
				+ ScheduleColumns.EVENT_ID + " INTEGER,"
				+ ScheduleColumns.SEQ + " INTEGER NOT NULL,"
				+ ScheduleColumns.MODIFY_TIME + " DATE NOT NULL,"
				+ "UNIQUE (" + ScheduleColumns.TITLE + ", " + ScheduleColumns.DATE + ") ON CONFLICT REPLACE)");

		// Every column except _ID is NOT NULL, so an insert missing any value aborts; DAY_TIME
		// alone is the key.
		db.execSQL("CREATE TABLE " + Tables.TEE_TIMES + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ TeeTimesColumns.DAY_TIME + " TEXT NOT NULL,"
				+ TeeTimesColumns.DAY + " TEXT NOT NULL,"
				+ TeeTimesColumns.TIME + " TEXT NOT NULL,"
				+ TeeTimesColumns.PLAYERS_XML + " TEXT NOT NULL,"
				+ TeeTimesColumns.MODIFY_TIME + " DATE NOT NULL,"
				+ "UNIQUE (" + TeeTimesColumns.DAY_TIME + ") ON CONFLICT REPLACE)");

		// SCORES_XML is the only column besides _ID that may be NULL; PLAYER_ID_ROUND is the
		// unique key.
		db.execSQL("CREATE TABLE " + Tables.PLAYER_SCORECARD + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ PlayerScorecardColumns.PLAYER_ID_ROUND + " TEXT NOT NULL,"
				+ PlayerScorecardColumns.PLAYER_ID + " TEXT NOT NULL,"
				+ PlayerScorecardColumns.PLAYER_NAME + " TEXT NOT NULL,"
				+ PlayerScorecardColumns.ROUND + " TEXT NOT NULL,"
				+ PlayerScorecardColumns.SCORES_XML + " TEXT,"
				+ PlayerScorecardColumns.MODIFY_TIME + " DATE NOT NULL,"
				+ "UNIQUE (" + PlayerScorecardColumns.PLAYER_ID_ROUND + ") ON CONFLICT REPLACE)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// oldVersion and newVersion are only logged; the steps below are the same for any pair of
		// versions.
		Log.d(TAG, "onUpgrade() from " + oldVersion + " to " + newVersion);

		// Any upgrade drops all tables and recreates them.
		Log.w(TAG, "Destroying old data during upgrade");

		// The drops must come before onCreate because its CREATE TABLE statements fail on a table
		// that already exists; IF EXISTS keeps a drop from failing when the old schema lacked that
		// table.
		db.execSQL("DROP TABLE IF EXISTS " + Tables.NEWS);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.BULLETINS);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.WEATHER);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.COURSE_VIDEOS);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.LEADERBOARD);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.PLAYERS);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.VIDEO_ON_DEMAND);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.SCHEDULE);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.TEE_TIMES);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.PLAYER_SCORECARD);
		
		// Rebuilds the empty schema; the helper then records newVersion, so this does not run
		// again on the next open.
		onCreate(db);
	}
}
