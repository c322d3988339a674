/*
 * The pager's item object is the Fragment itself; isViewFromObject compares the page view against
 * that fragment's view. instantiateItem takes one of two paths. A fragment not yet added goes
 * through a transaction, which happens once per fragment. A fragment already added whose view the
 * pager removed gets its view put back by hand. Scroll callbacks are ignored; only the selected
 * index is passed on.
 */
package sg.prirarel.adpter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager made of (android.app) fragments. Each fragment is added once, with the
 * pager as its container, so the fragment manager puts its view into the pager; a page the pager
 * drops only loses its view from the pager and gets it back when it is needed again. The adapter
 * sets itself on the pager and tells the page that got selected to OnExtraPageChangeListener.
 */
public class SghospitalViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public SghospitalViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager,
			List<Fragment> fragments) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		// The pager is wired here, so callers don't set the adapter themselves.
		// setOnPageChangeListener replaces any listener set on the pager before.
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A fragment whose view doesn't exist yet matches no page view.
		return view == ((Fragment) object).getView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// The container's id is where the manager places the view, so the pager needs an id.
			ft.add(container.getId(), fragment);
			ft.commit();
			// Added now, so a second populate before the commit ran cannot add it twice.
			fragmentManager.executePendingTransactions();
		} else if (fragment.getView() != null && fragment.getView().getParent() == null) {
			container.addView(fragment.getView());
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view leaves the pager; the fragment stays added, so it keeps its state for the
		// next instantiateItem.
		container.removeView(((Fragment) object).getView());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}

	/** Told the index of the page that got selected, by a swipe or by setCurrentItem. */
	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int i);
	}
}
