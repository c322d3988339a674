/*
 * A ContentProvider for tests, registered under the MediaStore authority and backed by an
 * in-memory SQLite database with a media table and a thumbnails table. Tests call install(), then
 * addPicture(), which writes a real PNG and inserts its row so the app's album queries find it.
 * call() answers scanFile by inserting a row for the given path. fileOf() maps a uri the app hands
 * out back to a file, so a test can write a camera picture there.
 */
package sg.prirarel.forumpics;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's media store (Robolectric has none): an in-memory table of pictures and thumbnails
 * under the "media" authority, filled by tests through ContentResolver.insert.
 */
public class HostMediaStore extends ContentProvider {
	private SQLiteDatabase db;
	/**
	 * Counter shared by every addPicture call and incremented before each use, so each picture
	 * gets a larger date_added than the one before.
	 */
	private static long added = 1700000000;

	public static void install() {
		Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
	}

	/** Writes a real PNG of the given size and files it in the media store under an album. */
	public static String addPicture(String bucket, String name, int w, int h) throws Exception {
		// Pictures go into a subfolder named after the album, under the app's external files
		// directory.
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), bucket);
		dir.mkdirs();
		File f = new File(dir, name);
		writePng(f, w, h);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
		// The album id is the name's hashCode, so pictures filed under the same name share one
		// album.
		v.put(MediaStore.Images.Media.BUCKET_ID, bucket.hashCode());
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
		v.put(MediaStore.Images.Media.DATE_ADDED, ++added); // later ones are newer
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return f.getAbsolutePath();
	}

	public static void writePng(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, 0xff0000);
		ImageIO.write(img, "png", f);
	}

	@Override
	public boolean onCreate() {
		// Passing null creates an in-memory database; it is gone once shutdown() closes it.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
				+ " bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER)");
		db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, image_id TEXT, _data TEXT)");
		return true;
	}

	@Override
	public void shutdown() {
		db.close();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// For a MediaStore images uri, the path is external/images/media, so segment 2 names the
		// table: media, or thumbnails for the thumbnails uri. A fourth segment is a row id, and
		// the caller's selection is then ignored.
		String table = uri.getPathSegments().get(2);
		if (uri.getPathSegments().size() > 3)
			return db.query(table, projection, "_id = ?", new String[] { uri.getLastPathSegment() }, null, null, sort);
		return db.query(table, projection, selection, args, null, null, sort);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Returns the uri with the new row id appended.
		return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(2), null, values));
	}

	/** MediaStore.scanFile (Android calls it for a camera's file:// output): files the path, returns its content uri. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// The method name is not checked: any call files arg as a picture path and returns its
		// content uri under EXTRA_STREAM.
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, arg);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
		return out;
	}

	/** The file behind a uri the app handed to the host (file:// or one of these rows). */
	public static File fileOf(Uri uri) {
		// A uri without the content scheme is read as a plain file path. A content uri is looked
		// up for its _data column, which expects the row to exist.
		if (!"content".equals(uri.getScheme()))
			return new File(uri.getPath());
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			return new File(c.getString(0));
		}
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	/**
	 * Nothing is ever deleted; it always reports zero rows.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
