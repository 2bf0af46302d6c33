/*
 * Exercises OpenProvider through the application's ContentResolver on the bulletins URI, storing
 * rows with insert, reading them back with a selection and sort order, changing them with update
 * and removing them with delete. It also checks that a URI outside the provider is refused. The
 * counts assume each test starts with an empty table.
 */
package com.torrevan.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OpenProvider, as the manifest registers it, stores and returns rows through its content URIs. */
@RunWith(RobolectricTestRunner.class)
public class OpenProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Inserts one bulletin row; only title and pub_date matter to the checks, so modify_time gets
	 * a fixed text.
	 */
	private void bulletin(String title, String pubDate) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("pub_date", pubDate);
		values.put("modify_time", "now");
		resolver.insert(OpenContract.Bulletins.CONTENT_URI, values);
	}

	@Test
	public void storesQueriesUpdatesAndDeletes() {
		// Twelve rows at hours 10 to 21. Starting at 10 keeps every hour two digits, so sorting
		// the pub_date text orders by time and the newest row is bulletin 21.
		for (int i = 10; i < 22; i++) {
			bulletin("bulletin " + i, "2012-07-19T" + i + ":00:00");
		}
		// the sort order reaches SQLite unchanged, limit included
		Cursor cursor = resolver.query(OpenContract.Bulletins.CONTENT_URI, null, null, null, "pub_date DESC LIMIT 10");
		assertEquals(10, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("bulletin 21", cursor.getString(cursor.getColumnIndex("title")));
		cursor.close();

		ContentValues values = new ContentValues();
		values.put("pub_date", "2013-01-01T00:00:00");
		// Moving bulletin 10 to 2013 must change exactly one row, and the query below finds it by
		// its new date.
		assertEquals(1, resolver.update(OpenContract.Bulletins.CONTENT_URI, values, "title=?", new String[] { "bulletin 10" }));
		cursor = resolver.query(OpenContract.Bulletins.CONTENT_URI, null, "pub_date=?", new String[] { "2013-01-01T00:00:00" }, null);
		assertEquals(1, cursor.getCount());
		cursor.close();

		assertEquals(2, resolver.delete(OpenContract.Bulletins.CONTENT_URI, "title=? OR title=?",
				new String[] { "bulletin 11", "bulletin 12" }));
		// With no selection every remaining row goes: 12 inserted minus the 2 deleted above leaves
		// 10.
		assertEquals(10, resolver.delete(OpenContract.Bulletins.CONTENT_URI, null, null));
	}

	@Test
	public void replacesRowsWithTheSameKey() {
		// Both rows share a title, and the test expects the second insert to replace the first,
		// leaving one row.
		bulletin("same", "2012-07-19T10:00:00");
		bulletin("same", "2012-07-19T11:00:00");
		Cursor cursor = resolver.query(OpenContract.Bulletins.CONTENT_URI, null, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.close();
	}

	@Test
	public void refusesUnknownUris() {
		try {
			// The URI names a path with an id under news; the provider must throw rather than
			// return a cursor, or fail() ends the test.
			resolver.query(Uri.parse("content://com.torrevan.android/news/5"), null, null, null, null);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}
}
