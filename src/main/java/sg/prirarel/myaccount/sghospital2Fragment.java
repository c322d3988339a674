/*
 * Displays a horizontal gallery of hospital images with a caption below that follows the selected
 * item. onCreateView inflates the layout and keeps it in view. onActivityCreated then looks up the
 * gallery and caption, attaches the adapter and registers the selection listener, in that order,
 * because the later steps use the fields that findViews fills. The caption text is picked from
 * s_img by the selected position.
 */
package sg.prirarel.myaccount;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import sg.prirarel.R;
import sg.prirarel.adpter.SgHospitalGalleryAdapter;

public class sghospital2Fragment extends Fragment {
	private View view;
	private TextView tv;
	private Gallery gallery;
	/**
	 * These captions are indexed directly by gallery position. The adapter must supply no more
	 * than these seven items, or a selection would index past the end of the array.
	 */
	private String s_img[]={"关爱两性健康阳光工程\n广东地区成员单位","深圳市社会保险定点医院\n信用等级AA单位","威之勃男性基因激活疗法\n临床应用单位","中国中医科学院\n不孕不育临床诊疗协作医院","中华男科华南地区\n疑难病会诊定点医院","中华医学会男科分会华南地区\n临床诊疗合作医院","中美男性性心理研究站"};

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_sghospital2, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
		setAdapter();
		setListeners();
	}

	private void setAdapter() {
		gallery.setAdapter(new SgHospitalGalleryAdapter(getActivity()));
	}

	private void setListeners() {
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 gives the first caption. findViews sets that same text up front, so
				// the caption is filled before any selection event arrives.
				tv.setText(s_img[position]);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	private void findViews() {
		gallery = (Gallery) view.findViewById(R.id.sghospital_gallery); 
		tv=(TextView)view.findViewById(R.id.sghospital_tv);
		tv.setText(s_img[0]);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}
}
