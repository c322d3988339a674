/*
 * Shows the introduction of one plan, whose name arrives as the "name" intent extra. onCreate
 * looks up the views and then calls firstSet. firstSet turns the name into a plan index from 0 to
 * 3 and fills in the core text, the rating and the user counts for that plan. It then builds two
 * fragments that carry that index and hands them, with the radio group, to FragmentTabHostAdapter,
 * which swaps them inside planintroduce_framlay. StatService page tracking opens in onResume and
 * closes in onPause.
 */
package sg.prirarel;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import sg.prirarel.adpter.FragmentTabHostAdapter;
import sg.prirarel.introduce.PlanIntroduceFragment1;
import sg.prirarel.introduce.PlanIntroduceFragment2;

/**
 * 方案介紹
 */
public class PlanIntroduceActivity extends Activity{
	/**
	 * Order matters: index 0 is the PlanIntroduceFragment1 and index 1 is the
	 * PlanIntroduceFragment2, and the adapter's callback index is matched to rb1 and rb2 by that
	 * position.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();// 頁卡內容view
	/** 標題欄控件 */
	private Button btn_back;
	/** 中間內容 */
	// 方案名稱
	private TextView tv_name;
	// 方案核心
	private TextView tv_hx;
	// 評分
	private RatingBar rating;
	// 人數
	private TextView tv_mancount;
	/** 切換綱要 */
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioGroup rg;// 切換

	private String name;
	
	/**
	 * Stays 0 when the name matches none of the four plans, so both fragments then get plan 0
	 * while only tv_name is changed in the header.
	 */
	private int plan=0;//接收到的方案名稱轉換成數字存儲

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_planintroduce);
		// 获取得到的方案名称
		name = getIntent().getStringExtra("name");
		// Must run before firstSet, because firstSet writes into the views found here and passes
		// rg to the adapter.
		findViews();
		// 更改內容
		firstSet();
		// 设置触发事件
		setListeners();
	}

	
	
	
	@Override
	protected void onResume() {
		StatService.onPageStart(this, "方案介绍");
		super.onResume();
	}




	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "方案介绍");
		super.onPause();
	}




	private void setListeners() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void firstSet() {
		//设置中间的文字
		tv_name.setText(name);
		// The names are compared exactly, one after another; for example "迅速持久型方案" gives plan=1,
		// the core text for exercise plus diet, and a rating of 4 stars.
		if (name.equals("全面提升型方案")) {
			plan=0;
			tv_hx.setText("方案核心:性体能三步唤醒法");
			rating.setRating(5);
			tv_mancount.setText("使用人数:3202人\n点评人数:2531人");
		}else {
			if (name.equals("迅速持久型方案")) {
				plan=1;
				tv_hx.setText("方案核心:运动法+饮食法");
				rating.setRating(4);
				tv_mancount.setText("使用人数:5112人\n点评人数:4890人");
			}else{
				if (name.equals("活力性体能方案")) {
					plan=2;
					tv_hx.setText("方案核心:运动法");
					rating.setRating(3);
					tv_mancount.setText("使用人数:4632人\n点评人数:4208人");
				}else{
					if (name.equals("补充性体能方案")) {
						plan=3;
						tv_hx.setText("方案核心:饮食法");
						rating.setRating(2);
						tv_mancount.setText("使用人数:2653人\n点评人数:2336人");
					}
				}
			}
		}

		// 两个Fragment
		PlanIntroduceFragment1 fgt1 = new PlanIntroduceFragment1();
		// The index is set before the fragment is added and before the adapter exists, so each
		// fragment already knows its plan when it is first shown.
		fgt1.setplan(plan);
		fragments.add(fgt1);
		
		PlanIntroduceFragment2 fgt2 = new PlanIntroduceFragment2();
		fgt2.setplan(plan);
		fragments.add(fgt2);
		
		// 调用FragmentTabHostAdapter进行Fragment的切换
		FragmentTabHostAdapter disfratab = new FragmentTabHostAdapter(
				PlanIntroduceActivity.this, fragments,
				R.id.planintroduce_framlay, rg);
		// 监听点击切换监听
		disfratab
				.setOnRgsExtraCheckedChangedListener(new FragmentTabHostAdapter.OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
						// Mirrors the adapter's fragment index onto the radio buttons (0 checks
						// rb1, 1 checks rb2, anything else is ignored), so the checked tab stays
						// in step with the fragment shown.
						switch (index) {
						case 0:
							rb1.setChecked(true);
							break;
						case 1:
							rb2.setChecked(true);
							break;

						default:
							break;
						}
					}
				});
	}

	private void findViews() {
		tv_name=(TextView) findViewById(R.id.planintroduce_name);
		tv_hx=(TextView) findViewById(R.id.planintroduce_hexin);
		rating=(RatingBar) findViewById(R.id.planintroduce_rating);
		tv_mancount=(TextView) findViewById(R.id.planintroduce_mancount);
		
		rb1=(RadioButton) findViewById(R.id.planintroduce_rb1);
		rb2=(RadioButton) findViewById(R.id.planintroduce_rb2);
		btn_back=(Button) findViewById(R.id.title_back);
		//切换
		rg=(RadioGroup) findViewById(R.id.planintroduce_rg);
	}

}
