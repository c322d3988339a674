/*
 * Maps a list of tag strings to grid cells coloured from a Boolean array given through setCheck.
 * The adapter keeps the caller's array reference, so changes made to it show at the next redraw.
 */
package sg.prirarel.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sg.prirarel.R;

/**
 * 评价方案的标签：选中的标签蓝底白字，未选中的白底黑字
 */
public class ReviewPlanGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<String> list;
	private Boolean[] ischeck;

	public ReviewPlanGridAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	public void setCheck(Boolean[] ischeck) {
		this.ischeck = ischeck;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_one_reviewplan, null);
			tv = (TextView) convertView.findViewById(R.id.gridview_one_reviewplan_tv);
			// The TextView itself is the row's tag, so a reused cell skips findViewById.
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(list.get(position));
		// With no array, or a position past its end, the cell counts as unchecked. For example, a
		// 3-entry array leaves cell 4 white.
		boolean checked = ischeck != null && position < ischeck.length && ischeck[position];
		tv.setSelected(checked);
		tv.setBackgroundColor(context.getResources().getColor(
				checked ? R.color.blue : R.color.white));
		tv.setTextColor(context.getResources().getColor(
				checked ? R.color.white : R.color.black));
		return convertView;
	}
}
