/*
 * Shows the bitmaps picked for a post in a grid, followed by an add-button cell while fewer than
 * five are present. ispost picks the cell layout and the broadcast the add button sends:
 * "com.example.SendAPostReceiver", or "com.example.PostActivity" with isgridview set to true. Cell
 * views are kept in a position-keyed map and reused from there. setList only swaps the list
 * reference and does not call notifyDataSetChanged.
 */
package sg.prirarel.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.WeakHashMap;

import sg.prirarel.R;

public class SendAPostGalleryAdapter extends BaseAdapter {

	/**
	 * Position-to-view map with weak keys. getView prefers an entry from here over the grid's
	 * convertView and stores every view it returns.
	 */
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer,View>();
	
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<Bitmap> list;
	private boolean ispost;

	public SendAPostGalleryAdapter(Context c, ArrayList<Bitmap> list,
			boolean isApost) {
		mInflater = LayoutInflater.from(c);
		context = c;
		this.list = list;
		this.ispost = isApost;
	}

	/**
	 * The views already cached in map stay. Each one is rebound to the new list the next time
	 * getView runs for its position.
	 */
	public void setList(ArrayList<Bitmap> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Up to four bitmaps, one extra slot holds the add button: 0 bitmaps gives 1 cell, 4 gives
		// 5, and 5 gives 5 with no button.
		return list.size() <= 4 ? list.size() + 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The grid's recycled view is replaced by the one cached for this position, if any.
		convertView = map.get(position);
		ViewHolder viewHolder = null;
		boolean islast = false;
		int listsize = list.size();
		if (convertView == null) {
			if (ispost) {
				convertView = mInflater.inflate(
						R.layout.gridview_one_sendapost, null);
			} else {
				convertView = mInflater.inflate(R.layout.gridview_one_sendpost,
						null);
			}
			viewHolder = new ViewHolder();
			viewHolder.btn = (Button) convertView
					.findViewById(R.id.sendpost_add_btn);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.sendapost_gallery_one_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// With no bitmaps, the only cell is the button. With exactly five, every cell is an image.
		// Otherwise the cell at index listsize, one past the last bitmap, is the button: with 3
		// bitmaps, positions 0 to 2 show images and position 3 shows the button.
		if (listsize == 0) {
			// 从来没选过图片
			viewHolder.btn.setVisibility(View.VISIBLE);
			viewHolder.img.setVisibility(View.GONE);
			islast = true;
		} else if (listsize == 5) {
			viewHolder.img.setVisibility(View.VISIBLE);
			viewHolder.btn.setVisibility(View.GONE);
		} else {
			if (position == listsize) {
				viewHolder.btn.setVisibility(View.VISIBLE);
				viewHolder.img.setVisibility(View.GONE);
				islast = true;
			} else {
				viewHolder.img.setVisibility(View.VISIBLE);
				viewHolder.btn.setVisibility(View.GONE);
			}
		}

		// Image cells get their bitmap, and only the button cell gets a click listener.
		if (islast == false) {

			viewHolder.img.setImageBitmap(list.get(position));
		} else {
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ispost) {
						Intent intent = new Intent("com.example.SendAPostReceiver");
						context.sendBroadcast(intent);
					} else {
						Intent intent = new Intent("com.example.PostActivity");
						intent.putExtra("isgridview", true);
						context.sendBroadcast(intent);
					}
				}
			});
		}
		map.put(position, convertView);
		return convertView;
	}

	
	static class ViewHolder {
		public Button btn;
		public ImageView img;
	}
}
