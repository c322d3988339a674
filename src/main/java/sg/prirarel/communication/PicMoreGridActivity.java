/*
 * Lets the user pick pictures from one album passed in the intent. onCreate clears every
 * isSelected flag; each tap then flips an item's flag and adds or removes its path in morepath,
 * keeping the list in step with the flags and capped at allphoto. The adapter draws the marks from
 * those flags. The done bar hands morepath back, while back finishes with no result set, which
 * Activity reports as RESULT_CANCELED.
 */
package sg.prirarel.communication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import sg.prirarel.R;

/**
 * The pictures of one album. Tapping a picture selects or unselects it, at most "allphoto" of
 * them; the done bar returns the chosen paths as "morepath" with RESULT_OK.
 */
public class PicMoreGridActivity extends Activity {

	private GridView gridView;
	private LinearLayout lin; // 完成
	private Button btn_back;
	private List<ImageItem> dataList;
	private PicMoreAdapter adapter;
	private int allphoto = 5; // 最多可选张数
	private ArrayList<String> morepath = new ArrayList<String>(); // 已选图片路径

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picmoregrid);
		// Without the extra the cap stays at 5.
		allphoto = getIntent().getIntExtra("allphoto", 5);
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(
				PicbookActivity.EXTRA_IMAGE_LIST);
		for (int i = 0; i < dataList.size(); i++) {
			// Selection starts empty at each opening, matching the empty morepath.
			dataList.get(i).isSelected = false;
		}
		findviews();
		setListeners();
	}

	private void findviews() {
		gridView = (GridView) findViewById(R.id.picmoregrid_gridview);
		lin = (LinearLayout) findViewById(R.id.picmoregrid_lin);
		btn_back = (Button) findViewById(R.id.title_back);
		adapter = new PicMoreAdapter();
		gridView.setAdapter(adapter);
	}

	private void setListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageItem item = dataList.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					// Removal by path takes out the first equal string, which is the entry added
					// for this item.
					morepath.remove(item.imagePath);
				} else if (morepath.size() >= allphoto) {
					Toast.makeText(PicMoreGridActivity.this,
							"最多选择" + allphoto + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					item.isSelected = true;
					morepath.add(item.imagePath);
				}
				// Every cell is redrawn, so the marks follow the changed flags.
				adapter.notifyDataSetChanged();
			}
		});
		lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// Paths are in the order they were picked, minus any unpicked since.
				i.putStringArrayListExtra("morepath", morepath);
				setResult(RESULT_OK, i);
				finish();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class PicMoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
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
				convertView = View.inflate(PicMoreGridActivity.this,
						R.layout.gridview_one_picmore, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.gridview_one_picmore_image);
				holder.selected = (ImageView) convertView.findViewById(R.id.gridview_one_picmore_isselected);
				holder.text = (TextView) convertView.findViewById(R.id.gridview_one_picmore_item_image_grid_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageItem item = dataList.get(position);
			// holder.path remembers which picture this reused cell shows. The bitmap is decoded
			// only when that changes, not on every redraw after a tap.
			if (holder.path == null || !holder.path.equals(item.imagePath)) {
				holder.path = item.imagePath;
				Bitmap bm = null;
				if (item.thumbnailPath != null) {
					// The same thumbnail-then-original fallback as the album grid, at 80 dp.
					bm = ImageBucketAdapter.decode(PicMoreGridActivity.this, item.thumbnailPath, 80);
				}
				if (bm == null) {
					bm = ImageBucketAdapter.decode(PicMoreGridActivity.this, item.imagePath, 80);
				}
				holder.iv.setImageBitmap(bm);
			}
			// 选中的图片盖上一层并显示选中标记
			if (item.isSelected) {
				holder.selected.setVisibility(View.VISIBLE);
				holder.text.setVisibility(View.VISIBLE);
			} else {
				holder.selected.setVisibility(View.GONE);
				holder.text.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		private ImageView iv;
		private ImageView selected;
		private TextView text;
		/**
		 * Path of the picture whose bitmap this cell holds now; null until its first bind.
		 */
		private String path;
	}
}
