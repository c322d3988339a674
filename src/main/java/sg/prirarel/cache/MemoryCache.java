/*
 * One shared instance keeps bitmaps by id in an access-ordered map and a running byte total. put
 * records a bitmap, then checkSize drops the least recently used entries until the total fits
 * within an eighth of the VM's maximum heap.
 */
package sg.prirarel.cache;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 全应用共用的图片内存缓存，按最近使用排序，总大小超过上限时先丢掉最久未用的
 */
public class MemoryCache {

	private static MemoryCache instance;

	private Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	private long size = 0;
	private long limit = Runtime.getRuntime().maxMemory() / 8;

	private MemoryCache() {
	}

	public static synchronized MemoryCache getInstance() {
		if (instance == null)
			instance = new MemoryCache();
		return instance;
	}

	public Bitmap get(String id) {
		return cache.get(id);
	}

	public synchronized void put(String id, Bitmap bitmap) {
		Bitmap old = cache.put(id, bitmap);
		// Replacing an id subtracts the old bitmap's bytes first, so size counts each id only
		// once.
		if (old != null)
			size -= getSizeInBytes(old);
		size += getSizeInBytes(bitmap);
		checkSize();
	}

	private synchronized void checkSize() {
		if (size <= limit)
			return;
		synchronized (cache) {
			Iterator<Entry<String, Bitmap>> iter = cache.entrySet().iterator();
			while (size > limit && iter.hasNext()) {
				Entry<String, Bitmap> entry = iter.next();
				size -= getSizeInBytes(entry.getValue());
				iter.remove();
			}
		}
	}

	private long getSizeInBytes(Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		return (long) bitmap.getRowBytes() * bitmap.getHeight();
	}
}
