/*
 * Loads a paged list of replies for a plan-specific article id over HTTP POST using xUtils, and
 * shows them in a CustomListView through IntroduceAdapter. onActivityCreated sets s_id from plan,
 * requests page 0 as a first load, then wires pull-to-refresh and load-more. Each request carries
 * one of three mode flags, and these decide how the success and failure callbacks change the list,
 * the footer state and s_page. reply_list is shared with the adapter: refresh clears it in place
 * and load-more appends to it.
 */
package sg.prirarel.introduce;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.prirarel.R;
import sg.prirarel.adpter.IntroduceAdapter;
import sg.prirarel.dao.Introduce;
import sg.prirarel.utility.Utility;
import sg.prirarel.widget.CustomListView;

public class PlanIntroduceFragment2 extends Fragment {
	private View view;
	private LinearLayout lin;
	private ProgressBar progress;
	private TextView loading_tv;
	/**
	 * s_id keeps its initial value unless findViews maps plan 0–3. s_page holds the last page
	 * requested.
	 */
	private String s_id="225";private List<Introduce> reply_list = new ArrayList<Introduce>();private int s_page = 0;

	/**
	 * setplan must run before onActivityCreated, because findViews reads plan there.
	 */
	private int plan = 0;// 0-3对应四个计划

	public void setplan(int i) {
		plan = i;
	}

	private CustomListView listview;
	private HttpUtils http;
	private IntroduceAdapter postadapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_introduce2, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
		// The first load runs before the listeners are set, so it uses the isfirst path, which
		// creates the adapter.
		getjson(s_page,true,false,false);
		
		setListeners();
	}
	private void setListeners() {
        // 下拉刷新和加载更多
        listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
            public void onRefresh() {
                // A refresh asks for page 0, but s_page is reset only when the refresh succeeds.
                getjson(0,false, false, true);
            }
        });

        listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                // s_page is incremented before the request so it names the page being fetched. On
                // failure it is decremented back, so s_page 2 requests 3 and falls back to 2 if
                // that fails.
                getjson(++s_page,false, true, false);
            }
        });

	}
	/**
	 * i is the page number. Pages hold 10 rows, which matches the replycount < 10 check that
	 * detects the last page.
	 */
	private void getjson(int i, final boolean isfirst, final boolean isloadmore, final boolean isupdate) {
		// A new HttpUtils is stored in the field for each request, and uploadMethod sends through
		// it.
		http = new HttpUtils();
		String uploadHost="http://api.example/plus/api/api.php?dopost=forum_article_detail";
		RequestParams params = new RequestParams();
		params.addBodyParameter("limit","10");
		params.addBodyParameter("id",s_id);
		params.addBodyParameter("page",i+"");
		uploadMethod(params,uploadHost,isfirst,isloadmore,isupdate);
	}
	public void uploadMethod(RequestParams params, String uploadHost, final boolean isfirst, final boolean isloadmore, final boolean isupdate) {
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						 
						try {
							jsonObject = new JSONObject(responseInfo.result);
							
							// The loading overlay is hidden as soon as the body parses as JSON,
							// before status is checked.
							lin.setVisibility(View.GONE);
							int status=jsonObject.getInt("status");
							if(status==1){
								JSONObject detail=jsonObject.getJSONObject("data");
									//replylist
									JSONArray replylist=detail.getJSONArray("reply");
									int replycount=replylist.length();
								 
									
									
									// The list is emptied in place because the adapter holds this
									// same list object. Load-more is turned back on in case the
									// last page had turned it off.
									if(isupdate){//isUpdate（刷新）
										listview.setCanLoadMore(true);
										for (int i = reply_list.size() - 1; i >= 0; i--) {
											reply_list.remove(i);
										}
									}
									for(int j=0;j<replycount;j++){
										JSONObject r_object=replylist.getJSONObject(j);
										r_object.getString("id");
										String r_content = r_object.getString("content");
										String r_createtime = r_object.getString("createtime");
										// The raw createtime is passed through Utility.getTime
										// before it is displayed.
										r_createtime = Utility.getTime(r_createtime);
										String r_uname = r_object.getString("uname");
										String r_upic = r_object.getString("upic");
										String tagsgroup=r_object.getString("tagsgroup");
										Introduce postreply = new Introduce(r_upic, r_uname,tagsgroup, r_content, r_createtime);
										reply_list.add(postreply);
									}
									
									// Only a first load creates the adapter. The other modes
									// refresh it with notifyDataSetChanged and end the list's
									// loading state.
									if(isfirst){// 第一次加载
										postadapter = new IntroduceAdapter(getActivity(),reply_list);
										listview.setAdapter(postadapter);
									}else if(isloadmore){// 加载更多
										
										listview.onLoadMoreComplete();
										postadapter.notifyDataSetChanged();
									}else if(isupdate){// 更新
										
										postadapter.notifyDataSetChanged();
										listview.onRefreshComplete();
										s_page = 0;// 下拉刷新，更新了page
									}
									// A page with fewer than 10 replies, for example 7, is taken
									// as the last one and load-more is turned off.
									if(replycount<10){
                                        listview.setCanLoadMore(false);
									}
								}else{
									// A status other than 1 is handled like a network failure for
									// each mode.
									if(isfirst){// 第一次加载
										loadingfail();
									}else if(isloadmore){// 加载更多
										
										listview.onLoadMoreComplete();
										// 加载更多失败，page--
										s_page--;
									}else if(isupdate){// 更新
										listview.onRefreshComplete();
									}
								}
						} catch (JSONException e) {
							// A body that cannot be parsed is handled the same way as a failed
							// request.
							if(isfirst){// 第一次加载
								loadingfail();
							}else if(isloadmore){// 加载更多
								
								listview.onLoadMoreComplete();
								// 加载更多失败，page--
								s_page--;
							}else if(isupdate){// 更新
								listview.onRefreshComplete();
							}
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The footer or header spinner is ended, and a failed load-more rolls
						// s_page back.
						if(isfirst){// 第一次加载
							loadingfail();
						}else if(isloadmore){// 加载更多
							
							listview.onLoadMoreComplete();
							// 加载更多失败，page--
							s_page--;
						}else if(isupdate){// 更新
							listview.onRefreshComplete();
						}
					}
				});
	}
	
	/**
	 * Shows the overlay with a retry message. Tapping it repeats a first load with the current
	 * s_page.
	 */
	private void loadingfail() {
		lin.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		loading_tv.setText("网络不给力，请点击重新加载");
		lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress.setVisibility(View.VISIBLE);
				loading_tv.setText("加载中...");
				getjson(s_page,true, false, false);
			}
		});
	}


	private void findViews() {
		listview=(CustomListView) view.findViewById(R.id.introduce2_listview);
	    listview.setDivider(null);
		lin = (LinearLayout) view.findViewById(R.id.loading);
		progress = (ProgressBar) view.findViewById(R.id.loading_progress);
		loading_tv = (TextView) view.findViewById(R.id.loading_tv);
		// Maps plan 0–3 to the article id sent as the "id" parameter.
		if(plan==0){
			s_id="222";
		}else if(plan==1){
			s_id="223";
		}else if(plan==2){
			s_id="224";
		}else if(plan==3){
			s_id="225";
		}
	}

}
