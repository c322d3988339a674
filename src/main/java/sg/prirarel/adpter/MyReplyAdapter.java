/*
 * Shows a list of MyReply entries, each with the post owner's avatar and name, the post title, the
 * reply date and content, and an optional grid of reply images. Tapping the yuanwen text starts
 * PostActivity with the post id and title. Row views are cached per position in a WeakHashMap,
 * convertView is ignored, and a ViewHolder tag keeps the child views found at inflation.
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
import android.widget.TextView;

import java.util.List;
import java.util.WeakHashMap;

import sg.prirarel.AsyncLoaderForListView;
import sg.prirarel.PostActivity;
import sg.prirarel.R;
import sg.prirarel.dao.MyReply;
import sg.prirarel.utility.Utility;
import sg.prirarel.widget.RoundImageView;

public class MyReplyAdapter extends BaseAdapter {
	private Context context;
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();  
	 private LayoutInflater mInflater;
	 /**
	  * Private, and getItem always returns null, so the records are reachable only through the
	  * views this adapter builds.
	  */
	 private List<MyReply> list;

	 public MyReplyAdapter(Context Context,List<MyReply> list){
	  	mInflater = LayoutInflater.from(Context);
	  	this.context=Context;
	  	this.list=list;
	 }
	 public int getCount() {
		  return list.size();
	 }

	 /**
	  * Every position yields null and getItemId yields 0, so callers can't tell rows apart through
	  * these methods.
	  */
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
		 		mView = mInflater.inflate(R.layout.listview_one_myreply, null);
		 		holder = new ViewHolder();
		     			holder.img = (RoundImageView) mView.findViewById(R.id.myreply_upic);
		     			holder.gridview=(GridView) mView.findViewById(R.id.myreply_GridView);
		     			holder.uname=(TextView) mView.findViewById(R.id.myreply_username);
		     			holder.date=(TextView) mView.findViewById(R.id.myreply_date);
		     			holder.title=(TextView) mView.findViewById(R.id.myreply_title);
		     			holder.yuanwen=(TextView) mView.findViewById(R.id.myreply_yuanwen);
		     			holder.content=(TextView) mView.findViewById(R.id.myreply_text);
		         mView.setTag(holder);
		 } else {  
		     holder = (ViewHolder) mView.getTag();  
		 }  
		 // The avatar URL is both the tag and the load target, with a no-photo drawable as the
		 // fallback.
		 holder.img.setTag(list.get(position).getTitle_upic());
		 AsyncLoaderForListView.load(holder.img, list.get(position).getTitle_upic(), R.drawable.myaccount_nophoto);
		 holder.uname.setText(list.get(position).getTitle_uname());
		 holder.title.setText(list.get(position).getTitle());
		 holder.date.setText(list.get(position).getCreatetime());
		 holder.content.setText(list.get(position).getReply_content());
		 // An empty image list hides the grid. Otherwise the grid is shown again, a new
		 // PostTwoGridAdapter is set on every bind, and the grid is passed to Utility.setGridView.
		 if(list.get(position).getReply_img().size()==0){
			 holder.gridview.setVisibility(View.GONE);
		 }else{
			 holder.gridview.setVisibility(View.VISIBLE);
			 PostTwoGridAdapter adapter = new PostTwoGridAdapter(context,list.get(position).getReply_img());
			 holder.gridview.setAdapter(adapter);
			 Utility.setGridView(holder.gridview);
		 }
		 // A new listener is set on every bind. It reads the list at click time with the captured
		 // position, so it opens whatever record is at that index when clicked.
		 holder.yuanwen.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(context,PostActivity.class);
				i.putExtra("id", list.get(position).getPostid());
				i.putExtra("title", list.get(position).getTitle());
				context.startActivity(i);
			}
		});
		 // Stored after each bind so the next call for this position skips inflation.
		 map.put(position, mView); 
		 return mView;
	 }

     private static class ViewHolder {
		 private TextView uname;
		 private TextView title;
		 private TextView date;
		 private TextView content;
		 private TextView yuanwen;
    	 private GridView gridview;
    	 private RoundImageView img;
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
