/*
 * Loads images from URLs into ImageViews through a file cache and a pool of five worker threads,
 * subsampling each decode toward a target size. DisplayImage records which URL each view currently
 * wants. If a cached file decodes, it shows it at once; if not, it shows the default drawable and
 * queues a task. That task downloads into the cache file, decodes it and posts the bitmap to the
 * view's Activity UI thread. Both the worker and the UI step drop the result if the view has since
 * been given another URL. downloadImage only saves the file and reports through
 * OnDownLoadedResult. clearCache shuts the pool down, after which submitting more work throws
 * RejectedExecutionException.
 */
package sg.prirarel.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import sg.prirarel.MainActivity;
import sg.prirarel.R;

public class ImageLoader {

    /**
     * Holds the latest URL requested for each view, and imageViewReused compares against it. When
     * a recycled view is asked for a new URL, older tasks for that view discard their bitmaps.
     * Keys are weak, so discarded views leave the map.
     */
    private Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executorService;

    MemoryCache memoryCache = MemoryCache.getInstance();
    FileCache fileCache;
    private Context context;
    private int type = 0;

    OnLoaderCompleted loaderCompleted;

    /**
     * h and w are the target box that decodeFile fits to. If either is 0 there is no box, and
     * decodeFile falls back to the screen size or the dip sizes.
     */
    int h = 0;
    int w = 0;
    int radus = 0;
    boolean isJustScreen = false;
    int defaultImageId = R.drawable.default_bg;
    boolean isScale = true;
    /**
     * Pixel sizes for 230, 100 and 150 dip, filled only by the isScale/type constructor. Anywhere
     * else they stay 0, which turns off that scaling branch in decodeFile.
     */
    int newchang230;
    int newchang100;
    int newchang150;
    int i = 0;

    public ImageLoader(Context context, int defaultId) {
        // A defaultId of 0 keeps default_bg as the placeholder and failure image.
        if (defaultId != 0) {
            defaultImageId = defaultId;
        }
        fileCache = new FileCache(context);
        this.context = context;
        // At most five tasks run at once, and further submissions wait in the pool's queue.
        executorService = Executors.newFixedThreadPool(5);

    }
    
    public ImageLoader(Context context, int defaultId,boolean isJustScreen ,boolean isScale) {
        this(context,defaultId);
        this.isScale = isScale;
        this.isJustScreen = isJustScreen;
    }

    public ImageLoader(Context context, boolean isScale, int type) {
    	this(context,0);
        this.type = type;
        this.isScale = isScale;
        if(isScale){
            newchang230 = MainActivity.dip2px(230);
            newchang100 = MainActivity.dip2px(100);
            newchang150 = MainActivity.dip2px(150);
        }
    }

    public ImageLoader(Context context, OnLoaderCompleted loaderCompleted,
            boolean isJustScreen) {
        this(context, 0);
        this.isJustScreen = isJustScreen;
        this.loaderCompleted = loaderCompleted;
    }

    /**
     * When isJustScreen is set, the box stays 0 so decoding fits the screen instead. decodeFile
     * reads h and w on every call, so call init before DisplayImage.
     */
    public void init(int h, int w, int radus) {
        if (!isJustScreen) {
            this.h = h;
            this.w = w;
        }
        this.radus = radus;
    }
    
    public void DisplayImage(String url, ImageView imageView) {
        // The URL is recorded first, so a task already queued for this view sees the new URL and
        // gives up its result.
        imageViews.put(imageView, url);
        File f = fileCache.getFile(url);
        // If the cached file exists but does not decode, control falls through to a fresh
        // download, which overwrites that file.
        if (f.exists()) {
            Bitmap b = decodeFile(f);
            if (b != null) {
                imageView.setImageBitmap(b);
                complete();
                return;
            }
        }

        queuePhoto(url, imageView);
        // The placeholder is set right away on the caller's thread. The real bitmap arrives later
        // through runOnUiThread, or never if the view has moved on.
        imageView.setImageResource(defaultImageId);

    }

    public void downloadImage(String url, OnDownLoadedResult downLoad) {
        executorService.submit(new LoadImgRunnable(url, downLoad));
    }

    private void complete() {
        if (loaderCompleted != null) {
            loaderCompleted.onComplelte();
        }
    }

