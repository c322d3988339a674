/*
 * Binds a list of PostReplyChild replies to rows that show the replier's name, the reply content
 * and a 1-based sequence number. It uses the usual convertView recycling, with a ViewHolder3
 * stored as the row tag. The reply text width is set from MainActivity.post_text_two_width when a
 * row is first inflated.
 */
package sg.prirarel.adpter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import sg.prirarel.MainActivity;
import sg.prirarel.R;
import sg.prirarel.dao.PostReplyChild;

public class PostTwoListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<PostReplyChild> child;
	private Context c;

	public PostTwoListAdapter(Context Context,
			List<PostReplyChild> list_child) {
		mInflater = LayoutInflater.from(Context);
		c = Context;
		child = list_child;
	}

	@Override
	public int getCount() {
		return child.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder3 viewHolder3 = null;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listview_one_posttwo_reply, null);

			viewHolder3 = new ViewHolder3();
			viewHolder3.uname = (TextView) convertView
					.findViewById(R.id.posttwo_uname);
			viewHolder3.text = (TextView) convertView
					.findViewById(R.id.posttwo_reply_text);
			// This cast needs the reply text view's parent in the layout to be a LinearLayout.
			// Because the width is set only at inflation, recycled rows keep the value they got
			// then.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder3.text
					.getLayoutParams(); // 取控件textView当前的布局参数
			linearParams.width = MainActivity.post_text_two_width;
			viewHolder3.text.setLayoutParams(linearParams);
			viewHolder3.no = (TextView) convertView
					.findViewById(R.id.posttwo_no);

			convertView.setTag(viewHolder3);

		} else {
			viewHolder3 = (ViewHolder3) convertView.getTag();
		}

		// 处理数据
		String replyuname = child.get(position).getUname();
		viewHolder3.uname.setText(replyuname);
		viewHolder3.text.setText(child.get(position).getContent());
		// The number comes only from list order: position 0 shows "1" and position 4 shows "5".
		viewHolder3.no.setText((position + 1) + "");

		return convertView;
	}

	/**
	 * A null observer is dropped here; any other observer goes to BaseAdapter.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Holds the three text views, looked up once per inflated row, so rebinding needs no
	 * findViewById.
	 */
	static class ViewHolder3 {
		public TextView uname;
		public TextView text;
		public TextView no;

	}

}
