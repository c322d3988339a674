/*
 * Lists the device's images grouped by album. buildImagesBucketList first loads a map from image
 * ID to thumbnail path, then walks the images newest first and appends each one to its album,
 * attaching a thumbnail when one is known. The result stays cached until init or a refresh
 * request. init must run before the first list request, because the queries use the resolver it
 * stores.
 */
package sg.prirarel.communication;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the pictures of the device's media store and groups them by album (bucket). One shared
 * instance; init gives it the context and makes the next getImagesBucketList read again.
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	/**
	 * Set only by init, and used by both queries.
	 */
	private ContentResolver cr;
	// 缩略图：图片ID -> 缩略图路径
	private HashMap<String, String> thumbnailList = new HashMap<String, String>();
	// 相册：bucket ID -> 相册
	private HashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
		// 每次打开相册都重新读取，拍过的新照片也能看到
		hasBuildImagesBucketList = false;
	}

	/**
	 * The albums with their pictures, newest first. refresh reads the media store again even
	 * when the list was read since the last init.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Each call returns a new list. The next read builds new album objects and leaves lists
		// already returned holding the old ones.
		List<ImageBucket> tmpList = new ArrayList<ImageBucket>();
		tmpList.addAll(bucketList.values());
		return tmpList;
	}

	private void getThumbnail() {
		thumbnailList.clear();
		String[] projection = { MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				projection, null, null, null);
		// With no cursor the map stays empty, and every image later gets a null thumbnailPath.
		if (cur == null) {
			return;
		}
		try {
			int imageIdColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			while (cur.moveToNext()) {
				// If the same image has several thumbnail rows, the last row read wins.
				thumbnailList.put(cur.getString(imageIdColumn), cur.getString(dataColumn));
			}
		} finally {
			cur.close();
		}
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		getThumbnail();
		String[] columns = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cur == null) {
			// Marking the list as built keeps an empty result without querying again until init or
			// a refresh.
			hasBuildImagesBucketList = true;
			return;
		}
		try {
			// A missing column throws here; the finally block still closes the cursor, and the
			// built flag stays false, so the next call tries again.
			int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cur.moveToNext()) {
				String id = cur.getString(photoIDIndex);
				String path = cur.getString(photoPathIndex);
				String bucketId = cur.getString(bucketIdIndex);
				String bucketName = cur.getString(bucketDisplayNameIndex);
				// Rows without a file path are skipped and are not counted in their album.
				if (path == null) {
					continue;
				}
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.imageList = new ArrayList<ImageItem>();
					// The album name comes from the first row met for that bucket ID.
					bucket.bucketName = bucketName;
					bucketList.put(bucketId, bucket);
				}
				// count stays equal to imageList's size, since both change together here.
				bucket.count++;
				ImageItem imageItem = new ImageItem();
				imageItem.imageId = id;
				imageItem.imagePath = path;
				imageItem.thumbnailPath = thumbnailList.get(id);
				bucket.imageList.add(imageItem);
			}
		} finally {
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}
}