    private void queuePhoto(String url, ImageView imageView) {
        PhotoToLoadEntity p = new PhotoToLoadEntity(url, imageView);
        executorService.submit(new PhotosLoaderRunnable(p));
    }

    /**
     * Streams a 200 response body into the cache file for this URL and decodes that file. Any
     * other status, or any exception, returns null. After an OutOfMemoryError during the copy or
     * decode, it requests a GC and decodes the file once more.
     */
    private Bitmap getBitmapFromUrl(String url) {
        InputStream in = null;
        File f = fileCache.getFile(url);
        Bitmap bmp = null;
        try {
            HttpGet get = new HttpGet(url);
            HttpResponse response = new DefaultHttpClient().execute(get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                in = response.getEntity().getContent();
                try {
                    OutputStream os = new FileOutputStream(f);
                    Utils.CopyStream(in, os);
                    os.flush();
                    os.close();
                    bmp = decodeFile(f);
                } catch (OutOfMemoryError e) {
                    // 内存不足
                    Runtime.getRuntime().gc();
                    bmp = decodeFile(f);
                }
            } else {
                get.abort();
            }
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;

    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with
     * inSampleSize set to the computed scale. A scale of 1 keeps full size.
     */
    private Bitmap decodeFile(File f) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            int scale = 1;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;

            // Example: a 1000x600 image into a 300x300 box gives wratio ceil(3.33)=4 and hratio
            // ceil(2.0)=2, so scale is 4. An image already inside the box keeps scale 1.
            if (w != 0 && h != 0) {
                int wratio = (int) Math.ceil((float)width_tmp/w);
                int hratio = (int) Math.ceil((float)height_tmp/h);
                if (hratio > 1 || wratio > 1) {
                    if (hratio > wratio)
                        scale = hratio;
                    else
                        scale = wratio;
                }

            } else {
                if (isJustScreen) {
                    // In this branch the context must be an Activity. Otherwise the cast throws,
                    // the catch below handles it, and the method returns null.
                    Display display = ((Activity) context).getWindowManager()
                            .getDefaultDisplay();
                    int width = display.getWidth();
                    int height = display.getHeight();
                    int w_t = o.outWidth, h_t = o.outHeight;
                    int wratio = (int) Math.ceil((float)w_t /width );
                    int hratio = (int) Math.ceil((float)h_t /height);
                    if (hratio > 1 || wratio > 1) {
                        if (hratio > wratio)
                            scale = hratio;
                        else
                            scale = wratio;
                    }
                } else {
                    // Landscape images are measured against dip2px(230), portrait against 100 and
                    // square against 150. For example, 690px wide against 460px gives ceil(1.5) =
                    // 2. A loader built without these sizes decodes at full size.
                    if (isScale && newchang230 != 0) {
                        int w_t = o.outWidth, h_t = o.outHeight;
                        if (w_t > h_t) {
                            scale = (int) Math.ceil((float)w_t/ newchang230);
                        } else if (w_t < h_t) {
                            scale = (int) Math.ceil((float)w_t / newchang100);
                        }else if(w_t == h_t){
                            scale = (int) Math.ceil((float)w_t/ newchang150);
                        }
                        // Only a factor of exactly 2 is undone and the image decodes at full size.
                        // Factors of 3 or more are used as computed.
                        if(scale == 2){
                            scale = 1;
                        }
                    }
                }
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            o2.inJustDecodeBounds = false;
            FileInputStream stream2 = new FileInputStream(f);
            Bitmap bitmap=null;
            try{
                bitmap=BitmapFactory.decodeStream(stream2, null, o2);
            }catch(OutOfMemoryError e){
                Runtime.getRuntime().gc();
                stream2.close();
                stream2 = new FileInputStream(f);
                bitmap=BitmapFactory.decodeStream(stream2, null, o2);
            }
            stream2.close();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Task for the queue
    private class PhotoToLoadEntity {
        public String url;
        public ImageView imageView;

        public PhotoToLoadEntity(String u, ImageView i) {
            url = u;
            imageView = i;
        }
    }

    /**
     * Runs on a pool thread. It checks for reuse, downloads and decodes, then hands the bitmap,
     * null or not, to a BitmapDisplayerRunnable on the UI thread. state moves from 0 to 1 when
     * started, to 2 once the result is posted, and to 3 if anything is thrown.
     */
    class PhotosLoaderRunnable implements Runnable {
        PhotoToLoadEntity photoToLoadEntity;
        public int state=0;
        PhotosLoaderRunnable(PhotoToLoadEntity photoToLoadEntity) {
            this.photoToLoadEntity = photoToLoadEntity;
        }

        @Override
        public void run() {
            try {
            	state=1;
                // This first check skips the network entirely when the view already wants another
                // URL.
                if (imageViewReused(photoToLoadEntity))
                    return;
                Bitmap bmp = getBitmapFromUrl(photoToLoadEntity.url);
                if(bmp!=null)
                	state=2;
                BitmapDisplayerRunnable bd = new BitmapDisplayerRunnable(bmp,
                        photoToLoadEntity);
                // The view's context must be an Activity to reach runOnUiThread. If it is not, the
                // cast throws, and the task ends with state 3 and nothing displayed.
                Activity a = (Activity) photoToLoadEntity.imageView
                        .getContext();
                a.runOnUiThread(bd);
                state=2;
            } catch (Throwable th) {
                th.printStackTrace();
                state=3;  //处于异常状态
            }
        }
    }

    /**
     * Also returns true when the view has no entry at all, so that case counts as reused too.
     */
    private boolean imageViewReused(PhotoToLoadEntity photoToLoadEntity) {
        String tag = imageViews.get(photoToLoadEntity.imageView);
        if (tag == null || !tag.equals(photoToLoadEntity.url))
            return true;
        return false;
    }

    class BitmapDisplayerRunnable implements Runnable {
        Bitmap bitmap;
        PhotoToLoadEntity photoToLoadEntity;

        public BitmapDisplayerRunnable(Bitmap b, PhotoToLoadEntity p) {
            bitmap = b;
            photoToLoadEntity = p;
        }

        @Override
        public void run() {
            // Checked again on the UI thread, because the view may have been given another URL
            // while the download ran.
            if (imageViewReused(photoToLoadEntity))
                return;
            if (bitmap != null) {
                photoToLoadEntity.imageView.setImageBitmap(bitmap);
                complete();
            } else {
                // A failed download or decode leaves the view showing the default drawable.
                photoToLoadEntity.imageView.setImageResource(defaultImageId);
            }
        }
    }

    /**
     * onComplelte is called after a bitmap is set, from DisplayImage on a cache hit or from the
     * UI-thread displayer.
     */
    public interface OnLoaderCompleted {
        public void onComplelte();
    }

    public interface OnDownLoadedResult {
        public void onSuccess();

        public void onFailed();
    }

    /**
     * 下载指定URL下的图片，并通过OnDownLoadedResult回调是否下载成功
     */
    
    private class LoadImgRunnable implements Runnable {
        private String img_url = null;

        OnDownLoadedResult downLoad;

        public LoadImgRunnable(String url, OnDownLoadedResult downLoad) {
            img_url = url;
            this.downLoad = downLoad;
        }

        @Override
        public void run() {
            InputStream in = null;
            // This is the same cache file that DisplayImage checks. After a successful download, a
            // later DisplayImage for this URL decodes it without the network.
            File f = fileCache.getFile(img_url);
            try {
                HttpGet get = new HttpGet(img_url);
                HttpResponse response = new DefaultHttpClient().execute(get);
                // onSuccess is called only after a 200 and a completed copy. A non-200, an
                // OutOfMemoryError or another exception calls onFailed.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    in = response.getEntity().getContent();
                    try {
                        OutputStream os = new FileOutputStream(f);
                        Utils.CopyStream(in, os);
                        os.flush();
                        os.close();
                        downLoad.onSuccess();
                    } catch (OutOfMemoryError e) {
                        Runtime.getRuntime().gc();
                        downLoad.onFailed();
                    }
                } else {
                    get.abort();
                    downLoad.onFailed();
                }
            } catch (Exception e) {
                downLoad.onFailed();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * With isclear false, the cached files are kept and only the pool is shut down. A later
     * DisplayImage cache miss or downloadImage then has its submit rejected.
     */
    public void clearCache(boolean isclear) {
    	if(isclear){
    		fileCache.clear();
    	}
       
        if (!executorService.isShutdown())
            executorService.shutdown();
    }
}
