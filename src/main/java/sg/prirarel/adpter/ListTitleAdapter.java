/*
 * Fills a list whose position 0 is a header carousel of PostListToubu images and whose later
 * positions each show one PostList post, offset by one. The carousel pages are padded with a copy
 * of the last image in front and a copy of the first image at the end. When scrolling stops on a
 * copy, the pager jumps without animation to the matching real page, so swiping past either end
 * wraps around. Tapping a carousel image starts PostActivity with the item's short title and name
 * as extras. Rows are cached per position in a WeakHashMap, and views found once are kept in
 * holders stored as tags.
 */
package sg.prirarel.adpter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import sg.prirarel.AsyncLoaderForListView;
import sg.prirarel.PostActivity;
import sg.prirarel.R;
import sg.prirarel.dao.PostList;
import sg.prirarel.dao.PostListToubu;
import sg.prirarel.utility.Data;
import sg.prirarel.widget.RoundImageView;

public class ListTitleAdapter extends BaseAdapter {
	private Context context;
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	private LayoutInflater mInflater;
	public List<PostList> list;
	public List<PostListToubu> listtoubu;
	/**
	 * Shared between header binds and the page-change listener. The listener reads this field when
	 * it fires, not a captured local, so it acts on the holder from the latest header bind.
	 */
	private ViewHolderToubu holdertou;

	public ListTitleAdapter(Context Context, List<PostList> list,
			List<PostListToubu> listtoubu) {
		mInflater = LayoutInflater.from(Context);
		this.context = Context;
		this.list = list;
		this.listtoubu = listtoubu;
	}

