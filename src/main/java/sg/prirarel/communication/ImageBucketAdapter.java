/*
 * Feeds an album grid. getView reuses each cell's ViewHolder and shows the name, the count in
 * parentheses and a cover decoded on the UI thread. The cover comes from the first picture's
 * thumbnail, or from the picture itself when there is no thumbnail or it cannot be read. decode is
 * also used by the picture grid of one album.
 */
package sg.prirarel.communication;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sg.prirarel.R;

/**
 * Album grid: each cell shows the album's first picture, its name and how many pictures it holds.
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		dataList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, though getItem and getView still index it directly.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.gridview_one_picbook, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.gridview_one_picbook_image);
			holder.name = (TextView) convertView.findViewById(R.id.gridview_one_picbook_name);
			holder.count = (TextView) convertView.findViewById(R.id.gridview_one_picbook_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket item = dataList.get(position);
		holder.name.setText(item.bucketName);
		holder.count.setText("(" + item.count + ")");
		// The image is cleared first, so a recycled cell does not keep the previous album's cover
		// when this album has no picture or its decode returns null.
		holder.iv.setImageBitmap(null);
		if (item.imageList != null && item.imageList.size() > 0) {
			ImageItem first = item.imageList.get(0);
			Bitmap bm = null;
			if (first.thumbnailPath != null) {
				bm = decode(act, first.thumbnailPath, 100);
			}
			if (bm == null) {
				bm = decode(act, first.imagePath, 100);
			}
			holder.iv.setImageBitmap(bm);
		}
		return convertView;
	}

	// 按格子大小（dp）缩小后解码，避免大图占满内存；读不出时返回null
	static Bitmap decode(Context context, String path, int dp) {
		// Dp become pixels, rounded: 100 dp at density 2.0 gives 200 px.
		int size = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass only reads width and height into options, without loading pixels.
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// The scale doubles while both sides would stay at least size px. For 1600x1200 at size
		// 200: 800x600 passes, then 400x300 passes, then 200x150 fails, so scale is 4 and the
		// result is about 400x300.
		while (options.outWidth / (scale * 2) >= size && options.outHeight / (scale * 2) >= size) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, o2);
	}

	static class ViewHolder {
		private ImageView iv;
		private TextView name;
		private TextView count;
	}
}
