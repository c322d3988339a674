/*
 * Shows the app's home page: the chosen plan's name, today's sport and food tasks with a progress
 * bar, and buttons that open the other pages. onCreate reads the self-test choice in firstSet,
 * then calls OnresumeSet, which runs again on every resume. OnresumeSet looks up today's record
 * through recordBean and DBHelper, fills the task lines and the progress bar, and sets the
 * isSporttv1 flag that the click handlers in setListeners use to pick a target page. Static fields
 * hold screen sizes, density and the list of open pages for other classes. A second back press
 * finishes every listed page and, when reminders are enabled in the "setting" preferences, re-arms
 * four reminder alarms. A receiver registered for the page's lifetime can cancel those alarms or
 * close the page.
 */
package sg.prirarel;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sg.prirarel.dao.DBHelper;
import sg.prirarel.dao.OneDayDateOther;
import sg.prirarel.dao.OneDayDateSAddf;
import sg.prirarel.dao.recordBean;
import sg.prirarel.receiver.AlarmReceiver;
import sg.prirarel.utility.Utility;

public class MainActivity extends Activity {
	
	private ImageView img;
	private ProgressBar progressbar;
	private TextView tv1,tv2_1,tv2_2,btn_tv1,btn_tv2,btn_tv3,btn_tv4;
	/**
	 * Display density, set in onCreate. dip2px reads it, so dip2px returns 0 for any input until
	 * the first onCreate has run, since (int)(0 + 0.5f) is 0.
	 */
	public static float scale;
	
	/**
	 * Plan chosen in the self-test, 0 to 3, with 0 also being the default when nothing is stored.
	 * It is read in firstSet and read again on every resume.
	 */
	private int plan=0;
	private int level=0;
	/**
	 * Plan length in days, used as the divisor for the progress percentage. It is read only when
	 * plan is nonzero.
	 */
	private int totalday=0;
	private String today="";
	private String s_plan="";
	private DBHelper db;
	private recordBean rb;
	
	/**
	 * Pixel sizes computed in onCreate for use by other pages. They stay 0 until this page has
	 * been created once.
	 */
	public static int width,high,post_gridview_high,
	communit_tou_high,post_text_two_width;
	
	/**
	 * The second back press finishes every non-null page in this list. This page adds itself in
	 * onCreate and removes itself in onDestroy.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * True only when the plan 1 branch of OnresumeSet put the sport task, not the food task, into
	 * tv2_1. The tv2_1 click handler uses it to choose the sport or the food page.
	 */
	private Boolean isSporttv1=false;
	
	private MainActivityReceiver mReceiver;
	
	public static boolean b_DeviceID=false;//设备ID末位为偶数时为true，用于选择在线咨询地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	
		scale = MainActivity.this.getResources().getDisplayMetrics().density;
		activityList.add(this);
		// findViews must come first, because firstSet writes tv1 and OnresumeSet writes the
		// progress bar and the task lines. firstSet must precede OnresumeSet, which reads db, rb,
		// level, totalday and today from it.
		findViews();
		firstSet();
		setListeners();
		//计算主页面block高度
		post_gridview_high = dip2px(100);
		// 屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		high= dm.heightPixels;
		// Header height is 58% of the screen width minus 35 dp. At 1080 px wide and density 3.0
		// this gives 626 - 105 = 521.
		communit_tou_high = (int)(width*0.58) - dip2px(35);
		post_text_two_width=width - dip2px(46);
		//获取设备ID
		getDeviceid();
		//需要在onresume中设置的函数
		OnresumeSet();
		
		mReceiver = new MainActivityReceiver();
		IntentFilter intentFilter = new IntentFilter("sg.prirarel.mainactivity");
		// Only broadcasts with this exact action reach MainActivityReceiver. It stays registered
		// until onDestroy.
		registerReceiver(mReceiver, intentFilter);
		