	/**
	 * One extra slot for the header. An empty post list still yields one row, the carousel.
	 */
	public int getCount() {
		return list.size() + 1;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = map.get(position);
		if (position == 0) {
			holdertou = null;
			if (mView == null) {
				mView = mInflater.inflate(R.layout.listview_one_titletoubu,
						null);
				holdertou = new ViewHolderToubu();
				holdertou.viewpage = (ViewPager) mView
						.findViewById(R.id.listviewone_toubu_viewPager);
				holdertou.tv = (TextView) mView
						.findViewById(R.id.listviewone_toubu_tv);
				mView.setTag(holdertou);
			} else {
				holdertou = (ViewHolderToubu) mView.getTag();
			}
			// This local list of page views hides the field of the same name inside the header
			// branch.
			ArrayList<View> list = new ArrayList<View>();
			for (int i = 0; i < listtoubu.size(); i++) {
				ImageView imageview = new ImageView(context);
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				// Each page URL is Data.firsturl joined with the item's image path. The same URL
				// is set as the view's tag and passed to the loader.
				String url = Data.firsturl + listtoubu.get(i).getImg();
				imageview.setTag(url);
				AsyncLoaderForListView.load(imageview, url,
						R.drawable.default_bg);
				list.add(imageview);
				// Copied into finals so the click listener created in this iteration keeps this
				// item's values.
				final String shorttitle = listtoubu.get(i).getShorttitle();
				final String name = listtoubu.get(i).getName();
				imageview.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent i = new Intent(context, PostActivity.class);
						i.putExtra("id", shorttitle);
						i.putExtra("title", name);
						context.startActivity(i);
					}
				});
			}
			// An empty carousel list leaves the header without pages.
			if (listtoubu.isEmpty()) {
				// Returns before any pager adapter or listener is set, which also keeps the
				// get(size - 1) and get(0) calls below from running on an empty list.
				map.put(position, mView);
				return mView;
			}
			// Example with items A, B, C: the loop gives pages [A, B, C], this inserts a copy of C
			// in front and the step below appends a copy of A, giving [C, A, B, C, A] with 5
			// pages.
			ImageView imageview_first = new ImageView(context);
			imageview_first.setScaleType(ImageView.ScaleType.FIT_XY);
			String url_first = Data.firsturl
					+ listtoubu.get(listtoubu.size() - 1).getImg();
			imageview_first.setTag(url_first);
			AsyncLoaderForListView.load(imageview_first, url_first,
					R.drawable.default_bg);
			list.add(0, imageview_first);
			final ImageView imageview_last = new ImageView(context);
			imageview_last.setScaleType(ImageView.ScaleType.FIT_XY);
			String url = Data.firsturl + listtoubu.get(0).getImg();
			imageview_last.setTag(url);
			AsyncLoaderForListView.load(imageview_last, url,
					R.drawable.default_bg);
			list.add(imageview_last);
			// A new pager adapter and listener are installed on every header bind, cached or not.
			holdertou.viewpage.setAdapter(new PagerAdapter(list));
			// Page 1 is the first real item, which is why the label starts with item 0's name.
			holdertou.viewpage.setCurrentItem(1);
			holdertou.tv.setText(listtoubu.get(0).getName());
			holdertou.viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				public void onPageSelected(int arg0) {
					if (arg0 == 0)
						return;
					// Real page k shows item k - 1. On the trailing copy, for example page 4 of 5
					// with 3 items, k exceeds the size and the label is left unchanged.
					if (arg0 <= listtoubu.size()) {
						holdertou.tv.setText(listtoubu.get(arg0 - 1).getName());
					}
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				public void onPageScrollStateChanged(int arg0) {
					// 当前为SCROLL_STATE_IDLE状态
					if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
						// 获取当前条目
						int curr = holdertou.viewpage.getCurrentItem();
						// With 5 pages, lastReal is 3, the last real item. Idle on page 0, the
						// copy of C, jumps to page 3. Idle on page 4, the copy of A, jumps to page
						// 1.
						int lastReal = holdertou.viewpage.getAdapter()
								.getCount() - 2;
						if (curr == 0) {
							holdertou.viewpage.setCurrentItem(lastReal, false);
						} else if (curr > lastReal) {
							holdertou.viewpage.setCurrentItem(1, false);
						}
					}
				}
			});
		} else {
			ViewHolder holder;
			if (mView == null) {
				mView = mInflater.inflate(R.layout.listview_one_title, null);
				holder = new ViewHolder();
				holder.rela = (RelativeLayout) mView
						.findViewById(R.id.title_listone_rela);
				holder.img = (RoundImageView) mView
						.findViewById(R.id.title_listone_img);
				holder.title = (TextView) mView
						.findViewById(R.id.title_listone_tv);
				holder.uname = (TextView) mView
						.findViewById(R.id.title_listone_usename);
				holder.date = (TextView) mView
						.findViewById(R.id.title_listone_mesdate);
				holder.message = (TextView) mView
						.findViewById(R.id.title_listone_mesno);
				mView.setTag(holder);
			} else {
				holder = (ViewHolder) mView.getTag();
			}
			// Only data indices 0, 2, 4 (positions 1, 3, 5) are set to white. Odd rows keep the
			// layout's own background.
			if ((position - 1) % 2 == 0) {
				holder.rela.setBackgroundResource(R.color.white);
			}
			// Shifts past the header so position 1 shows the first post.
			PostList listtitle = list.get(position - 1);
			holder.img.setTag(listtitle.getUpic());
			AsyncLoaderForListView.load(holder.img, listtitle.getUpic(),
					R.drawable.myaccount_nophoto);
			holder.title.setText(listtitle.getTitle());
			holder.uname.setText(listtitle.getUname());
			holder.date.setText(listtitle.getCreatetime());
			holder.message.setText(listtitle.getMessagecount());
		}

		map.put(position, mView);
		return mView;
	}

	/**
	 * Serves a fixed list of prebuilt page views. instantiateItem adds the view at the requested
	 * index to the pager and returns that same view as the page key. isViewFromObject matches by
	 * identity, and destroyItem removes the view at the index.
	 */
	public class PagerAdapter extends android.support.v4.view.PagerAdapter {
		private ArrayList<View> pageViews;

		public PagerAdapter(ArrayList<View> pageViews) {
			this.pageViews = pageViews;
		}

		public int getCount() {
			return pageViews.size();
		}

		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public void destroyItem(View view, int arg1, Object object) {
			((ViewPager) view).removeView(pageViews.get(arg1));
		}

		public void finishUpdate(View arg0) {

		}

		public Object instantiateItem(View view, int arg) {
			((ViewPager) view).addView(pageViews.get(arg));
			return pageViews.get(arg);
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * No pager state is saved, so restoreState has nothing to restore.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {

		}

	}

	private static class ViewHolderToubu {
		private ViewPager viewpage;
		private TextView tv;
	}

	private static class ViewHolder {
		private TextView title;
		private TextView uname;
		private TextView date;
		private TextView message;
		private RoundImageView img;
		private RelativeLayout rela;
	}

	/**
	 * Passes the observer on only when it is non-null. The framework's observable rejects a null
	 * observer with an exception.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
