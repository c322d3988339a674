/*
 * Edits a reminder switch and a time, both kept in the "setting" preferences under "isuse" and
 * "time". onResume reloads both each time the screen shows, with defaults off and "15:00". Picking
 * a time saves it at once. Turning the switch on also saves the time shown, and turning it off
 * sends a "setting" broadcast on the "sg.prirarel.mainactivity" action.
 */
package sg.prirarel;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mobstat.StatService;

import java.util.Calendar;

public class MySetting extends Activity {
	private CheckBox cb;
	private RelativeLayout rl;
	private TextView tv_time;
	private Button btn_back;
	private SharedPreferences userInfo;
	/**
	 * Mirrors the stored "isuse" and is reloaded in onResume; the checkbox click toggles based on
	 * this flag, not on the checkbox's own state.
	 */
	private boolean isuse=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysetting);
		userInfo=getSharedPreferences("setting", MODE_PRIVATE);
		findViews();
		setListeners();
	}
	private void setListeners() {
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens at the current hour and minute in 24-hour mode, not at the
				// stored time.
				Calendar can=Calendar.getInstance();
				TimePickerDialog t=new TimePickerDialog(MySetting.this, new TimePickerDialog.OnTimeSetListener() {
	
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
						// Only minutes get padded: 9 and 7 give "9:07", and the hour keeps one
						// digit.
						String min=String.valueOf(minute);
						if(min.length()==1){
							min="0"+min;
						}
						tv_time.setText(hourOfDay + ":" + min);	
						// Saved whatever the switch state is, so a time picked while the switch is
						// off is kept for later.
						userInfo.edit().putString("time", hourOfDay + ":" + min).commit();
					}
				}, can.get(Calendar.HOUR_OF_DAY), can.get(Calendar.MINUTE), true);
				t.show();
			}
		});
	}
	
	private void findViews() {
		cb=(CheckBox) findViewById(R.id.mysetting_cb_kaiguang);
		rl=(RelativeLayout) findViewById(R.id.mysetting_rela2);
		tv_time=(TextView) findViewById(R.id.mysetting_tv_time);
		btn_back=(Button) findViewById(R.id.title_back);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isuse){
					// The checked state is set directly from the flag, so the box always matches
					// the stored value.
					cb.setChecked(true);	
					isuse=true;
					userInfo.edit().putBoolean("isuse", true).commit();
					// Stores the time now on screen, which is the stored or default time unless
					// one was just picked.
					userInfo.edit().putString("time", tv_time.getText().toString()).commit();
					
				}else{
					cb.setChecked(false);
					isuse=false;
					userInfo.edit().putBoolean("isuse", false).commit();
					// Only switching off broadcasts; switching on sends nothing.
					Intent intent = new Intent("sg.prirarel.mainactivity");	
					intent.putExtra("setting", true);
					sendBroadcast(intent);
				}
			}
		});
		
		
	}
	@Override
	protected void onResume() {
		StatService.onPageStart(this, "设置");
		isuse=userInfo.getBoolean("isuse", false);
		tv_time.setText(userInfo.getString("time", "15:00"));
		if(isuse){			
			cb.setChecked(true);	
		}else{
			cb.setChecked(false);
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "设置");
		super.onPause();
	}

}
