/*
 * Builds every page up front: for each URL, an ImageView handed to the loader and one indicator
 * dot, so pages and dots share indices. The pager adapter only adds and removes these prebuilt
 * views, and page changes repaint the dots through setPoint. position picks both the start page
 * and the lit dot.
 */
package sg.prirarel.communication;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import sg.prirarel.MainActivity;
import sg.prirarel.R;
import sg.prirarel.cache.ImageLoader;

/**
 * Shows the pictures of a post or reply full size, one page each, starting at the one tapped.
 * The dots under the pictures mark the page shown; the close button closes the dialog.
 */
public class PostImageDialog extends Dialog {
	private Context context;
	private List<String> img;
	private int position;
	private ViewPager viewpager;
	private LinearLayout indicator;
	private Button btn;
	private ImageLoader loader;

	public PostImageDialog(Context context, List<String> img, int position) {
		// The dialog uses the Translucent_NoTitle style rather than the default dialog theme.
		super(context, R.style.Translucent_NoTitle);
		this.context = context;
		this.img = img;
		this.position = position;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_postimage);
		viewpager = (ViewPager) findViewById(R.id.dialog_img_viewPager);
		indicator = (LinearLayout) findViewById(R.id.dialog_img_circlePageIndicator);
		btn = (Button) findViewById(R.id.dialog_btn);
		// 图片按屏幕大小解码
		loader = new ImageLoader(context, R.drawable.default_bg);
		loader.init(MainActivity.high, MainActivity.width, 0);
		ArrayList<View> pages = new ArrayList<View>();
		for (int i = 0; i < img.size(); i++) {
			ImageView imageview = new ImageView(context);
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			loader.DisplayImage(img.get(i), imageview);
			pages.add(imageview);
			ImageView point = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so dots are 5 px apart on each side whatever the screen
			// density.
			params.setMargins(5, 0, 5, 0);
			indicator.addView(point, params);
		}
		viewpager.setAdapter(new ImagePagerAdapter(pages));
		// The page listener is set only afterwards, so this jump does not reach onPageSelected;
		// the dots are painted by hand on the next line.
		viewpager.setCurrentItem(position);
		setPoint(position);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				setPoint(arg0);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void setPoint(int selected) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			((ImageView) indicator.getChildAt(i)).setImageResource(i == selected
					? R.drawable.viewpager_indicator_selected
					: R.drawable.viewpager_indicator_normal);
		}
	}

	private class ImagePagerAdapter extends android.support.v4.view.PagerAdapter {
		private ArrayList<View> pageViews;

		public ImagePagerAdapter(ArrayList<View> pageViews) {
			this.pageViews = pageViews;
		}

		public int getCount() {
			return pageViews.size();
		}

		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page view itself as its key, so a plain identity test
			// matches them.
			return view == obj;
		}

		public void destroyItem(View view, int arg1, Object object) {
			((ViewPager) view).removeView(pageViews.get(arg1));
		}

		public Object instantiateItem(View view, int arg) {
			((ViewPager) view).addView(pageViews.get(arg));
			return pageViews.get(arg);
		}
	}
}
