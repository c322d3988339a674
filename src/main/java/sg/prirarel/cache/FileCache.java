/*
 * Each URL maps to one file in imagecache under the app cache folder; the constructor creates that
 * folder when it is missing.
 */
package sg.prirarel.cache;

import android.content.Context;

import java.io.File;

/**
 * 图片的文件缓存：每个url对应缓存目录下的一个文件，文件名取url的hashCode
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "imagecache");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public File getFile(String url) {
		// Equal URLs always give the same name, so getFile only builds a path; the file may not
		// exist yet.
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
