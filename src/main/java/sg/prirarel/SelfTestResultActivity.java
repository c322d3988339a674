/*
 * Shows the score from a self-test, maps it to a level from 0 to 3 with matching advice, and lets
 * the user pick one of four plans before moving on. onCreate reads the score from the launching
 * Intent, findView binds the views and derives the level, and setListener wires the four option
 * rows and two buttons, which all share checkNo. Choices are written to the "self_test"
 * SharedPreferences file. Plans 2 to 4 also save a record through DBHelper and store a start date
 * and a total day count.
 */
package sg.prirarel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import sg.prirarel.dao.DBHelper;
import sg.prirarel.dao.recordBean;
import sg.prirarel.utility.Data;

public class SelfTestResultActivity extends Activity {
	private Button btn,btn_back;
	private TextView tv, tv_text;
	private int score = 0;
	/**
	 * Derived from score in findView; 0 is the weakest band and 3 the strongest.
	 */
	private int level = 0;
	/**
	 * 0 means no option chosen yet; 1 to 4 match the four option rows.
	 */
	private int checkNo=0;
	private LinearLayout lin1,lin2,lin3,lin4;
	private TextView lin_tv1,lin_tv2,lin_tv3,lin_tv4;
	private DBHelper db;
	private recordBean rb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selftestresult);
		// A missing extra gives a score of 0, which falls into level 0.
		score = getIntent().getIntExtra("score", 0);
		// findView must run before setListener, because the listeners attach to views it binds and
		// the confirm handler reads the level it sets.
		findView();
		setListener();
	}

	@Override
	protected void onResume() {
        // Page tracking starts here under this label and is closed with the same label in onPause.
        StatService.onPageStart(this, "性能自测结果");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
        StatService.onPageEnd(this, "性能自测结果");
		super.onPause();
	}
	
	private void setListener(){
		lin1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each row handler sets checkNo and redraws all four markers, so exactly one shows
				// as checked, like a radio group.
				checkNo=1;
				lin_tv1.setBackgroundResource(R.drawable.seltest_cb_true);
				lin_tv2.setBackgroundResource(R.drawable.seltest_cb_false);
				lin_tv3.setBackgroundResource(R.drawable.seltest_cb_false);
				lin_tv4.setBackgroundResource(R.drawable.seltest_cb_false);
			}
		});
		lin2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkNo=2;
				lin_tv1.setBackgroundResource(R.drawable.seltest_cb_false);
				lin_tv2.setBackgroundResource(R.drawable.seltest_cb_true);
				lin_tv3.setBackgroundResource(R.drawable.seltest_cb_false);
				lin_tv4.setBackgroundResource(R.drawable.seltest_cb_false);
			}
		});
		lin3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkNo=3;
				lin_tv1.setBackgroundResource(R.drawable.seltest_cb_false);
				lin_tv2.setBackgroundResource(R.drawable.seltest_cb_false);
				lin_tv3.setBackgroundResource(R.drawable.seltest_cb_true);
				lin_tv4.setBackgroundResource(R.drawable.seltest_cb_false);
			}
		});
		lin4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkNo=4;
				lin_tv1.setBackgroundResource(R.drawable.seltest_cb_false);
				lin_tv2.setBackgroundResource(R.drawable.seltest_cb_false);
				lin_tv3.setBackgroundResource(R.drawable.seltest_cb_false);
				lin_tv4.setBackgroundResource(R.drawable.seltest_cb_true);
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resets the saved question index and score so the test restarts from the
				// beginning.
				SharedPreferences userInfo = getSharedPreferences(
						"self_test", MODE_PRIVATE);
				userInfo.edit().putInt("questionNo", 0).commit();
				userInfo.edit().putInt("score", 0).commit();
				Intent i = new Intent(SelfTestResultActivity.this,
						SelfTestActivity.class);
				startActivity(i);
				finish();
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing chosen, a toast prompts for a plan and the screen stays open.
				if(checkNo==0){
					Toast.makeText(SelfTestResultActivity.this,
							"请选择提升方案!", Toast.LENGTH_SHORT).show();
				}else if(checkNo==1){
					SharedPreferences userInfo = getSharedPreferences(
							"self_test", MODE_PRIVATE);
					// The plan is stored zero-based, so row 1 is plan 0. This branch writes no
					// level, start date or total days.
					userInfo.edit().putInt("plan", checkNo-1).commit();
					userInfo.edit().putBoolean("ismain", true)
							.commit();
					Intent i = new Intent(SelfTestResultActivity.this,
							SexAscensionActivity.class);
					startActivity(i);
					finish();
				}else{
					if(checkNo!=1){
						// Stores the current level together with the chosen row number, not the
						// zero-based plan.
						db=new DBHelper(getApplicationContext());
						rb=new recordBean();
						rb.saveRecord(db, level, checkNo);
					}
					SharedPreferences userInfo = getSharedPreferences(
							"self_test", MODE_PRIVATE);
					userInfo.edit().putInt("level", level).commit();
					userInfo.edit().putInt("plan", checkNo-1).commit();
					userInfo.edit().putBoolean("ismain", true)
							.commit();
					Calendar calendar = Calendar.getInstance();
					// Today's date as year-month-day text marks the first day of the plan.
					String date = new SimpleDateFormat("yyyy-MM-dd")
							.format(calendar.getTime());
					userInfo.edit().putString("firstday", date).commit();
					// Total days depend on both level and plan. For example, score 75 with row 3
					// gives level 2 and plan 2.
					userInfo.edit().putInt(
							"totalday",
							Data.getPlanTotalDay(level, checkNo - 1))
							.commit();
					
					Intent i = new Intent(SelfTestResultActivity.this,
							SexAscensionActivity.class);
					startActivity(i);
					finish();
				}
			}
		});

	}

	private void findView() {
		tv = (TextView) findViewById(R.id.selftestres_tv);
		tv.setText("本次测试分数为：" + score + "分");
		tv_text = (TextView) findViewById(R.id.selftestres_tv1);
        String tv_t;
		// Bands are 80 and up for level 3, 70 to 79 for level 2, 50 to 69 for level 1, and
		// anything lower for level 0. For example, a score of 65 gives level 1.
		if (score >= 80) {
			level = 3;
            tv_t = "这个分值很好，建议使用活力性体能方案，保持强大性体能";
		} else if (score < 80 && score >= 70) {
			level = 2;
            tv_t = "70-80分这个分值不错，建议使用补充性体能方案，快速提升性体能且效果更好";
		} else if (score < 70 && score >= 50) {
			level = 1;
            tv_t = "50-70分这个分值不太理想，建议使用“迅速持久型方案”，快速提升性体能且效果更好";
		} else {
			level = 0;
            tv_t = "1-50分这个分值很不理想，建议使用“全面性体能提升方案”，快速提升性体能且效果最好";
		}
        tv_text.setText(tv_t);
		// These lookups must finish before setListener attaches handlers to them.
		btn = (Button) findViewById(R.id.selftestres_btn);
		btn_back = (Button) findViewById(R.id.title_back);
		lin1=(LinearLayout) findViewById(R.id.selftestres_lin1);
		lin2=(LinearLayout) findViewById(R.id.selftestres_lin2);
		lin3=(LinearLayout) findViewById(R.id.selftestres_lin3);
		lin4=(LinearLayout) findViewById(R.id.selftestres_lin4);
		lin_tv1=(TextView) findViewById(R.id.selftestres_tvrb1);
		lin_tv2=(TextView) findViewById(R.id.selftestres_tvrb2);
		lin_tv3=(TextView) findViewById(R.id.selftestres_tvrb3);
		lin_tv4=(TextView) findViewById(R.id.selftestres_tvrb4);
	}
}
