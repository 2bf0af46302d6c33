/*
 * Defines the names shared by the content provider's callers and its SQLite store: one authority,
 * a content URI for each data set under it, MIME types, default sort clauses and the column names
 * for each table. Each public nested class implements a package-private column interface together
 * with BaseColumns, so callers reach both _ID and that table's own columns through one name, such
 * as News.TITLE. The build methods append one key segment to a data set's CONTENT_URI to address a
 * single row. OpenDatabase builds its CREATE TABLE statements from these same interfaces, so a
 * renamed column reaches an existing database only when its tables are recreated, which happens
 * when DATABASE_VERSION rises.
 */
package com.torrevan.android.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class OpenContract {

	public static final long UPDATED_NEVER = -2;
	public static final long UPDATED_UNKNOWN = -1;

	/**
	 * Every content URI below starts with this authority, so it must match the authority the
	 * provider is registered under, or resolving these URIs finds no provider.
	 */
	public static final String CONTENT_AUTHORITY = "com.torrevan.android";
	
	private static final Uri BASE_CONTENT_URI = Uri
			.parse("content://" + CONTENT_AUTHORITY);

	private static final String PATH_NEWS = "news";
	private static final String PATH_BULLETINS = "bulletins";
	private static final String PATH_WEATHER = "weather";
	private static final String PATH_COURSE_VIDEOS = "course_videos";
	private static final String PATH_LEADERBOARD = "leaderboard";
	private static final String PATH_PLAYERS = "players";
	private static final String PATH_VIDEO_ON_DEMAND = "video_on_demand";
	private static final String PATH_SCHEDULE = "schedule";
	private static final String PATH_TEE_TIMES = "tee_times";
	private static final String PATH_PLAYER_SCORECARD = "player_scorecard";

	private static final String PATH_AT = "at";
	private static final String PATH_ON = "on";
	private static final String PATH_BETWEEN = "between";
	private static final String PATH_DETAILS = "details";

	/**
	 * Public, unlike the per-table column interfaces below, so code outside this package can
	 * implement or reference it directly.
	 */
	public interface SyncColumns {
		String UPDATED = "updated";
	}

	public interface LookupColumns {
		String SORT_ORDER = "sort_order";
	}

	/**
	 * Package-private, so code outside this package reads these names through News, which
	 * implements this interface.
	 */
	interface NewsColumns {
		String GUID = "guid";
		String TITLE = "title";
		String DESCRIPTION = "description";
		String HTML_CONTENT = "html_content";

		String IMAGE_URL = "image_url";
		String LARGE_IMAGE_URL = "large_image_url";

		String PUB_DATE = "pub_date";

		String MODIFY_TIME = "modify_time";
	}

	interface BulletinsColumns {
		String TITLE = "title";
		String PUB_DATE = "pub_date";
		String MODIFY_TIME = "modify_time";
	}

	interface WeatherColumns {
		String TITLE = "title";
		String TEMP_DAY = "temp_day";
		String TEMP_NIGHT = "temp_night";
		String FORECAST = "forecast";
		String ICON_URL = "icon_url";
		String WIND_SPEED = "wind_speed";
		String UPDATED_AT = "updated_at";
		String MODIFY_TIME = "modify_time";
	}

	interface CourseVideosColumns {
		String HOLE_NUM = "hole_num";
		String VIDEO_URL = "video_url";
		String STAT_AVG = "stat_avg";
		String STAT_BIRDIES = "stat_birdies";
		String STAT_BOGEYS = "stat_bogeys";
		String STAT_DOUBLE_BOGEYS = "stat_double_bogeys";
		String STAT_EAGLES = "stat_eagles";
		String STAT_PAR = "stat_par";
		String STAT_RANK = "stat_rank";
		String MODIFY_TIME = "modify_time";
	}

	/**
	 * OpenDatabase declares POSITION and SCORE as TEXT but POSITION_INT and SCORE_INT as INTEGER,
	 * so sorting on POSITION_INT puts 2 before 10, whereas sorting the text column would put "10"
	 * before "2".
	 */
	interface LeaderboardColumns {
		String PLAYER_ID = "player_id";
		String COUNTRY = "country";
		String LAST_HOLE_TOPAR = "last_hole_topar";
		String POSITION = "position";
		String POSITION_INT = "position_int";
		String LAST_PLAYED = "last_played";
		String NAME = "name";
		String HOLE = "hole";
		String SCORE = "score";
		String SCORE_INT = "score_int";
		String LAST_HOLE_IN_ONE = "last_hole_in_one";
		String R1 = "r1";
		String R2 = "r2";
		String R3 = "r3";
		String R4 = "r4";
		String TOT = "tot";
		String MODIFY_TIME = "modify_time";
	}

	interface PlayersColumns {
		String PLAYER_ID = "player_id";
		String COUNTRY = "country";
		String NAME = "name";
		String PHOTO_URL = "photo_url";
		String BIO = "bio";
		String STAT_DRIVING = "stat_driving";
		String STAT_FAIRWAYS = "stat_fairways";
		String STAT_GREENS = "stat_greens";
		String STAT_PUTTS = "stat_putts";
		String STAT_SAND = "stat_sand";
		String MODIFY_TIME = "modify_time";
	}

	interface PlayoffHolesColumns {
		String COURSE_HOLE_NUM = "course_hole_num";
		String DESCRIPTION = "description";
		String HOLE_NUM = "hole_num";
		String METRES = "metres";
		String MODIFY_TIME = "modify_time";
		String PAR = "par";
		String PLAYER1_NAME = "player1_name";
		String PLAYER1_SCORE = "player1_score";
		String PLAYER2_NAME = "player2_name";
		String PLAYER2_SCORE = "player2_score";
		String PLAYER3_NAME = "player3_name";
		String PLAYER3_SCORE = "player3_score";
		String PLAYER4_NAME = "player4_name";
		String PLAYER4_SCORE = "player4_score";
		String PLAYER5_NAME = "player5_name";
		String PLAYER5_SCORE = "player5_score";
		String PLAYER6_NAME = "player6_name";
		String PLAYER6_SCORE = "player6_score";
		String PLAYER7_NAME = "player7_name";
		String PLAYER7_SCORE = "player7_score";
		String PLAYER8_NAME = "player8_name";
		String PLAYER8_SCORE = "player8_score";
		String PLAYER_COUNT = "player_count";
		String STATUS = "status";
		String YARDS = "yards";
	}

	interface VideoOnDemandColumns {
		String GUID = "guid";
		String TITLE = "title";
		String DESCRIPTION = "description";
		String THUMBNAIL_URL = "thumbnail_url";
		String VIDEO_URL = "video_url";
		String PUB_DATE = "pub_date";
		String MODIFY_TIME = "modify_time";
	}

	/**
	 * OpenDatabase makes TITLE and DATE unique as a pair, not each alone.
	 */
	interface ScheduleColumns {
		String SEQ = "seq";
		String EVENT_ID = "event_id";
		String TITLE = "title";
		String TYPE = "type";
		String DATE = "date";
		String START_TIME = "start_time";
		String END_TIME = "end_time";
		String MODIFY_TIME = "modify_time";
	}

	interface TeeTimesColumns {
		String DAY_TIME = "day_time";
		String DAY = "day";
		String TIME = "name";
		String PLAYERS_XML = "players_xml";
		String MODIFY_TIME = "modify_time";
	}

	/**
	 * PLAYER_ID_ROUND is the single column OpenDatabase makes unique for the scorecard table, and
	 * buildScorecardUri appends it as the row key.
	 */
	interface PlayerScorecardColumns {
		String PLAYER_ID_ROUND = "player_id_round";
		String PLAYER_ID = "player_id";
		String PLAYER_NAME = "player_name";
		String ROUND = "round";
		String SCORES_XML = "scores_xml";
		String MODIFY_TIME = "modify_time";
	}

	/**
	 * Implementing both interfaces exposes _ID from BaseColumns and the news columns under one
	 * class, as News._ID, News.TITLE and so on.
	 */
	public static class News implements NewsColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_NEWS).build();

		/**
		 * Follows Android's MIME convention: the cursor.dir type describes a result of many rows,
		 * the cursor.item type a single row.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wm.news";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wm.news";

		/** Default "ORDER BY" clause. */
		public static final String DEFAULT_SORT = NewsColumns.PUB_DATE + " ASC";

		/** Build {@link Uri} for requested {@link #GUID}. */
		public static Uri buildNewsUri(String newsUid) {
			return CONTENT_URI.buildUpon().appendPath(newsUid).build();
		}
	}

	public static class Bulletins implements BulletinsColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_BULLETINS).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wm.bulletins";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wm.bulletins";

		/** Default "ORDER BY" clause. */
		public static final String DEFAULT_SORT = BulletinsColumns.PUB_DATE
				+ " ASC";

		/** Build {@link Uri} for bulletin item */
		public static Uri buildBulletinsUri(String title) {
			// The title serves as the row key because OpenDatabase makes TITLE unique in the
			// bulletins table.
			return CONTENT_URI.buildUpon().appendPath(title).build();
		}
	}

	/**
	 * WeatherColumns has no PUB_DATE, so the default order uses MODIFY_TIME; OpenDatabase makes
	 * TITLE the unique key here.
	 */
	public static class Weather implements WeatherColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_WEATHER).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wm.weather";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wm.weather";

		/** Default "ORDER BY" clause. */
		public static final String DEFAULT_SORT = WeatherColumns.MODIFY_TIME
				+ " ASC";

		/** Build {@link Uri} for requested {@link #TITLE}. */
		public static Uri buildWeatherUri(String weatherId) {
			return CONTENT_URI.buildUpon().appendPath(weatherId).build();
		}
	}

	public static class CourseVideos implements CourseVideosColumns,
			BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_COURSE_VIDEOS).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wm.course_videos";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wm.course_videos";

		/** Default "ORDER BY" clause. */
		public static final String DEFAULT_SORT = CourseVideosColumns.HOLE_NUM
				+ " ASC";

		/** Build {@link Uri} for requested {@link #HOLE_NUM}. */
		public static Uri buildCourseVideosUri(String holeNum) {
			// holeNum travels as a string path segment even though OpenDatabase declares HOLE_NUM
			// as INTEGER.
			return CONTENT_URI.buildUpon().appendPath(holeNum).build();
		}
	}

	public static class Leaderboard implements LeaderboardColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_LEADERBOARD).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wm.leaderboard";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wm.leaderboard";

		/** Default "ORDER BY" clause. */
		public static final String DEFAULT_SORT = LeaderboardColumns.POSITION_INT
				+ " ASC";

		/** Build {@link Uri} for requested {@link #PLAYER_ID}. */
		public static Uri buildLeaderboardUri(String playerId) {
			// Keyed by PLAYER_ID, the column OpenDatabase makes unique in the leaderboard table.
			return CONTENT_URI.buildUpon().appendPath(playerId).build();
		}
	}

	/**
	 * NAME has no collation of its own, so DEFAULT_SORT uses SQLite's default binary collation,
	 * under which "Z" sorts before "a".
	 */
	public static class Players implements PlayersColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_PLAYERS).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wm.players";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wm.players";

		/** Default "ORDER BY" clause. */
		public static final String DEFAULT_SORT = PlayersColumns.NAME + " ASC";

		/** Build {@link Uri} for requested {@link #PLAYER_ID}. */
		public static Uri buildPlayersUri(String playerId) {
			return CONTENT_URI.buildUpon().appendPath(playerId).build();
		}
	}

	public static class VideoOnDemand implements VideoOnDemandColumns,
			BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_VIDEO_ON_DEMAND).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wm.video_on_demand";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wm.video_on_demand";

		/** Default "ORDER BY" clause. */
		public static final String DEFAULT_SORT = VideoOnDemandColumns.PUB_DATE
				+ " ASC";

		/** Build {@link Uri} for requested {@link #GUID}. */
		public static Uri buildVideoOnDemandUri(String guidId) {
			// GUID is the unique key of the video table, as in news.
			return CONTENT_URI.buildUpon().appendPath(guidId).build();
		}
	}

	public static class Schedule implements ScheduleColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_SCHEDULE).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wm.schedule";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wm.schedule";

		/** Default "ORDER BY" clause. */
		public static final String DEFAULT_SORT = ScheduleColumns.DATE + " ASC";

		/** Build {@link Uri} for requested {@link #SEQ}. */
		public static Uri buildScheduleUri(String seq) {
			return CONTENT_URI.buildUpon().appendPath(seq).build();
		}
	}

	public static class TeeTimes implements TeeTimesColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_TEE_TIMES).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wm.tee_times";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wm.tee_times";

		/** Default "ORDER BY" clause. */
		public static final String DEFAULT_SORT = TeeTimesColumns.TIME + " ASC";

		/** Build {@link Uri} for requested {@link #DAY_TIME}. */
		public static Uri buildTeeTimesUri(String dayTime) {
			// DAY_TIME is the tee_times column OpenDatabase makes unique, so it identifies at most
			// one row.
			return CONTENT_URI.buildUpon().appendPath(dayTime).build();
		}
	}

	/**
	 * ROUND is declared TEXT, so DEFAULT_SORT compares it as text, in which "10" would sort before
	 * "2".
	 */
	public static class PlayerScorecard implements PlayerScorecardColumns,
			BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_PLAYER_SCORECARD).build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wm.player_scorecard";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wm.player_scorecard";

		/** Default "ORDER BY" clause. */
		public static final String DEFAULT_SORT = PlayerScorecardColumns.ROUND
				+ " ASC";

		/** Build {@link Uri} for requested {@link #PLAYER_ID_ROUND}. */
		public static Uri buildScorecardUri(String playerIdRound) {
			return CONTENT_URI.buildUpon().appendPath(playerIdRound).build();
		}
	}
}
