/*
 * Shows a list of PostList posts with avatar, title, user name, creation time and message count.
 * Positions map straight to list indices, with no header row. Like the other adapters, it ignores
 * convertView and rebinds a per-position cached view that holds a ViewHolder in its tag.
 */
package sg.prirarel.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.WeakHashMap;

import sg.prirarel.AsyncLoaderForListView;
import sg.prirarel.R;
import sg.prirarel.dao.PostList;
import sg.prirarel.widget.RoundImageView;

public class MyListTitleAdapter extends BaseAdapter {
	/**
	 * Cache of row views by boxed position. Entries for positions above 127 can be collected,
	 * after which the row is inflated again.
	 */
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();  
	 private LayoutInflater mInflater;
	 public List<PostList> list;

	 public MyListTitleAdapter(Context Context,List<PostList> list){
	  	mInflater = LayoutInflater.from(Context);
	  	this.list=list;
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

	 /**
	  * convertView is unused. A row is only ever reused at its own position, so the white
	  * background set below stays with the right row.
	  */
	 public View getView(final int position, View convertView, ViewGroup parent) {
		 View mView = map.get(position);  
		 ViewHolder holder;
		 	if (mView == null) {  
		 		mView = mInflater.inflate(R.layout.listview_one_title, null);
		 		holder = new ViewHolder();
		 			holder.rela = (RelativeLayout) mView.findViewById(R.id.title_listone_rela);
		     			holder.img = (RoundImageView) mView.findViewById(R.id.title_listone_img);
		     			holder.title=(TextView) mView.findViewById(R.id.title_listone_tv);
		     			holder.uname=(TextView) mView.findViewById(R.id.title_listone_usename);
		     			holder.date=(TextView) mView.findViewById(R.id.title_listone_mesdate);
		     			holder.message=(TextView) mView.findViewById(R.id.title_listone_mesno);
		         mView.setTag(holder);
		 } else {  
		     holder = (ViewHolder) mView.getTag();  
		 }  
		 // Even positions, 0, 2, 4 and so on, get a white background. Odd ones keep the layout
		 // default.
		 if(position%2==0){
			 holder.rela.setBackgroundResource(R.color.white);
		 }
		 PostList listtitle = list.get(position);
		 holder.img.setTag(listtitle.getUpic());
		 // The avatar URL is set as the tag before the same URL is handed to the loader, with a
		 // no-photo drawable as the fallback.
		 AsyncLoaderForListView.load(holder.img, listtitle.getUpic(), R.drawable.myaccount_nophoto);
		 holder.title.setText(listtitle.getTitle());
		 holder.uname.setText(listtitle.getUname());
		 holder.date.setText(listtitle.getCreatetime());
		 holder.message.setText(listtitle.getMessagecount());
		 map.put(position, mView); 
		 return mView;
	 }

     private static class ViewHolder {
		 private TextView title;
		 private TextView uname;
		 private TextView date;
		 private TextView message;
    	 private RoundImageView img;
    	 private RelativeLayout rela;
     }
}
