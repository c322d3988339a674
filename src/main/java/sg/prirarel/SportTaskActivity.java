/*
 * Runs one timed exercise task whose length in minutes comes from TaskData for the self-test
 * level, and counts it down by one each minute. A Timer thread posts a message every 60 s to the
 * handler, which updates the text and marks the task done at zero. Progress is written to the
 * sport_info preferences and to the database through recordBean. On a same-day return, onResume
 * restores the remaining minutes and, after a recorded pause, adds time according to the pause
 * length.
 */
package sg.prirarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import sg.prirarel.TaskText.Sport;
import sg.prirarel.TaskText.TaskData;
import sg.prirarel.dao.DBHelper;
import sg.prirarel.dao.recordBean;

public class SportTaskActivity extends Activity{
	
	private Sport sport_tadk;
	private DBHelper db;
	private recordBean rb;
	
	private TextView tv_title;
	private ImageView img;
	private TextView tv_sportpart;
	private TextView tv_text;
	private TextView tv_time;
	private Button btn;
	private Button btn_back;
	
	private String today;
	private Timer timer=null;
	private int level;
	/**
	 * 0 means stopped or paused, 1 means counting down and 2 means finished. The start button and
	 * the back handling branch on it.
	 */
	private int SportState=0;
	private int todaystate=0;
	private int sporttime;
	
