/*
 * Shows the introduction text for one of four plans. setplan must be called before the fragment
 * reaches onActivityCreated, because findViews reads plan there to pick the fixed text and hide
 * layouts. For each plan value 0–3, three of the four layouts are hidden.
 */
package sg.prirarel.introduce;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import sg.prirarel.R;

public class PlanIntroduceFragment1 extends Fragment{
	private View view;
	private TextView tv;
	private LinearLayout lin1,lin2,lin3,lin4;
	/**
	 * Values outside 0–3 leave the inflated text and all four layouts unchanged.
	 */
	private int plan=0;//0-3对应四个计划
	public void setplan(int i){
		plan=i;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_introduce1, null);
		return view;
		
	}
@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	findViews();
}
/**
 * The views are looked up after onCreateView has set view. The layout that stays visible matches
 * the plan: 0 keeps lin1 and 3 keeps lin4.
 */
private void findViews() {
	tv = (TextView) view.findViewById(R.id.introduce1_tv);
	lin1 = (LinearLayout) view.findViewById(R.id.introduce1_lin1);
	lin2 = (LinearLayout) view.findViewById(R.id.introduce1_lin2);
	lin3 = (LinearLayout) view.findViewById(R.id.introduce1_lin3);
	lin4 = (LinearLayout) view.findViewById(R.id.introduce1_lin4);
	if(plan==0){
		tv.setText("性体能三步唤醒疗法将中医、西医、吐纳、导引等医学、养生学内容经过科学融合，集临床检查、中西医治疗、康复训练、体能锻炼于一体，对提高男性性功能障碍治疗的有效率、降低其复发率效果明显。");
		lin2.setVisibility(View.GONE);
		lin3.setVisibility(View.GONE);
		lin4.setVisibility(View.GONE);
	}else if(plan==1){
		tv.setText("能改善身体柔韧性、提升耐力、锻炼核心肌群的方法，就对性爱 有好处。”英国生命健康和健美协会注册私人教练本·琼斯告诉英国《男性健康》杂志。他设计了一组提升性表现的锻炼法，以提高性爱质量；配合饮食法提供健康饮食以补充体力和增强性能力，让性体能活力四射。");
		lin1.setVisibility(View.GONE);
		lin3.setVisibility(View.GONE);
		lin4.setVisibility(View.GONE);
	
	}else if(plan==2){
		tv.setText("能改善身体柔韧性、提升耐力、锻炼核心肌群的方法，就对性爱 有好处。英国生命健康和健美协会注册私人教练本·琼斯告诉英国《男性健康》杂志。他设计了一组提升性表现的锻炼法，以提高性爱质量。");
		lin1.setVisibility(View.GONE);
		lin2.setVisibility(View.GONE);
		lin4.setVisibility(View.GONE);
	}else if(plan==3){
		tv.setText("健康对于我们每个人来说非常重要，尤其是男性健康，健康饮食也是保证男人健康的重要元素。夫妻生活跟饮食有密切关系。从饮食提高性生活质量，性功能在很大程度上依靠于心血管系统和神经系统的传送。健康食物让它们保持畅通，而垃圾食品则让“线路”堵塞。所以，选择食物要“上下兼顾”。");
		lin1.setVisibility(View.GONE);
		lin2.setVisibility(View.GONE);
		lin3.setVisibility(View.GONE);
	}
}

}
