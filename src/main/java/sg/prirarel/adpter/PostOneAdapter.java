/*
 * Shows a thread: position 0 is the opening post (louzhu), and positions 1 onward are replies
 * shifted by one. Each row shows an avatar, user name, date, content and an optional image grid.
 * Reply rows also get a floor or expert label, a nested list of sub-replies, and a button that
 * broadcasts the reply id. Rows come from a per-position WeakHashMap cache instead of convertView,
 * with a ViewHolder tag holding child views found once at inflation.
 */
package sg.prirarel.adpter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.WeakHashMap;

import sg.prirarel.AsyncLoaderForListView;
import sg.prirarel.R;
import sg.prirarel.dao.PostLouzhu;
import sg.prirarel.dao.PostReply;
import sg.prirarel.utility.Utility;
import sg.prirarel.widget.RoundImageView;

public class PostOneAdapter extends BaseAdapter {
	private Context context;
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();  
	 private LayoutInflater mInflater;
	 private List<PostReply> reply_list;
	 private PostLouzhu louzhu;

	 public PostOneAdapter(Context Context,List<PostReply> reply_list,PostLouzhu louzhu){
	  	mInflater = LayoutInflater.from(Context);
	  	this.context=Context;
	  	this.reply_list=reply_list;
	  	this.louzhu=louzhu;
	 }
	 public int getCount() {
		  // One extra row for the opening post, so an empty reply list still yields one row.
		  return reply_list.size()+1;
	 }

	 public View getItem(int position) {
		  return null;
	 }

	 public long getItemId(int position) {
	  return 0;
	 }

	 public View getView(final int position, View convertView, ViewGroup parent) {
		 View mView = map.get(position);  
		 ViewHolder holder;
		 	if (mView == null) {  
		 		mView = mInflater.inflate(R.layout.listview_one_post, null);
		 		holder = new ViewHolder();
		     			holder.img = (RoundImageView) mView.findViewById(R.id.post_listone_img);
		     			holder.listview = (ListView) mView.findViewById(R.id.post_listone_listview);
		     			holder.louzhu=(TextView) mView.findViewById(R.id.username_lougzhu);
		     			holder.uname=(TextView) mView.findViewById(R.id.post_listone_uname);
		     			holder.date=(TextView) mView.findViewById(R.id.post_listone_date);
		     			holder.btn=(LinearLayout) mView.findViewById(R.id.post_listone_btn);
		     			holder.username=(TextView) mView.findViewById(R.id.username);
		     			holder.title=(TextView) mView.findViewById(R.id.post_listone_text);
		     			holder.gridview = (GridView) mView.findViewById(R.id.post_listone_GridView);
		         mView.setTag(holder);
		 } else {  
		     holder = (ViewHolder) mView.getTag();  
		 }   
		 // Opening-post row: the button is made INVISIBLE, which keeps its space, the floor label
		 // is cleared and the louzhu marker is shown. Reply rows never change that marker, so they
		 // keep the layout's setting.
		 if(position==0){
			 holder.img.setTag(louzhu.getUpic());
			 AsyncLoaderForListView.load(holder.img, louzhu.getUpic(), R.drawable.myaccount_nophoto);
			 holder.btn.setVisibility(View.INVISIBLE);
			 holder.uname.setText("");
			 holder.louzhu.setVisibility(View.VISIBLE);
			 String lzname = louzhu.getUname();
			 holder.username.setText(lzname);
			 holder.date.setText(louzhu.getCreatetime());
			 holder.title.setText(louzhu.getContent());
			 // Unlike the reply branch, the grid is not set visible here. This relies on the
			 // cached view for position 0 only ever showing the opening post.
			 if(louzhu.getImage().size()==0){
				 holder.gridview.setVisibility(View.GONE);
			 }else{
				 PostTwoGridAdapter adapter = new PostTwoGridAdapter(context,louzhu.getImage());
				 holder.gridview.setAdapter(adapter);
				 Utility.setGridView(holder.gridview);
			 }
		 }else{
			 holder.img.setTag(reply_list.get(position-1).getUpic());
			 AsyncLoaderForListView.load(holder.img, reply_list.get(position-1).getUpic(), R.drawable.myaccount_nophoto);
			 // Each reply carries its own sort value. A reply whose zero-based index is below it
			 // is labelled "专家", otherwise it gets the floor number. Example: sort 2 at position 3
			 // gives index 2, not below 2, so the label is "3楼".
			 int zhuanjia = reply_list.get(position-1).getSort();
			 if((position-1)<zhuanjia){
				 holder.uname.setText("专家");
			 }else{
				 holder.uname.setText(position+"楼");
			 }
			
			 // Sends a broadcast with action "com.example.PostActivity" and extra "list_count" set
			 // to this reply's id. Only receivers registered for that action get it. The position
			 // is captured, and the list is read at click time.
			 holder.btn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent i = new Intent("com.example.PostActivity");
					i.putExtra("list_count", reply_list.get(position-1).getReplyid());
					context.sendBroadcast(i);
				}
			});
			 String replyuname = reply_list.get(position-1).getUname();
			 holder.username.setText(replyuname);
			 holder.date.setText(reply_list.get(position-1).getCreatetime());
			 holder.title.setText(reply_list.get(position-1).getContent());
			 if(reply_list.get(position-1).getImg().size()==0){
				 holder.gridview.setVisibility(View.GONE);
			 }else{
				 holder.gridview.setVisibility(View.VISIBLE);
				 PostTwoGridAdapter adapter = new PostTwoGridAdapter(context,reply_list.get(position-1).getImg());
				 holder.gridview.setAdapter(adapter);
				 Utility.setGridView(holder.gridview);
			 }
			 
			 // A new sub-reply adapter is set on every bind. Utility.Setlistview is then called on
			 // the nested list, and its divider is removed.
			 PostTwoListAdapter listadapter = new PostTwoListAdapter(context,reply_list.get(position-1).getSubreply());
			 holder.listview.setAdapter(listadapter);
			 Utility.Setlistview(holder.listview);
			 holder.listview.setDivider(null);
		 }
		 map.put(position, mView); 
		 return mView;
	 }

     private static class ViewHolder {
		 private TextView uname;
		 private TextView louzhu;
		 private TextView date;
		 private TextView username;
		 private TextView title;
    	 private ListView listview;
    	 private GridView gridview;
    	 private RoundImageView img;
    	 private LinearLayout btn;
     }
     
     /**
      * Passes the observer on only when it is non-null. The framework's observable rejects a null
      * observer with an exception.
      */
     @Override
     public void unregisterDataSetObserver(DataSetObserver observer) {
    	 if(observer!=null){
    		 super.unregisterDataSetObserver(observer);
    	 }
     }
}