	/**
	 * True while a countdown runs and after it finishes. Back asks for confirmation only when this
	 * is true and SportState is not 2.
	 */
	private boolean istodaysatrt=false;
	private SharedPreferences userInfo;
	private SharedPreferences sportinfo;
	private String name;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sporttask);
		// The launching intent must carry extras with a name key, because getExtras returns null
		// when there are none.
		name=this.getIntent().getExtras().getString("name");
		// A value of 2 marks today's task as already done, which disables the button in onResume
		// and in the click handler.
		todaystate=this.getIntent().getIntExtra("state", 0);
		TaskData td=new TaskData();
		sport_tadk=td.getSportTaskText(name);
		userInfo = this.getSharedPreferences("self_test",
				MODE_PRIVATE);
		// Level defaults to 0 when no self-test result is stored. It sets the starting minutes in
		// firstSet and in the restart case of setDialog.
		level = userInfo.getInt("level", 0);
		findViews();
		// firstSet runs after findViews and sets sportinfo and today, which onResume reads right
		// after onCreate.
		firstSet();
		setListeners();
	}
	protected void onResume(){
		super.onResume();
		StatService.onPageStart(this, "运动界面");
		// Registered here and removed in onPause, so Home presses are caught only while the screen
		// is in front.
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
		if(todaystate==2){
			btn.setClickable(false);
			btn.setText("我已完成任务");
			btn.setBackgroundColor(getResources().getColor(R.color.blue_btn_gray));
			btn.setTextColor(getResources().getColor(R.color.black));
			tv_time.setText(0+"分钟");
		}else if(SportState!=1){
			// A running countdown (state 1) keeps its minutes; saved progress is not read over it.
		    Calendar calendar = Calendar.getInstance();
		    Date date=calendar.getTime();
		    // Saved progress is used only when it was written today. On a new day the level-based
		    // minutes from firstSet are kept.
		    String gettoday=sportinfo.getString("pauseday", "");
			if(today.equals(gettoday)){
				sporttime=sportinfo.getInt("sporttime", 0);
				int sportstate=sportinfo.getInt("sportstate", 0);
				if(sportstate==2){
					SportState=sportstate;
					btn.setText("我已完成任务");
					btn.setClickable(false);
					tv_time.setText("0分钟");
				}else{
					if(sportstate!=2){
						btn.setText("继续任务");
						SportState=0;
					}					
					String getpausetime=sportinfo.getString("pausetime", "");
					if(sportinfo.getBoolean("ispause", false)){
						// The flag is cleared before the bonus is applied so the extra time is
						// granted once per pause.
						sportinfo.edit().putBoolean("ispause", false).commit();
						int mins=0;
						try {
							SimpleDateFormat sim=new SimpleDateFormat("yyyy-MM-dd HH:mm");
							java.util.Date dt=sim.parse(getpausetime);
							// Counts whole minutes between the saved pause and now, truncated:
							// paused at 10:05 and back at 10:50 gives 45. A parse failure leaves
							// 0, so no time is added.
							Long between = (date.getTime() - dt.getTime());   
							mins = (int) (between / 1000 / 60);
						} catch (ParseException e) {
							e.printStackTrace();
						} 
						setDialog(mins);
					}
					if(sportstate==1){
						btn.setText("继续任务");
					}
					tv_time.setText(sporttime+"分钟");
				}
				
			}else{
				istodaysatrt=false;
			}
		}
	}
	protected void onPause(){
		StatService.onPageEnd(this, "运动界面");
        unregisterReceiver(mHomeKeyEventReceiver);
		super.onPause();
	}
	
	private void setBack(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle("您确定要暂停训练吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{
				setTimePause();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(istodaysatrt&&SportState!=2){
				setBack();
			}else{
				// Set even when no countdown ran, so the next same-day resume measures from the
				// stored pausetime.
				sportinfo.edit().putBoolean("ispause", true).commit();
				finish();
				Intent i = new Intent(SportTaskActivity.this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		}
		// Back is always consumed here, so the default finish does not run on top of the branches
		// above.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	protected void onDestroy(){
		if(timer!=null){
			timer.cancel();
		}
		super.onDestroy();
	}
	private void setListeners(){
		btn_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(istodaysatrt&&SportState!=2){
					setBack();
				}else{
					sportinfo.edit().putBoolean("ispause", true).commit();
					finish();
					Intent i = new Intent(SportTaskActivity.this, MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(todaystate!=2){
					if(SportState==0){//go
						istodaysatrt=true;
						// A cancelled Timer cannot be scheduled again, so each start makes a new
						// daemon Timer.
						timer=new Timer(true);
						TimerTask task = new TimerTask() {		
							@Override
							public void run() {
								Message message=new Message();
								message.what=1;
								// TimerTask runs off the main thread, so the tick goes to the
								// handler, which updates the views on the main thread.
								handler.sendMessage(message);
								
							}
						};
						// The first tick comes one minute after the press, then one per minute.
						timer.schedule(task, 60000, 60000);
						btn.setText("暂停任务");
						SportState=1;
					}else if(SportState==1){
						istodaysatrt=false;
						// setTimePause runs while SportState is still 1, so 1 is the state saved
						// to preferences.
						setTimePause();
						SportState=0;
						btn.setText("继续任务");
						timer.cancel();
					}
				}
			}
		});
	}
	private void setTimePause(){
		rb.updateSport(db, 1,today);
		Calendar calendar = Calendar.getInstance();
	    Date date=calendar.getTime();
    	// Minute precision matches the parse pattern in onResume, so the pause length is counted
    	// in whole minutes.
    	SimpleDateFormat sim=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String pausetime=sim.format(date);
        sportinfo.edit().putString("pauseday", today).commit();
        sportinfo.edit().putString("pausetime", pausetime).commit();
        sportinfo.edit().putInt("sporttime", sporttime).commit();
        sportinfo.edit().putInt("sportstate", SportState).commit();
        sportinfo.edit().putBoolean("ispause", true).commit();
        if(timer!=null){
        	timer.cancel();
        }
	}
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what==1){
				sporttime--;
				tv_time.setText(sporttime+"分钟");
				// At zero the task is finished: the timer stops, both states become 2, and the
				// saved entries hold 0 minutes with ispause false. A later resume then shows the
				// task done without granting bonus time. For example, 30 starting minutes reach
				// here after about 30 ticks.
				if(sporttime==0){
					timer.cancel();				
					btn.setText("我已完成任务");
					btn.setBackgroundColor(getResources().getColor(R.color.blue_btn_gray));
					btn.setTextColor(getResources().getColor(R.color.black));					
					todaystate=2;
					SportState=2;
					Calendar calendar = Calendar.getInstance();
				    Date date=calendar.getTime();
			    	SimpleDateFormat sim=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			        String pausetime=sim.format(date);
			        sportinfo.edit().putString("pauseday", today).commit();
			        sportinfo.edit().putString("pausetime", pausetime).commit();
			        sportinfo.edit().putInt("sporttime", 0).commit();
			        sportinfo.edit().putInt("sportstate", SportState).commit();
			        sportinfo.edit().putBoolean("ispause", false).commit();
					rb.updateSport(db, 2, today);
					istodaysatrt=true;
				}
			}
		}
	};
	
	private void firstSet(){
		sportinfo=this.getSharedPreferences("sport_info", MODE_PRIVATE);
		db=new DBHelper(getApplicationContext());
		rb=new recordBean();
		Calendar calendar = Calendar.getInstance();
	    today = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		tv_title.setText(name);
		img.setBackgroundResource(sport_tadk.getImg_id());
		tv_sportpart.setText(sport_tadk.getSportpart());
		tv_text.setText(sport_tadk.getText());
		TaskData td=new TaskData();
		// The start value depends only on level, and onResume may replace it with saved same-day
		// minutes.
		sporttime=td.getSportTime(level);
		tv_time.setText(sporttime+"分钟");
	}
	
	private void findViews(){
		btn_back=(Button) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.sportask_title);
		img = (ImageView) findViewById(R.id.sportask_img);
		tv_sportpart = (TextView) findViewById(R.id.sportask_tv1);
		tv_text = (TextView) findViewById(R.id.sportask_tv2);
		tv_time = (TextView) findViewById(R.id.sporttask_time);
		btn = (Button) findViewById(R.id.sporttask_btn);
	}
	/**
	 * Pauses under 10 minutes change nothing. From 10 to 29 minutes it adds 10, from 30 to 59 adds
	 * 20, from 60 to 179 adds 30, and from 180 on restarts at the level's minutes. For example, 12
	 * minutes left after a 45 minute pause becomes 32. Both buttons only close the dialog because
	 * the change is already applied.
	 */
	private void setDialog(int m){
		if(m>=10){
			String mes="";
			if(m<30){
				sporttime=sporttime+10;
				mes="运动时间加10分钟！";
			}
			else if(m<60){
				sporttime=sporttime+20;
				mes="运动时间加20分钟！";
			}
			else if(m<180){
				sporttime=sporttime+30;
				mes="运动时间加30分钟！";
			}
			else{
				sporttime=new TaskData().getSportTime(level);
				mes="重新开始！";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(SportTaskActivity.this)
			.setMessage(mes);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		}
	}
	private BroadcastReceiver mHomeKeyEventReceiver= new BroadcastReceiver() {
	    String SYSTEM_REASON = "reason";
	    String SYSTEM_HOME_KEY = "homekey";
	    String SYSTEM_HOME_KEY_LONG = "recentapps";
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
	            String reason = intent.getStringExtra(SYSTEM_REASON);
	            // A Home press arrives as a CLOSE_SYSTEM_DIALOGS broadcast with reason "homekey".
	            // It pauses an unfinished task the same way the pause button does.
	            if (TextUtils.equals(reason, SYSTEM_HOME_KEY) && todaystate!=2 && SportState!=2) {
	                //表示按了home键,程序到了后台
	            	setTimePause();
	            	// After the save, state 0 lets the button start the countdown again from the
	            	// saved minutes.
	            	SportState=0;
	            } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
	                //表示长按home键,显示最近使用的程序列表
	            }
	        }
	    }
	}; 

}