		// Paired with stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		
	}
	//获取设备ID
	private void getDeviceid() {
		// Sets b_DeviceID from the parity of the identifier's last character. A null or empty
		// identifier leaves the static flag at its previous value, false by default.
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		//获取设备ID
		String DeviceID = tm.getDeviceId();
		if(DeviceID!=null && !DeviceID.equals("")){
			String digit = DeviceID.substring(DeviceID.length() - 1);
			// Read as hexadecimal, so an identifier ending in a-f does not stop the launch.
			int dID = Integer.parseInt(digit, 16);
			// An identifier ending in '8' gives 8, which is even, so true; one ending in 'b' gives
			// 11, which is odd, so false.
			if(dID%2==0){
				b_DeviceID=true;
			}else{
				b_DeviceID=false;
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate.
		unregisterReceiver(mReceiver);
		ShareSDK.stopSDK(this);
		activityList.remove(this);
		// A cancelled timer cannot clear the armed exit (isExit is static), so it is cleared here.
		tExit.cancel();
		isExit = false;
		super.onDestroy();
	}
	
	/**
	 * 百度统计
	 */
	@Override
	protected void onResume() {
		// Start and end use the same page label so the statistics library can pair them.
		StatService.onPageStart(this, "新版主页");
		super.onResume();
		// Refreshes the task lines and progress whenever the page returns, so changes saved on
		// other pages show up. On first start this repeats the call made in onCreate.
		OnresumeSet();
	}
	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "新版主页");
		super.onPause();
	}

	private void setListeners() {
		
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "islog" flag in the "logmes" preferences decides between the login page and
				// the account page.
				Boolean islog = getSharedPreferences("logmes", 
						Activity.MODE_PRIVATE).getBoolean("islog", false);
				if(!islog){
				Intent i = new Intent(MainActivity.this,RegAndLoginActivity.class);
				startActivity(i);
				}else{
					Intent i = new Intent(MainActivity.this,MyAccountActivity.class);
					startActivity(i);
				}
			}
		});
		
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转	性体能方案
				Intent i = new Intent(MainActivity.this,PlanIntroduceActivity.class);
				i.putExtra("name", tv1.getText());
				startActivity(i);
			}
		});
		
		progressbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转		
				Intent i = new Intent(MainActivity.this,MyPlanActivity.class);
				// The plan page gets the plan name, number, level and the day string as extras.
				i.putExtra("title", s_plan);
				i.putExtra("plan", plan);
				i.putExtra("level", level);
				i.putExtra("today", today);
				startActivity(i);
			}
		});
		
		tv2_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name=tv2_1.getText().toString();
				// The day-complete text makes the click do nothing, and the plan-finished text
				// opens the review page. Any other text is a task name, routed by plan.
				if(!name.equals("今天已完成任务")){
				if(name.equals("方案已完成,评价方案")){
					Intent i = new Intent(MainActivity.this,ReviewPlanActivity.class);
					i.putExtra("name", s_plan);
					startActivity(i);
				}else{
					if(plan==1 || plan==3){
						// isSporttv1 is only written in the plan 1 branch of OnresumeSet. With its
						// default of false, a plan 3 task opens the food page.
						if(isSporttv1){
							Intent i = new Intent(MainActivity.this,SportTaskActivity.class);
							i.putExtra("name", name);
							startActivity(i);
						}else{
							Intent i = new Intent(MainActivity.this,FoodTaskActivity.class);
							i.putExtra("name", name);
							startActivity(i);
						}
					}
					else if(plan==3){
						Intent i = new Intent(MainActivity.this,FoodTaskActivity.class);
						i.putExtra("name", name);
						startActivity(i);
					}else if(plan==2){
						Intent i = new Intent(MainActivity.this,SportTaskActivity.class);
						i.putExtra("name", name);
						startActivity(i);
					}else if(plan==0){
						//跳转性体能
						Intent i = new Intent(MainActivity.this,FoodTaskActivity.class);
						// Plan 0 shows a fixed line in tv2_1, so the page is opened with this
						// constant name instead of the line's text.
						i.putExtra("name", "性体能三步唤醒疗法医学检查内容");
						startActivity(i);
					}
				}
				}
			}
		});
		tv2_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name=tv2_2.getText().toString();
				// The done text, the no-task text and an empty line all make this click do
				// nothing.
				if(!name.equals("今天已完成任务") && !name.equals("无任务!")
						&& !name.equals("")){
				//跳转为sporttask页面
					if(plan==1){
						Intent i = new Intent(MainActivity.this,SportTaskActivity.class);
						i.putExtra("name", name);
						startActivity(i);
					}
				}
			}
		});
		btn_tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转性体能页面
				Intent i = new Intent(MainActivity.this,SexAscensionActivity.class);
				startActivity(i);
			}
		});
		btn_tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this,CommuniListActivity.class);
				startActivity(i);
			}
		});
		btn_tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转
				Intent i = new Intent(MainActivity.this,WebViewActivity.class);
				// b_DeviceID picks one of two consultation addresses. Both open in WebViewActivity
				// under the same title.
				if(b_DeviceID){
					i.putExtra("url", "http://www.partner-a.example/plus/appswt/?fr=partnera&url=app");
				}else{
					i.putExtra("url", "http://www.partner-b.example/plus/appswt/?fr=partnerb&url=http://www.partner-b.example/appswt/");
				}
				i.putExtra("title", "在线咨询");
				startActivity(i);
			}
		});
		btn_tv4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the same extras as the progress bar click, but opens the account page.
				Intent i = new Intent(MainActivity.this,MyAccountActivity.class);
				i.putExtra("title", s_plan);
				i.putExtra("plan", plan);
				i.putExtra("level", level);
				i.putExtra("today", today);
				startActivity(i);
			}
		});
		
	}
	private void firstSet() {
		//读取自测结果：方案plan；已自测时再读取level、总天数和今天日期
		SharedPreferences userInfo = getSharedPreferences("self_test", 
				Activity.MODE_PRIVATE);
		// Plan defaults to 0 when the self-test has never been stored.
		plan = userInfo.getInt("plan", 0);
		if(plan!=0){
			level = userInfo.getInt("level", 0);
			totalday = userInfo.getInt("totalday", 0);
			Calendar now;
			SimpleDateFormat sft;
			now=Calendar.getInstance();
			sft=new SimpleDateFormat("yyyy-MM-dd");
			// Day string in yyyy-MM-dd form, used as the record lookup key in OnresumeSet.
			today = sft.format(now.getTime());
			
			s_plan = "";
			// db and rb exist only when plan is nonzero. OnresumeSet uses them only in the plan 1
			// to 3 branches.
			db = new DBHelper(getApplicationContext());
			rb = new recordBean();
		}
		// A plan outside 0 to 3 leaves s_plan empty, so tv1 shows no name.
		if(plan==0){
			s_plan="全面提升型方案";
		}else if(plan==1){
			s_plan="迅速持久型方案";
		}else if(plan==2){
			s_plan="活力性体能方案";
		}else if(plan==3){
			s_plan="补充性体能方案";
		}
		tv1.setText(s_plan);
		
	}
	private void OnresumeSet(){
		//第一行：显示今天的任务；今天任务已完成或方案已完成时显示对应提示
		//第二行：如果有运动或有饮食，显示运动或饮食
		plan = getSharedPreferences("self_test", 
				Activity.MODE_PRIVATE).getInt("plan", 0);
		// Plan 0 has no daily records, so the bar shows full and only the fixed first line is
		// shown.
		if(plan==0){
			progressbar.setProgress(100);
			tv2_2.setVisibility(View.GONE);
			tv2_1.setText("性体能三步唤醒疗法");
		}else{
		if(plan==1){
			//判断今天是否有任务
			OneDayDateSAddf saddf =rb.findOneDaySaddF(db, level, today);
			if(saddf!=null){
				String sportname=saddf.getSport();
				String foodname=saddf.getFood();
				int todayfoodstate=saddf.getResfood();
				int todaysportstate=saddf.getRessport();
				// A state of 2 counts as done. For example, sport 0 with food 2 shows the sport
				// name alone and sets isSporttv1; with both pending, food goes on the first line
				// and sport on the second.
				if ((todaysportstate==2)&&(todayfoodstate==2)){
					tv2_1.setText("今天已完成任务");
					tv2_2.setText("");
					isSporttv1=false;
				}else if((todaysportstate!=2)&&(todayfoodstate==2)){
					tv2_1.setText(sportname);
					tv2_2.setText("");
					isSporttv1=true;
				}else if((todaysportstate==2)&&(todayfoodstate!=2)){
					tv2_1.setText(foodname);
					tv2_2.setText("");
					isSporttv1=false;
				}else if((todaysportstate!=2)&&(todayfoodstate!=2)){
					tv2_1.setText(foodname);
					tv2_2.setText(sportname);
					isSporttv1=false;
				}
				int todayid =saddf.getId();
				// Progress is the record id as a percentage of totalday, truncated. For example,
				// id 7 of 30 days gives 23.33, shown as 23.
				int progress_state=(int)((todayid/(float)totalday)*100);
				progressbar.setProgress(progress_state);
			}else{
				//显示 方案完成 评价方案 按钮
				progressbar.setProgress(100);
				// The tv2_1 listener matches this exact text to open the review page.
				tv2_1.setText("方案已完成,评价方案");
				tv2_2.setText("");
			}
			
		}else if(plan==2){
			// Plan 2 tracks only sport, so the second line is hidden and the record's name and
			// result fill the first.
			OneDayDateOther other =rb.findOneDaySoprt(db, today);
			tv2_2.setVisibility(View.GONE);
			if(other!=null){
				String sportname=other.getName();
				int id = other.getId();
				if(other.getResults()==2){
					tv2_1.setText("今天已完成任务");
				}else{
					tv2_1.setText(sportname);
				}
				int progress_state=(int)((id/(float)totalday)*100);
				progressbar.setProgress(progress_state);
			}else{
				progressbar.setProgress(100);
				tv2_1.setText("方案已完成,评价方案");
			}
		}else if(plan==3){
			// Plan 3 uses the same logic as plan 2, but with today's food record.
			OneDayDateOther other =rb.findOneDayFood(db, today);
			tv2_2.setVisibility(View.GONE);
			if(other!=null){
				String foodname=other.getName();
				int id = other.getId();
				if(other.getResults()==2){
					tv2_1.setText("今天已完成任务");
				}else{
					tv2_1.setText(foodname);
				}
				int progress_state=(int)((id/(float)totalday)*100);
				progressbar.setProgress(progress_state);
			}else{
				progressbar.setProgress(100);
				tv2_1.setText("方案已完成,评价方案");
			}
		}}
	}
	private void findViews() {
		img=(ImageView)findViewById(R.id.main_img);
		progressbar = (ProgressBar)findViewById(R.id.main_progressBar);
		tv1=(TextView)findViewById(R.id.main_tv1);
		tv2_1=(TextView)findViewById(R.id.main_tv2_1);
		tv2_2=(TextView)findViewById(R.id.main_tv2_2);
		btn_tv1=(TextView)findViewById(R.id.main_btn1);
		btn_tv2=(TextView)findViewById(R.id.main_btn2);
		btn_tv3=(TextView)findViewById(R.id.main_btn3);
		btn_tv4=(TextView)findViewById(R.id.main_btn4);
	}
	//将dip或dp值转换为px值，保证尺寸大小不变
	public static int dip2px(float dpValue) {
		// Adding 0.5 before truncation rounds positive values. For example, 35 dp at density 1.5
		// gives 52.5 + 0.5 = 53 px, and 100 dp at 2.0 gives 200 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 按两次退出程序
	 * */
	private static Boolean isExit = false;
	/**
	 * The timer's background thread clears isExit. Because isExit is static, the armed state is
	 * shared by every instance of this page.
	 */
	Timer tExit = new Timer();
	TimerTask task = new TimerTask() {
	@Override
	public void run() {
		isExit = false;
	}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	// The first press only arms the flag and shows a hint.
	if (isExit == false ) {
		isExit = true;
		Toast.makeText(this, "再按一次后退键退出应用程序", Toast.LENGTH_SHORT).show();
		task = null;
		// A TimerTask can be scheduled only once, so each first press builds a new one. It disarms
		// the flag after 2000 ms, so the second press must come within two seconds.
		task = new TimerTask() {
			@Override
			public void run() {
				isExit = false;
			}
		};
		tExit.schedule(task, 2000);
	
	} else {
		// The second press finishes every page in the shared list, this one included.
		for (int i = 0; i < activityList.size(); i++) {
			if (null != activityList.get(i)) {
				SharedPreferences setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);
				// setAlarm runs once per non-null entry. Because it cancels first and reuses
				// request codes 0 to 3, repeated calls leave the same four alarms.
				boolean isuse = setting.getBoolean("isuse", false);
				if(isuse){
					String time = setting.getString("time", "15:00");
					setAlarm(time);
				}
				activityList.get(i).finish();
				}
			}
		}
	}
	// Back is always consumed, so the system never closes the page by itself. Other keys go to the
	// default handling.
	return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
}
private void setAlarm(String time){
	// Clears any alarms left from an earlier call before the four are set again.
	removeReceive();
	AlarmManager alarm = (AlarmManager)super.getSystemService(ALARM_SERVICE);
	Intent alarmintent = new Intent(MainActivity.this,AlarmReceiver.class);
	alarmintent.setAction("sg.prirarel.alarm");
	alarmintent.putExtra("alarm", 1);
	// The intents differ only in their extras, which do not count when matching PendingIntents.
	// The request codes 0 to 3 keep the four alarms apart, and FLAG_UPDATE_CURRENT replaces the
	// extras of an existing match.
	PendingIntent sender1 = PendingIntent.getBroadcast(MainActivity.this,0, 
	                                       alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
	// Utility.getBetweenTime turns the "HH:mm"-style time and an offset (1, 6, 29 or 89) into a
	// wall-clock trigger. RTC_WAKEUP fires even while the device sleeps.
	alarm.set(AlarmManager.RTC_WAKEUP, Utility.getBetweenTime(time,1), sender1);
	//第二个闹钟
	Intent alarmintent2 = new Intent(MainActivity.this,AlarmReceiver.class);
	alarmintent2.setAction("sg.prirarel.alarm");
	alarmintent2.putExtra("alarm", 2);
	PendingIntent sender2 = PendingIntent.getBroadcast(MainActivity.this,1, 
	                                       alarmintent2, PendingIntent.FLAG_UPDATE_CURRENT);
	alarm.set(AlarmManager.RTC_WAKEUP, Utility.getBetweenTime(time,6), sender2);
    //第三个闹钟
	Intent alarmintent3 = new Intent(MainActivity.this,AlarmReceiver.class);
	alarmintent3.setAction("sg.prirarel.alarm");
	alarmintent3.putExtra("alarm", 3);
	PendingIntent sender3 = PendingIntent.getBroadcast(MainActivity.this,2, 
	                                       alarmintent3, PendingIntent.FLAG_UPDATE_CURRENT);
	alarm.set(AlarmManager.RTC_WAKEUP, Utility.getBetweenTime(time,29), sender3);
	//第四个闹钟
	Intent alarmintent4 = new Intent(MainActivity.this,AlarmReceiver.class);
	alarmintent4.setAction("sg.prirarel.alarm");
	alarmintent4.putExtra("alarm", 4);
	PendingIntent sender4 = PendingIntent.getBroadcast(MainActivity.this,3, 
	                                       alarmintent4, PendingIntent.FLAG_UPDATE_CURRENT);
	alarm.set(AlarmManager.RTC_WAKEUP, Utility.getBetweenTime(time,89), sender4);
	
}
private void removeReceive(){
	AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);
	//第一个闹钟
	Intent alarmintent = new Intent(MainActivity.this,AlarmReceiver.class);
	// No "alarm" extra is set here. Matching ignores extras, so the same action, receiver class
	// and request code are enough to address each alarm that setAlarm set.
	alarmintent.setAction("sg.prirarel.alarm");
	PendingIntent sender1 = PendingIntent.getBroadcast(MainActivity.this,0, 
	                                       alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
	alarm.cancel(sender1);
	//第二个闹钟
	PendingIntent sender2 = PendingIntent.getBroadcast(MainActivity.this,1, 
	                                       alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
	alarm.cancel(sender2);
    //第三个闹钟
	PendingIntent sender3 = PendingIntent.getBroadcast(MainActivity.this,2, 
	                                       alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
	alarm.cancel(sender3);
	//第四个闹钟
	PendingIntent sender4 = PendingIntent.getBroadcast(MainActivity.this,3, 
	                                       alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
	alarm.cancel(sender4);
	
}
/**
 * Maps an integer action code to a name for logging. Codes 3, 4 and any other unlisted value give
 * "UNKNOWN".
 */
public static String actionToString(int action) {
    String typeName;
    switch (action) {
	    case 1:
	        typeName = "ACTION_AUTHORIZING";
	        break;
	    case 2:
	        typeName = "ACTION_GETTING_FRIEND_LIST";
	        break;
	    case 5:
	        typeName = "ACTION_SENDING_DIRECT_MESSAGE";
	        break;
	    case 6:
	        typeName = "ACTION_FOLLOWING_USER";
	        break;
	    case 7:
	        typeName = "ACTION_TIMELINE";
	        break;
	    case 8:
	        typeName = "ACTION_USER_INFOR";
	        break;
	    case 9:
	        typeName = "ACTION_SHARE";
	        break;
	    default:
	        typeName = "UNKNOWN";
	        break;
    }
    return typeName;
}
	
	
	/**
	 * MainActivityReceiver为广播接收器，
	 * 根据广播取消提醒闹钟或关闭主页
	 * 
	 * */
	public class MainActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// As an inner class, the receiver can call this page's removeReceive and finish
			// directly.
			String action = intent.getAction();
			if (action.equals("sg.prirarel.mainactivity")) { 
				// "setting" defaults to true, so a broadcast with this action cancels the alarms;
				// only a broadcast with "isfinish" set also closes this page.
				boolean setting = intent.getBooleanExtra("setting", true);
				if(setting){
					removeReceive();
				}
				// Closing is opt-in, so a broadcast without this extra leaves the page open.
				boolean isfinish = intent.getBooleanExtra("isfinish", false);
				if(isfinish){
					finish();
				}				
			}
		}
	}	

}
