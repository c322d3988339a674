/*
 * Small view and time helpers: formats epoch seconds as a date, sizes list and grid views to the
 * full height of their items, and computes a clock time some days ahead in milliseconds.
 */
package sg.prirarel.utility;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utility {
	@SuppressLint("SimpleDateFormat") 
	public static String getTime(String time){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String sd = sdf.format(new Date(Long.parseLong(time)*1000)); 
		return sd;
	}

	public static void Setlistview(ListView listview) {
		ListAdapter la = listview.getAdapter();
		int totalHeight = 0;
		int len = listview.getCount();
		for (int i = 0; i < len; i++) {
			// Each item is created and measured with no constraints, so its natural height is what
			// gets summed.
			View listItem = la.getView(i, null, listview);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		android.view.ViewGroup.LayoutParams params = listview
				.getLayoutParams();
		// n items have n-1 dividers between them, and no items none.
		params.height = totalHeight
				+ (listview.getDividerHeight() * Math.max(la.getCount() - 1, 0));
		listview.setLayoutParams(params);
	}
	public static void setGridView(GridView gridView){
		if (gridView == null) return;   
		ListAdapter gridAdapter = gridView.getAdapter();   
	      
	    int totalHeightG = 0;   
	    int len=gridAdapter.getCount();
	    // measure one item per row of four columns
	    for ( int i = 0; i < len; i+=4) {
	          
	        View listItem = gridAdapter.getView(i, null, gridView);   
	        listItem.measure(0, 0);    
	           
	        totalHeightG += listItem.getMeasuredHeight();  
	      
	          
	    }   
	      
	    
	    
	    // high counts the gaps between rows, each padded by 8 pixels: 10 items make 3 rows and 2
	    // gaps, while 8 items make 2 rows and 1 gap.
	    int high=1;
	    if (gridAdapter.getCount() % 4 == 0)
	    	high=gridAdapter.getCount()/4-1;
	    else
	    	high=gridAdapter.getCount()/4;
		
	    android.view.ViewGroup.LayoutParams  paramsG= gridView.getLayoutParams();
	    paramsG.height=totalHeightG+8*high;  
	    gridView.setLayoutParams(paramsG);  
	
	
	}
	
	 
	/**
	 * time must be "hour:minute". The result is that clock time addday days from today, in epoch
	 * milliseconds with seconds zeroed; "07:30" with addday 1 gives tomorrow at 07:30:00.
	 */
	public static long getBetweenTime(String time,int addday) {

		String[] strarray = time.split(":");
		
		String hour = strarray[0];

		String miunte = strarray[1];

		Calendar calendar1 = Calendar.getInstance();
		calendar1.add(Calendar.DAY_OF_MONTH, addday);

		calendar1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
		calendar1.set(Calendar.MINUTE, Integer.parseInt(miunte));
		calendar1.set(Calendar.SECOND, 00);
		long millis = calendar1.getTimeInMillis();
		
		return millis;
	}

	 
}
