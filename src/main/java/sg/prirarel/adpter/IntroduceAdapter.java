/*
 * Shows a list of Introduce records, one row each, with an avatar loaded asynchronously, a text, a
 * user name, a time and up to four labels cut from one comma-separated string. getView ignores the
 * recycled convertView. It looks each row up in a per-position cache, inflates only on a miss, and
 * stores the result back after every bind. A ViewHolder kept as the row's tag holds the looked-up
 * child views, so a cached row is rebound without calling findViewById again.
 */
package sg.prirarel.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.WeakHashMap;

import sg.prirarel.AsyncLoaderForListView;
import sg.prirarel.R;
import sg.prirarel.dao.Introduce;
import sg.prirarel.widget.RoundImageView;

public class IntroduceAdapter extends BaseAdapter {
	/**
	 * Row views keyed by boxed position. Positions above 127 are not held by the Integer cache, so
	 * after a collection their entries can be dropped and the row is inflated again on the next
	 * bind.
	 */
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();  
	 private LayoutInflater mInflater;
	 public List<Introduce> list;
	 public IntroduceAdapter(Context Context,List<Introduce> list){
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
	  * Only this position's cached view is ever reused, so a row view is always bound to the same
	  * index and per-row state set on it persists between binds.
	  */
	 public View getView(final int position, View convertView, ViewGroup parent) {
		 View mView = map.get(position);  
		 ViewHolder holder;
		 	if (mView == null) {  
		 		mView = mInflater.inflate(R.layout.listview_one_introduce, null);
		 		holder = new ViewHolder();
		     			holder.img = (RoundImageView) mView.findViewById(R.id.listone_introduce_img);
		     			holder.lin = (LinearLayout) mView.findViewById(R.id.listone_introduce_linear1);
		     			holder.text=(TextView) mView.findViewById(R.id.listone_introduce_text);
		     			holder.uname=(TextView) mView.findViewById(R.id.listone_introduce_username);
		     			holder.time=(TextView) mView.findViewById(R.id.listone_introduce_time);
		     			holder.lin_tv1=(TextView) mView.findViewById(R.id.listone_introduce_tv1);
		     			holder.lin_tv2=(TextView) mView.findViewById(R.id.listone_introduce_tv2);
		     			holder.lin_tv3=(TextView) mView.findViewById(R.id.listone_introduce_tv3);
		     			holder.lin_tv4=(TextView) mView.findViewById(R.id.listone_introduce_tv4);
		         mView.setTag(holder);
		 } else {  
		     holder = (ViewHolder) mView.getTag();  
		 }  
		 // Runs on every call, including cache hits, so a changed record at this position is shown
		 // again.
		 Introduce listtitle = list.get(position);
		 holder.img.setTag(listtitle.getImg());
		 AsyncLoaderForListView.load(holder.img, listtitle.getImg(), R.drawable.myaccount_nophoto);
		 holder.text.setText(listtitle.getText());
		 holder.uname.setText(listtitle.getUname());
		 holder.time.setText(listtitle.getTime());
		 // String.split drops trailing empty pieces, so "a,b,c" gives 3 labels and "a," gives 1
		 // label, "a". An empty string gives one empty piece, which the check below treats as no
		 // labels.
		 String[] lable1 = listtitle.getTable().split(",");
		 int lablecount = lable1.length;
		 // Only the exact empty string hides the whole label row. A string such as " " still
		 // counts as one label.
		 if(lablecount==1&&lable1[0].equals("")){
			 holder.lin.setVisibility(View.GONE);
		 }else{
			 // The row and tv2..tv4 are shown again first. A count of 2 then hides tv3 and tv4,
			 // e.g. "a,b". Counts of 0 or above 4 match no branch and leave the texts as they were.
			 holder.lin.setVisibility(View.VISIBLE);
			 holder.lin_tv2.setVisibility(View.VISIBLE);
			 holder.lin_tv3.setVisibility(View.VISIBLE);
			 holder.lin_tv4.setVisibility(View.VISIBLE);
			 // With one label, tv1 gets the text and tv2..tv4 are hidden. Three labels hide only
			 // tv4, and four labels leave all four shown after the reset above.
			 if(lablecount==1){
				 holder.lin_tv1.setText(lable1[0]);
				 holder.lin_tv2.setVisibility(View.GONE);
				 holder.lin_tv3.setVisibility(View.GONE);
				 holder.lin_tv4.setVisibility(View.GONE);
			 }else if(lablecount==2){
				 holder.lin_tv1.setText(lable1[0]);
				 holder.lin_tv2.setText(lable1[1]);
				 holder.lin_tv3.setVisibility(View.GONE);
				 holder.lin_tv4.setVisibility(View.GONE);
			 }
			 if(lablecount==3){
				 holder.lin_tv1.setText(lable1[0]);
				 holder.lin_tv2.setText(lable1[1]);
				 holder.lin_tv3.setText(lable1[2]);
				 holder.lin_tv4.setVisibility(View.GONE);
			 }
			 if(lablecount==4){
				 holder.lin_tv1.setText(lable1[0]);
				 holder.lin_tv2.setText(lable1[1]);
				 holder.lin_tv3.setText(lable1[2]);
				 holder.lin_tv4.setText(lable1[3]);
			 }
		 }
		 
		 // Stored after every bind, so a fresh inflation replaces any entry that was dropped for
		 // this position.
		 map.put(position, mView); 
		 return mView;
	 }

     /**
      * Holds the child views found once per inflated row. It is attached with setTag and read back
      * on cache hits.
      */
     private static class ViewHolder {
		 private TextView uname;
		 private TextView text;
		 private TextView time;
		 private TextView lin_tv1;
		 private TextView lin_tv2;
		 private TextView lin_tv3;
		 private TextView lin_tv4;
    	 private RoundImageView img;
    	 private LinearLayout lin;
     }
}
