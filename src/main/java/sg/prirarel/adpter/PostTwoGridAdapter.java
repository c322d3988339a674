/*
 * Shows one image per grid cell from a list of URL strings, and opens a PostImageDialog on the
 * whole list at the tapped position when an image is tapped. Each cell view is stored in a map
 * keyed by position and reused from there instead of the convertView the grid passes in. All
 * images go through one ImageLoader whose decode box is MainActivity.post_gridview_high on both
 * sides.
 */
package sg.prirarel.adpter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.WeakHashMap;

import sg.prirarel.MainActivity;
import sg.prirarel.R;
import sg.prirarel.cache.ImageLoader;
import sg.prirarel.communication.PostImageDialog;

public class PostTwoGridAdapter extends BaseAdapter {

	/**
	 * getView reads this map before inflating and writes each returned view back, so a position
	 * normally gets the same view object again. Keys are weakly held, so an entry can drop out,
	 * and the cell is then inflated afresh.
	 */
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer,View>();
	private LayoutInflater mInflater;
	private List<String> img;
	private Context context;
	private ImageLoader loader;

	public PostTwoGridAdapter(Context Context, List<String> listimg) {
		this.mInflater = LayoutInflater.from(Context);
		context = Context;
		img = listimg;
		// Cells show default_bg until their download finishes. Because init gets the same value
		// for height and width, decodeFile subsamples each image to fit that square.
		loader = new ImageLoader(Context, R.drawable.default_bg);
		loader.init(MainActivity.post_gridview_high, MainActivity.post_gridview_high, 0);
	}

	@Override
	public int getCount() {
		return img.size();
	}

	@Override
	public View getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The recycled convertView from the grid is overwritten here. Only a view stored earlier
		// for this same position is reused.
		convertView = map.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.listview_one_posttwo_gridview, null);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.posttwo_grid_img);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		loader.DisplayImage(img.get(position), holder.imageview);
		
		// A new listener is set on every call, so the click always uses the position this view was
		// last bound to.
		holder.imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PostImageDialog dialog=new PostImageDialog(context, img, position);
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);
			}
		});
		map.put(position, convertView);
		return convertView;
	}

	/**
	 * A null observer is ignored instead of being passed to the base class.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	private static class ViewHolder {
		private ImageView imageview;
	}

}
