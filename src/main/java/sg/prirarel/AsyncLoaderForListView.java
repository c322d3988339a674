/*
 * Loads a remote image into an ImageView in three tiers. The memory cache is checked on the
 * calling thread. The file cache and the download run on a shared pool of three threads. Each
 * result goes into the memory cache and is set on the main thread. A download is written straight
 * into the cache file for its url and then decoded from that file, so fresh and cached images go
 * through the same downsampling in decodeFile.
 */
package sg.prirarel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sg.prirarel.cache.FileCache;
import sg.prirarel.cache.MemoryCache;
import sg.prirarel.cache.Utils;

/**
 * 列表里的网络图片（头像等）异步加载：先查内存缓存，再查文件缓存，都没有再下载。
 * 调用前把url设为ImageView的tag；图片到达时只有tag仍是这个url才显示，
 * 这样复用的列表项不会显示别人的图片。
 */
public class AsyncLoaderForListView {

	private static final int MAX_SIDE = 480;
	/**
	 * Shared by every caller: at most three lookups or downloads run at once, and the rest wait in
	 * the queue.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper, so setImageBitmap always runs on the UI thread, whichever pool
	 * thread finished.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void load(final ImageView imageView, final String url,
			final int defaultId) {
		if (url == null || url.equals("")) {
			imageView.setImageResource(defaultId);
			return;
		}
		Bitmap bitmap = MemoryCache.getInstance().get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The default picture goes in before the background work, so a reused row does not keep
		// its old bitmap while it waits.
		imageView.setImageResource(defaultId);
		final FileCache fileCache = new FileCache(imageView.getContext());
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(fileCache, url);
				if (bmp == null)
					return;
				MemoryCache.getInstance().put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Object tag = imageView.getTag();
						// A null tag also accepts the bitmap. Any other url in the tag means the
						// view was rebound meanwhile, so this bitmap is dropped; it stays in the
						// memory cache.
						if (tag == null || url.equals(tag)) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private static Bitmap getBitmap(FileCache fileCache, String url) {
		File f = fileCache.getFile(url);
		Bitmap b = decodeFile(f);
		if (b != null)
			return b;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			os.close();
			is.close();
			conn.disconnect();
			return decodeFile(f);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解码缓存文件，边长超过MAX_SIDE的按2的倍数缩小
	 */
	private static Bitmap decodeFile(File f) {
		if (!f.exists())
			return null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		// The bounds-only pass reads just the header; a file the decoder cannot read leaves the
		// sizes non-positive, and that counts as a miss.
		if (o.outWidth <= 0 || o.outHeight <= 0)
			return null;
		int scale = 1;
		// Example: 1920x1080 needs scale 4, because 1920/2 = 960 is still above 480 and 1920/4 =
		// 480 is not. That decodes to 480x270.
		while (o.outWidth / scale > MAX_SIDE || o.outHeight / scale > MAX_SIDE)
			scale *= 2;
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
	}
}
