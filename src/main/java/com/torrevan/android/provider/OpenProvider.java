/*
 * Exposes ten SQLite tables through a content provider, mapping each URI path to the table of the
 * same name. Every entry point first resolves the URI through the shared static matcher. Query,
 * update and delete then turn the resulting table name plus the caller's selection into a
 * SelectionBuilder. Insert writes directly and returns a URI built from one key column of the new
 * row. Batches wrap all their operations in one database transaction, and any URI whose path is
 * not one of the ten names is rejected with UnsupportedOperationException.
 */
package com.torrevan.android.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.torrevan.android.utils.SelectionBuilder;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Provider that stores {@link OpenContract} data.
 */
public class OpenProvider extends ContentProvider {
	
	private static final String TAG = OpenProvider.class.getSimpleName();

    /**
     * Database helper assigned in onCreate. Every CRUD method asks it for a readable or writable
     * database on each call, so none of them may run before onCreate has set this field.
     */
    private OpenDatabase mOpenHelper;

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        mOpenHelper = new OpenDatabase(context);
        return true;
    }

    /**
     * Match codes returned by sUriMatcher. Each value is distinct and positive, so none collides
     * with UriMatcher.NO_MATCH (-1), which falls to the default branch in every switch below.
     */
    private static final int NEWS = 100;
    private static final int BULLETINS = 200;
    private static final int WEATHER = 300;
    private static final int COURSE_VIDEOS = 400;
    private static final int LEADERBOARD = 500;
    private static final int PLAYERS = 600;
    private static final int VIDEO_ON_DEMAND = 700;
    private static final int SCHEDULE = 800;
    private static final int TEE_TIMES = 900;
    private static final int PLAYER_SCORECARD = 1000;
      
    /**
     * Built once at class load and shared by all instances and threads; after buildUriMatcher
     * returns it is only matched against, never modified.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = "com.torrevan.android";

        // Each pattern is a single literal segment with no wildcard, so only whole-table URIs
        // match; a path such as "news/5" returns NO_MATCH and is rejected.
        matcher.addURI(authority, "news", NEWS);
        matcher.addURI(authority, "bulletins", BULLETINS);
        matcher.addURI(authority, "weather", WEATHER);
        matcher.addURI(authority, "course_videos", COURSE_VIDEOS);
        matcher.addURI(authority, "leaderboard", LEADERBOARD);
        matcher.addURI(authority, "players", PLAYERS);
        matcher.addURI(authority, "video_on_demand", VIDEO_ON_DEMAND);
        matcher.addURI(authority, "schedule", SCHEDULE);
        matcher.addURI(authority, "tee_times", TEE_TIMES);
        matcher.addURI(authority, "player_scorecard", PLAYER_SCORECARD);

        return matcher;
    }

    @Override
    public String getType(Uri uri) {
        // Every supported URI names a whole table, so each MIME type returned is a directory type,
        // never a single-item type.
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case NEWS:
                return "vnd.android.cursor.dir/vnd.wm.news";
            case BULLETINS:
                return "vnd.android.cursor.dir/vnd.wm.bulletins";
            case WEATHER:
                return "vnd.android.cursor.dir/vnd.wm.weather";
            case COURSE_VIDEOS:
                return "vnd.android.cursor.dir/vnd.wm.course_videos";
            case LEADERBOARD:
                return "vnd.android.cursor.dir/vnd.wm.leaderboard";
            case PLAYERS:
                return "vnd.android.cursor.dir/vnd.wm.players";
            case VIDEO_ON_DEMAND:
                return "vnd.android.cursor.dir/vnd.wm.video_on_demand";
            case SCHEDULE:
                return "vnd.android.cursor.dir/vnd.wm.schedule";
            case TEE_TIMES:
                return "vnd.android.cursor.dir/vnd.wm.tee_times";
            case PLAYER_SCORECARD:
                return "vnd.android.cursor.dir/vnd.wm.player_scorecard";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Log.v(TAG, "query(uri=" + uri + ", proj=" + Arrays.toString(projection) + ")");
        final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // The code is matched once here and handed to buildExpandedSelection, which does not match
        // the URI again.
        final int match = sUriMatcher.match(uri);
        final SelectionBuilder builder = buildExpandedSelection(uri, match);
        // The URI adds no row filter of its own. Which rows come back depends only on the caller's
        // selection, arguments, projection and sort order.
        return builder.where(selection, selectionArgs).query(db, projection, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // values must be non-null, because the log message calls values.toString() before any
        // database access.
        Log.v(TAG, "update(uri=" + uri + ", values=" + values.toString() + ")");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // buildSimpleSelection matches the URI itself, so an unsupported URI throws before any row
        // is changed.
        final SelectionBuilder builder = buildSimpleSelection(uri);
        return builder.where(selection, selectionArgs).update(db, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.v(TAG, "delete(uri=" + uri + ")");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final SelectionBuilder builder = buildSimpleSelection(uri);
        return builder.where(selection, selectionArgs).delete(db);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // As in update, values must be non-null, since the log call dereferences it first.
        Log.v(TAG, "insert(uri=" + uri + ", values=" + values.toString() + ")");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Uri result;
        // The default branch throws before any insert runs, so an unknown URI writes nothing.
        switch (match) {
            case NEWS: {
                // insertOrThrow raises SQLException when the insert fails, for example on a
                // constraint violation, so a failed row never reaches the URI-building step.
                db.insertOrThrow("news", null, values);
                // The returned URI is built from a key column read back out of the same
                // ContentValues (here "guid"), not from the row id that insertOrThrow returns. If
                // values lacks that column, getAsString yields null.
                result = OpenContract.News.buildNewsUri(values.getAsString("guid"));
                break;
            }
            case BULLETINS: {
                db.insertOrThrow("bulletins", null, values);
                result = OpenContract.Bulletins.buildBulletinsUri(values.getAsString("title"));
                break;
            }
            case WEATHER: {
                db.insertOrThrow("weather", null, values);
                result = OpenContract.Weather.buildWeatherUri(values.getAsString("title"));
                break;
            }
            case COURSE_VIDEOS: {
                db.insertOrThrow("course_videos", null, values);
                // The key column differs per table, for example "hole_num" here and
                // "player_id_round" for scorecards, so each case must read the column its contract
                // builder expects.
                result = OpenContract.CourseVideos.buildCourseVideosUri(values.getAsString("hole_num"));
                break;
            }
            case LEADERBOARD: {
                db.insertOrThrow("leaderboard", null, values);
                result = OpenContract.Leaderboard.buildLeaderboardUri(values.getAsString("player_id"));
                break;
            }
            case PLAYERS: {
                db.insertOrThrow("players", null, values);
                result = OpenContract.Players.buildPlayersUri(values.getAsString("player_id"));
                break;
            }
            case VIDEO_ON_DEMAND: {
                db.insertOrThrow("video_on_demand", null, values);
                result = OpenContract.VideoOnDemand.buildVideoOnDemandUri(values.getAsString("guid"));
                break;
            }
            case SCHEDULE: {
                db.insertOrThrow("schedule", null, values);
                result = OpenContract.Schedule.buildScheduleUri(values.getAsString("seq"));
                break;
            }
            case TEE_TIMES: {
                db.insertOrThrow("tee_times", null, values);
                result = OpenContract.TeeTimes.buildTeeTimesUri(values.getAsString("day_time"));
                break;
            }
            case PLAYER_SCORECARD: {
                db.insertOrThrow("player_scorecard", null, values);
                result = OpenContract.PlayerScorecard.buildScorecardUri(values.getAsString("player_id_round"));
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return result;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // All operations share one transaction, so a batch is committed as a whole or not at all.
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // Each operation is applied through this provider's own insert, update or delete.
                // Passing the results array and index i lets an operation back-reference the
                // results of earlier operations in the same batch.
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Reached only if every operation succeeded. An exception from any apply skips this
            // call, and endTransaction in the finally block then rolls the transaction back
            // instead of committing.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Build a simple {@link SelectionBuilder} to match the requested
     * {@link Uri}. This is used by the {@link #update} and {@link #delete}
     * operations.
     */
    private SelectionBuilder buildSimpleSelection(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        // Both this method and buildExpandedSelection map each code to the table of the same name.
        // Adding a table therefore needs a new case here, in buildExpandedSelection, in the
        // matcher, in getType and in insert.
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case NEWS:
                return builder.table("news");
            case BULLETINS:
                return builder.table("bulletins");
            case WEATHER:
                return builder.table("weather");
            case COURSE_VIDEOS:
                return builder.table("course_videos");
            case LEADERBOARD:
                return builder.table("leaderboard");
            case PLAYERS:
                return builder.table("players");
            case VIDEO_ON_DEMAND:
                return builder.table("video_on_demand");
            case SCHEDULE:
                return builder.table("schedule");
            case TEE_TIMES:
                return builder.table("tee_times");
            case PLAYER_SCORECARD:
                return builder.table("player_scorecard");
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    /**
     * Build a {@link SelectionBuilder} for the already matched {@link Uri}.
     * This is used by {@link #query}.
     */
    private SelectionBuilder buildExpandedSelection(Uri uri, int match) {
        final SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
            case NEWS: {
                return builder.table("news");
            }
            case BULLETINS: {
                return builder.table("bulletins");
            }
            case WEATHER: {
                return builder.table("weather");
            }
            case COURSE_VIDEOS: {
                return builder.table("course_videos");
            }
            case LEADERBOARD: {
                return builder.table("leaderboard");
            }
            case PLAYERS: {
                return builder.table("players");
            }
            case VIDEO_ON_DEMAND: {
                return builder.table("video_on_demand");
            }
            case SCHEDULE: {
                return builder.table("schedule");
            }
            case TEE_TIMES: {
                return builder.table("tee_times");
            }
            case PLAYER_SCORECARD: {
                return builder.table("player_scorecard");
            }
           default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }
}
