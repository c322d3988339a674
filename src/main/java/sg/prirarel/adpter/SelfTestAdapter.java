/*
 * The list and checked index are plain fields replaced through setList and setCheckNo. Neither
 * setter redraws, so notifyDataSetChanged has to follow. Rows are reused through a ViewHolder kept
 * in each row's tag.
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
 * Options of one self-test question. The option at checkNo shows the checked box, every other
 * option the empty one; -1 marks none.
 */
public class SelfTestAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> list;
	private int checkNo;

	public SelfTestAdapter(Context context, List<String> list, int checkNo) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.checkNo = checkNo;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public void setCheckNo(int checkNo) {
		this.checkNo = checkNo;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_one_selftest_tv, null);
			holder = new ViewHolder();
			holder.cb = (TextView) convertView.findViewById(R.id.listone_selftest_cb);
			holder.tv = (TextView) convertView.findViewById(R.id.listone_selftest_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(list.get(position));
		// Only the box background changes between rows. With checkNo 2, row 2 gets the checked
		// box; -1, or any index outside the list, matches no row.
		if (position == checkNo) {
			holder.cb.setBackgroundResource(R.drawable.seltest_cb_true);
		} else {
			holder.cb.setBackgroundResource(R.drawable.seltest_cb_false);
		}
		return convertView;
	}

	/**
	 * Keeps the box and text views found once per inflated row.
	 */
	static class ViewHolder {
		TextView cb;
		TextView tv;
	}
}
