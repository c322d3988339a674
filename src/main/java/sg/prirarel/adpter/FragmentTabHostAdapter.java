/*
 * Construction commits the first fragment and takes the group's checked-change listener, which
 * replaces any listener set on the group before. A switch runs as one transaction that shows or
 * adds the new fragment and hides the one at currentTab. The optional callback is told the child
 * index after each match.
 */
package sg.prirarel.adpter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Tabs made of a RadioGroup: the n-th child of the group shows the n-th fragment in the container
 * fragmentContentId. The first fragment is shown at once; the others are added the first time their
 * tab is checked and then only hidden and shown, so they keep their state.
 */
public class FragmentTabHostAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentManager fragmentManager;
	private int fragmentContentId;
	/**
	 * Starts at 0, matching the fragment the constructor adds.
	 */
	private int currentTab = 0;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabHostAdapter(Activity activity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentContentId = fragmentContentId;
		fragmentManager = activity.getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(fragmentContentId, fragments.get(0));
		ft.commit();
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < rgs.getChildCount(); i++) {
			// A button is matched by its id. A checked child whose index has no fragment, for
			// example a fifth button with four fragments, changes nothing, and the callback isn't
			// told.
			if (rgs.getChildAt(i).getId() == checkedId && i < fragments.size()) {
				showTab(i);
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
				break;
			}
		}
	}

	private void showTab(int index) {
		// Checking the current tab again changes no fragment, but onCheckedChanged still tells the
		// callback.
		if (index == currentTab) {
			return;
		}
		Fragment fragment = fragments.get(index);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(fragmentContentId, fragment);
		}
		ft.hide(fragments.get(currentTab));
		ft.commit();
		// Run it now, so that isAdded is true before the next tab change.
		fragmentManager.executePendingTransactions();
		currentTab = index;
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/** Told after a tab change, with the checked button's id and its index in the group. */
	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
