/*
 * Shows the user's current plan with a month calendar, and for a chosen day fills one or two rows
 * with that day's item names and result icons. onCreate reads plan, title, level and today from
 * the launching intent, then builds the views, the calendar, today's rows and the listeners, in
 * that order. Day lookups go through recordBean with a DBHelper, and both exist only when plan is
 * nonzero. A receiver, active between onResume and onPause, resizes the calendar container once.
 * The reset button clears the plan records and the stored preferences, then opens
 * SelfTestActivity.
 */
package sg.prirarel;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import sg.prirarel.caldroid.CaldroidFragment;
import sg.prirarel.caldroid.CaldroidListener;
import sg.prirarel.dao.DBHelper;
import sg.prirarel.dao.OneDayDateOther;
import sg.prirarel.dao.OneDayDateSAddf;
import sg.prirarel.dao.recordBean;

public class MyPlanActivity extends FragmentActivity {
	private Button btn_back,btn;
	/**
	 * Created in firstset only when plan is nonzero; with plan 0 it stays null, so every use below
	 * is guarded by a plan check.
	 */
	private recordBean rb;
	private DBHelper db;
	private TextView tv_title,lin1_tvname,lin1_tv,lin2_tvname,lin2_tv;
	private ImageView lin1_img,lin2_img;
	private LinearLayout lin,lin1,lin2;
	private CaldroidFragment caldroidFragment;
	/**
	 * Zero means the calendar height has not been applied yet; the receiver uses it as a once-only
	 * flag.
	 */
	private int calenderhigh=0;
	private String title;
	
