/*
 * Feeds a Gallery with fixed drawable ids. Each item is a fit-centred ImageView sized in dp,
 * reused whenever the Gallery hands one back.
 */
package sg.prirarel.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import sg.prirarel.R;

/**
 * The hospital's seven certificates, in the order of the captions in sghospital2Fragment.
 */
public class SgHospitalGalleryAdapter extends BaseAdapter {
	private int[] imgs = { R.drawable.sghospital1, R.drawable.sghospital2, R.drawable.sghospital3,
			R.drawable.sghospital4, R.drawable.sghospital5, R.drawable.sghospital6,
			R.drawable.sghospital7 };
	private Context context;
	private float scale;

	public SgHospitalGalleryAdapter(Context context) {
		this.context = context;
		// Read once; converts the dp sizes in getView to pixels.
		scale = context.getResources().getDisplayMetrics().density;
	}

	public int getCount() {
		return imgs.length;
	}

	public Object getItem(int position) {
		// The drawable id, boxed as an Integer.
		return imgs[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (convertView == null) {
			img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// 200x150 dp, rounded to pixels; for example, density 1.5 gives 300x225.
			img.setLayoutParams(new Gallery.LayoutParams((int) (200 * scale + 0.5f),
					(int) (150 * scale + 0.5f)));
		} else {
			img = (ImageView) convertView;
		}
		img.setImageResource(imgs[position]);
		return img;
	}
}
