/*
 * Shows three hospital-introduction fragments in a ViewPager, with a RadioGroup of three tabs and
 * three title-bar strips kept in step with it. onCreate binds the views, then wires the back and
 * consult buttons, then builds the pager adapter. Checking a tab moves the pager, and the
 * adapter's page callback colours the matching strip and checks the matching tab. The consult
 * button opens WebViewActivity with a url and a title.
 */
package sg.prirarel;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import sg.prirarel.adpter.SghospitalViewPagerAdapter;
import sg.prirarel.myaccount.sghospital1Fragment;
import sg.prirarel.myaccount.sghospital2Fragment;
import sg.prirarel.myaccount.sghospital3Fragment;

public class SgHospitalActivity extends Activity {
	private RadioGroup radioGroup;
	private Button back;
	private ViewPager viewpager;
	private TextView tvzx;
	private TextView radioGroup_titlebar_1;
	private TextView radioGroup_titlebar_2;
	private TextView radioGroup_titlebar_3;
	
	/**
	 * Filled once in initData in tab order, so indices 0 to 2 must match sghospital_rb1 to rb3 and
	 * the page indices used by both listeners.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sghospital);
		// findView must run first, because setListener and initData read the view fields it
		// assigns and would hit null otherwise.
		findView();
		setListener();
		initData();
	}
	
	protected void onResume(){
		// The same page name goes to onPageStart here and to onPageEnd in onPause so StatService
		// can pair the two calls.
		StatService.onPageStart(this, "曙光医院介绍");
		super.onResume();
	}
	protected void onPause(){
		StatService.onPageEnd(this, "曙光医院介绍");
		super.onPause();
	}
	private void initData() {
		fragments.add(new sghospital1Fragment());
		fragments.add(new sghospital2Fragment());
		fragments.add(new sghospital3Fragment());
		SghospitalViewPagerAdapter disfratab = new SghospitalViewPagerAdapter(getFragmentManager(), viewpager, fragments);
		disfratab.setOnExtraPageChangeListener(new SghospitalViewPagerAdapter.OnExtraPageChangeListener() {
			@Override
			public void onExtraPageSelected(int i) {
				// Exactly one title bar is blue and one tab checked, the ones matching the
				// selected page. Any other index leaves them as they are.
				switch (i) {
				case 0:
					radioGroup_titlebar_1.setBackgroundColor(getResources().getColor(R.color.blue));
					radioGroup_titlebar_2.setBackgroundColor(getResources().getColor(R.color.transparent));
					radioGroup_titlebar_3.setBackgroundColor(getResources().getColor(R.color.transparent));
					// RadioGroup.check returns without firing its listener when the id is already
					// checked, so a tab tap that moved the pager does not start another round
					// trip.
					radioGroup.check(R.id.sghospital_rb1);
					break;
				case 1:
					radioGroup_titlebar_1.setBackgroundColor(getResources().getColor(R.color.transparent));
					radioGroup_titlebar_2.setBackgroundColor(getResources().getColor(R.color.blue));
					radioGroup_titlebar_3.setBackgroundColor(getResources().getColor(R.color.transparent));
					radioGroup.check(R.id.sghospital_rb2);
					break;
				case 2:
					radioGroup_titlebar_1.setBackgroundColor(getResources().getColor(R.color.transparent));
					radioGroup_titlebar_2.setBackgroundColor(getResources().getColor(R.color.transparent));
					radioGroup_titlebar_3.setBackgroundColor(getResources().getColor(R.color.blue));
					radioGroup.check(R.id.sghospital_rb3);
					break;
				}
			}
		});
	}
	
	private void setListener(){
		back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Closes only this screen and saves no state.
            	finish();
            }
        });
		
		tvzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent i = new Intent(SgHospitalActivity.this, WebViewActivity.class);
            	// The static flag in MainActivity picks which of two consultation pages is loaded,
            	// and both go in the same url extra.
            	if(MainActivity.b_DeviceID){
					i.putExtra("url", "http://www.hospital-a.example/plus/appswt/?fr=appentry&url=app");
				}else{
					i.putExtra("url", "http://www.clinic-b.example/plus/appswt/?fr=appentry&url=http://www.clinic-b.example/appswt/");
				}
				i.putExtra("title", "在线咨询");
				startActivity(i);
            }
        });
	}
	
	private void findView(){
		radioGroup = (RadioGroup) findViewById(R.id.sghospital_rg);
		// This listener is registered before viewpager is assigned below. It reads that field only
		// when a check changes, which happens after findView returns.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids other than the three tabs are ignored, leaving the page unchanged.
				switch (checkedId) {
				case R.id.sghospital_rb1:
					viewpager.setCurrentItem(0);
					break;
				case R.id.sghospital_rb2:
					viewpager.setCurrentItem(1);
					break;
				case R.id.sghospital_rb3:
					viewpager.setCurrentItem(2);
					break;
				}
			}
		});
		viewpager = (ViewPager) findViewById(R.id.sghospital_viewpager);
		radioGroup_titlebar_1 = (TextView) findViewById(R.id.sghospital_rb1_titleck1);
		radioGroup_titlebar_2 = (TextView) findViewById(R.id.sghospital_rb2_titleck2);
		radioGroup_titlebar_3 = (TextView) findViewById(R.id.sghospital_rb3_titleck3);
		tvzx = (TextView) findViewById(R.id.sghospital_btn);
		back = (Button) findViewById(R.id.title_back);
	}

}
