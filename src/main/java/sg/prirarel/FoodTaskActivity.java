/*
 * Shows the detail screen for one diet task, picked by the "name" extra, or a fixed
 * hospital-service info page when that name equals one specific title. For a diet task, firstSet
 * loads the title, image and text from TaskData and opens the database, and then setListener lets
 * the user mark the task done exactly once. Marking it done changes the state from 0 to 2, writes
 * 2 for today's date through updateFood and greys out the button. The title-bar back button and
 * the hardware back key both finish this screen and bring MainActivity to the front. onResume and
 * onPause bracket the StatService page timing under one page name.
 */
package sg.prirarel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import sg.prirarel.TaskText.Food;
import sg.prirarel.TaskText.TaskData;
import sg.prirarel.dao.DBHelper;
import sg.prirarel.dao.recordBean;

public class FoodTaskActivity extends Activity{
	private recordBean rb;
	private DBHelper db;
	private Button btn_back,btn;
	private ImageView img;
	private TextView tv_title,tv_text,tv_titlebar;
	private final String huanxing="性体能三步唤醒疗法是由中华医学会男科会多名教授及示例医院权威专家，根据多年临床经验针对男性性功能障碍总结而出的一套综合系统疗法。\n"
			+"性体能三步唤醒疗法将中医、西医、吐纳、导引等医学、养生学内容经过科学融合，集临床检查、中西医治疗、康复训练、体能锻炼于一体，对提高男性性功能障碍治疗的有效率、降低其复发率效果明显。\n\n"
			+"由中华医学会男科会多名教授及示例医院权威专家研发\n"
			+"医院地址：示例市示例区示例路1号\n\n"
			+"联系电话：000-00000000\n\n";
	private String Foodname,today;
	/**
	 * Task state: 0 means not done and 2 means done. It comes from the "state" extra and is set to
	 * 2 after the first click, so later clicks do nothing.
	 */
	private int foodstate = 0;
	private Food food = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foodtask);
		Foodname = getIntent().getStringExtra("name");
		foodstate = getIntent().getIntExtra("state", 0);
		findView();
		if(Foodname.equals("性体能三步唤醒疗法医学检查内容")){
			setHospital();
		}else{
			// firstSet must run before setListener, because the click handler uses db, rb and
			// today, which only firstSet assigns.
			firstSet();
			setListener();
		}
	}
	
	private void setHospital() {
		tv_titlebar.setText("唤醒法服务");
		tv_title.setText(Foodname);
		img.setVisibility(View.GONE);
		tv_text.setText(huanxing);
		btn.setText("了解更多专业知识");
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(FoodTaskActivity.this, WebViewActivity.class);
				// The static flag MainActivity.b_DeviceID picks which of two consultation URLs the
				// web view opens.
				if(MainActivity.b_DeviceID){
					i.putExtra("url", "http://www.partner-site.example/plus/appswt/?fr=partnerapp&url=app");
				}else{
					i.putExtra("url", "http://www.app-site.example/plus/appswt/?fr=appsite&url=http://www.app-site.example/appswt/");
				}
				i.putExtra("title", "在线咨询");
				startActivity(i);
				// Finishing here means leaving the web view does not return to this info page.
				finish();
			}
		});
	}

	private void setListener() {
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(foodstate == 0){
					// Stores state 2 under today's date string, so the done mark applies only to
					// the current day.
					rb.updateFood(db,2,today);
					btn.setClickable(false);
					btn.setBackgroundColor(getResources().getColor(R.color.blue_btn_gray));
					btn.setTextColor(getResources().getColor(R.color.black));
					foodstate = 2;
				}
			}
		});
	}
	
	private void firstSet(){
		Calendar calendar = Calendar.getInstance();
		// today is formatted as yyyy-MM-dd, which is the date key passed to updateFood.
		this.today = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		db = new DBHelper(getApplicationContext());
		rb = new recordBean();
		TaskData td = new TaskData();
		food = td.getS_FoodText(Foodname);
		tv_title.setText(Foodname);
		img.setBackgroundResource(food.getImg_id());
		tv_text.setText(food.getText());
		// A task that arrives already done gets the greyed-out look at once, and the click
		// handler's state check ignores any further taps.
		if(foodstate == 2){
			btn.setClickable(false);
			btn.setBackgroundColor(getResources().getColor(R.color.blue_btn_gray));
			btn.setTextColor(getResources().getColor(R.color.black));
		}
	}

	private void findView() {
		btn_back = (Button) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.foodtask_title);
		img = (ImageView) findViewById(R.id.foodtask_img);
		btn = (Button) findViewById(R.id.sporttask_btn);
		tv_text = (TextView) findViewById(R.id.foodtask_tv2);
		tv_titlebar = (TextView) findViewById(R.id.foodtask_titlebar);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(FoodTaskActivity.this, MainActivity.class);
				// CLEAR_TOP removes any activities above an existing MainActivity, so the user
				// returns to it rather than stacking a new copy.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			Intent i = new Intent(FoodTaskActivity.this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		// Returns true for the back key because the key is fully handled above, which stops the
		// default back action from running as well.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	protected void onResume() {
		StatService.onPageStart(this, "饮食任务");
		super.onResume();
	}

	protected void onPause() {
		StatService.onPageEnd(this, "饮食任务");
		super.onPause();
	}
}