	private int plan=0,level=0;//plan:1饮食运动方案；2运动方案；3饮食方案
	/**
	 * Static so dip2px can use it; it stays 0 until some MyPlanActivity runs onCreate, and then
	 * dip2px returns 0 for any input.
	 */
	public static float scale;
	private MyPlanBroadcast mReceiver;
	private IntentFilter intentFilter;
	/**
	 * Passed unchanged to the day lookups in firstset; lookups after a tap use a "yyyy-MM-dd"
	 * string instead.
	 */
	private String today="";
	private Date selected;//日历上标出的日期
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myplan);
		// Both int extras default to 0, which for plan means no plan, so both rows get hidden.
		plan=getIntent().getIntExtra("plan", 0);
		title=getIntent().getStringExtra("title");
		level=getIntent().getIntExtra("level", 0);
		today=getIntent().getStringExtra("today");
		caldroidFragment = new CaldroidFragment();
		scale = this.getResources().getDisplayMetrics().density;	
		// Order matters: setCalendar assigns selected and lin, firstset needs the views from
		// findView and creates db and rb, and the listeners later rely on all of these.
		findView();
		setCalendar();
		firstset();
		setListener();
		mReceiver = new MyPlanBroadcast();
	    // Must match the action checked in onReceive; it is registered in onResume.
	    intentFilter = new IntentFilter("sg.prirarel.myplan");	
	}
	private void setListener() {
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MyPlanActivity.this).setMessage("当方案重置后，之前所有方案数据将被清空，请谨慎操作！");

				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no plan, rb and db were never created, so records are removed only
						// when a plan exists.
						if(plan!=0){
							rb.removeAll(db);
						}
						// Each self_test key is put back to its starting value; every put is
						// committed on its own.
						SharedPreferences userInfo = getSharedPreferences("self_test", Context.MODE_PRIVATE);
						
						userInfo.edit().putInt("score", 0).commit();
						userInfo.edit().putInt("totalday", 0).commit();
						userInfo.edit().putString("firstday", "").commit();
						userInfo.edit().putInt("level", 0).commit();
						userInfo.edit().putInt("questionNo", 0).commit();
						userInfo.edit().putInt("plan", 0).commit();				
						userInfo.edit().putBoolean("ismain", false).commit();		
						
						// Also clears the saved sport timer and pause state in sport_info.
						SharedPreferences sportinfo = getSharedPreferences("sport_info", Context.MODE_PRIVATE);						
						sportinfo.edit().putString("pauseday", "").commit();
						sportinfo.edit().putString("pausetime", "").commit();
						sportinfo.edit().putInt("sporttime", 0).commit();						
						sportinfo.edit().putInt("sportstate", 0).commit();						
						sportinfo.edit().putBoolean("ispause", false).commit();	
						
						// The new screen is started before this one finishes. The broadcast with
						// isfinish then goes to whatever is registered for the
						// "sg.prirarel.mainactivity" action.
						Intent i = new Intent(MyPlanActivity.this, SelfTestActivity.class);
						startActivity(i);
						finish();
						Intent intent = new Intent("sg.prirarel.mainactivity");	
						intent.putExtra("isfinish", true);
						sendBroadcast(intent);	
					}
				});

				// Cancel does nothing beyond closing the dialog, so no data is touched.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});

				builder.create().show();
				
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	private void firstset() {
		// The only place db and rb are created; the reset handler and onSelectDate reach them only
		// when plan is nonzero.
		if(plan!=0){
			db=new DBHelper(getApplicationContext());
			rb=new recordBean();
		}
		tv_title.setText("方案:"+title);
		if(plan==0){
			lin1.setVisibility(View.GONE);	
			lin2.setVisibility(View.GONE);
		}else if(plan==1){

			// Plan 1 looks up by level and date and fills both rows; a null result hides both
			// rows.
			OneDayDateSAddf saddf=rb.findOneDaySaddF(db,level, today);
			if(saddf==null){
				lin1.setVisibility(View.GONE);	
				lin2.setVisibility(View.GONE);	
				
			}else{
				// The checks only restore a row hidden earlier; a row that is already visible is
				// left alone.
				if(lin1.getVisibility()==View.GONE){
					lin1.setVisibility(View.VISIBLE);
				}
				if(lin2.getVisibility()==View.GONE){
					lin2.setVisibility(View.VISIBLE);
				}
				String sportname=saddf.getSport();
				String foodname=saddf.getFood();
				int todayfoodstate=saddf.getResfood();
				int todaysportstate=saddf.getRessport();
				// Row labels are set only here; onSelectDate changes just the names and icons and
				// keeps these labels.
				lin1_tvname.setText("饮食法：");
				lin1_tv.setText(foodname);
				setResImg(lin1_img,todayfoodstate);
				lin2_tvname.setText("运动法：");
				lin2_tv.setText(sportname);
				setResImg(lin2_img,todaysportstate);
			}
		}else if(plan==2){			
			// Plans 2 and 3 use only the first row, so the second is hidden for the life of the
			// screen.
			lin2.setVisibility(View.GONE);
			OneDayDateOther other=rb.findOneDaySoprt(db, today);
			if(other==null){
				lin1.setVisibility(View.GONE);	
			}else{
				if(lin1.getVisibility()==View.GONE){
					lin1.setVisibility(View.VISIBLE);
				}
				String sportname=other.getName();
				int todaysportstate=other.getResults();
				lin1_tvname.setText("运动法：");
				lin1_tv.setText(sportname);
				setResImg(lin1_img,todaysportstate);

			}
			
		}else if(plan==3){			
			lin2.setVisibility(View.GONE);
			OneDayDateOther other=rb.findOneDayFood(db, today);
			if(other==null){
				lin1.setVisibility(View.GONE);	
			}else{
				if(lin1.getVisibility()==View.GONE){
					lin1.setVisibility(View.VISIBLE);
				}
				String foodname=other.getName();
				int todayfoodstate=other.getResults();
				lin1_tvname.setText("饮食法：");
				lin1_tv.setText(foodname);
				setResImg(lin1_img,todayfoodstate);

			}
			
		}
		
	}
	private void findView() {
		btn_back=(Button) this.findViewById(R.id.title_back);
		tv_title=(TextView) this.findViewById(R.id.myplan_title);
		lin1=(LinearLayout) this.findViewById(R.id.sexasc_lin1);
		lin1_tv=(TextView) this.findViewById(R.id.sexasc_rw1_tv);
		lin1_tvname=(TextView) this.findViewById(R.id.sexasc_rw1_title);
		lin1_img=(ImageView) this.findViewById(R.id.sexasc_rw1_img);
		lin2=(LinearLayout) this.findViewById(R.id.sexasc_lin2);
		lin2_tv=(TextView) this.findViewById(R.id.sexasc_rw2_tv);
		lin2_tvname=(TextView) this.findViewById(R.id.sexasc_rw2_title);
		lin2_img=(ImageView) this.findViewById(R.id.sexasc_rw2_img);
		btn=(Button) this.findViewById(R.id.sexasc_btn);
		
	}
	@Override
	protected void onPause() {
		unregisterReceiver(mReceiver);
		StatService.onPageEnd(this, "我的方案");
		super.onPause();
	}
	@Override
	protected void onResume() {
		registerReceiver(mReceiver, intentFilter);
		StatService.onPageStart(this, "我的方案");
		super.onResume();
	}
	/**
	 * Builds the calendar on the current month; Calendar.MONTH counts from 0, so March gives 2 and
	 * is passed as 3.
	 */
	private void setCalendar() {		
		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
		args.putInt("month", cal.get(Calendar.MONTH) + 1);
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putBoolean("enableSwipe", true);
		args.putBoolean("sixWeeksInCalendar", false);
		caldroidFragment.setArguments(args);		
		// Formatting and then parsing drops the time of day, so dt is midnight of today in the
		// default time zone.
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		String date=sim.format(cal.getTime());
		try {
			Date dt=sim.parse(date);
			caldroidFragment.setBackgroundResourceForDate(R.drawable.red_border, dt);			
			// Remembers the bordered day so the first tap can clear its border.
			selected=dt;
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		FragmentTransaction t = getSupportFragmentManager()
				.beginTransaction();
		// Committed without waiting, so the fragment's own views are created later; the listener
		// field is already set when it is attached on the next line.
		t.replace(R.id.calendar, caldroidFragment);
		t.commit();	
		caldroidFragment.setCaldroidListener(listener);
		// The calendar container whose height the receiver sets.
		lin = (LinearLayout) this.findViewById(R.id.calendar);
	}
	final CaldroidListener listener = new CaldroidListener() {
		
		@Override
		public void onSelectDate(Date date, View view) {
			// The border moves from the date marked before to the selected one.
			caldroidFragment.setBackgroundResourceForDate(R.color.white, selected);
			caldroidFragment.setBackgroundResourceForDate(R.drawable.red_border, date);
			selected=date;
			// Redraws so that both background changes show at once.
			caldroidFragment.refreshView();			
			// The tapped date is turned into the same "yyyy-MM-dd" form for the lookups below.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String dd = formatter.format(date);
			// Same branches as firstset, except that the second row is not hidden again for plans
			// 2 and 3, since firstset already did that.
			if(plan==1){
				OneDayDateSAddf saddf=rb.findOneDaySaddF(db,level, dd);
				if(saddf==null){
					lin1.setVisibility(View.GONE);	
					lin2.setVisibility(View.GONE);	
					
				}else{
					if(lin1.getVisibility()==View.GONE){
						lin1.setVisibility(View.VISIBLE);
					}
					if(lin2.getVisibility()==View.GONE){
						lin2.setVisibility(View.VISIBLE);
					}
					String sportname=saddf.getSport();
					String foodname=saddf.getFood();
					int todayfoodstate=saddf.getResfood();
					int todaysportstate=saddf.getRessport();
					lin1_tv.setText(foodname);
					setResImg(lin1_img,todayfoodstate);
					lin2_tv.setText(sportname);
					setResImg(lin2_img,todaysportstate);
				}
			}else if(plan==2){			

				OneDayDateOther other=rb.findOneDaySoprt(db, dd);
				if(other==null){
					lin1.setVisibility(View.GONE);	
				}else{
					if(lin1.getVisibility()==View.GONE){
						lin1.setVisibility(View.VISIBLE);
					}
					String sportname=other.getName();
					int todaysportstate=other.getResults();
					lin1_tv.setText(sportname);
					setResImg(lin1_img,todaysportstate);

				}
				
			}else if(plan==3){			

				OneDayDateOther other=rb.findOneDayFood(db, dd);
				if(other==null){
					lin1.setVisibility(View.GONE);	
				}else{
					if(lin1.getVisibility()==View.GONE){
						lin1.setVisibility(View.VISIBLE);
					}
					String foodname=other.getName();
					int todayfoodstate=other.getResults();
					lin1_tv.setText(foodname);
					setResImg(lin1_img,todayfoodstate);

				}
				
			}	
			
			
		}
		@Override
		public void onCaldroidViewCreated() {

		}
		@Override
		public void onLongClickDate(Date date, View view) {
			
		}
		@Override
		public void onChangeMonth(int month, int year) {			
			
		}
	};
	/**
	 * 0 makes the icon INVISIBLE, which keeps its space in the layout; 1 shows cha, and any other
	 * value, negatives included, shows gou.
	 */
	private void setResImg(ImageView img, int No) {
		if(No==0){
			img.setVisibility(View.INVISIBLE);			
		}else if(No==1){
			if(img.getVisibility()==View.INVISIBLE){
				img.setVisibility(View.VISIBLE);
			}
			img.setBackgroundResource(R.drawable.cha);			
		}else{
			if(img.getVisibility()==View.INVISIBLE){
				img.setVisibility(View.VISIBLE);
			}
			img.setBackgroundResource(R.drawable.gou);
		}
		
	}	
	/**
	 * Rounds to the nearest pixel; with scale 2.0, 55 dp gives 110.5, which is cast to 110.
	 */
	public static int dip2px(float dpValue) {        
		return (int) (dpValue * scale + 0.5f); 
	}
	public class MyPlanBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores any other action, even though the filter only admits this one.
			if (intent.getAction().equals("sg.prirarel.myplan")) {
				int high=intent.getExtras().getInt("high");
				// Only the first height is used; any later broadcast is ignored while this
				// activity lives.
				if(calenderhigh==0){
					calenderhigh=high;					
					android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) lin.getLayoutParams();
					// The received value is added to pixels as it is: with scale 3.0 and high 600,
					// the height becomes 165 + 600 = 765 px.
					linearParams.height=dip2px(55)+calenderhigh;
					lin.setLayoutParams(linearParams);
				}
			}
		}
	}	
}
