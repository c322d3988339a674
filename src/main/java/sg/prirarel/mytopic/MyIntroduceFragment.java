/*
 * Lists the signed-in user's forum replies in a pull-to-refresh list with paging. Every request
 * goes through getjson, which reads the uid saved in the logmes preferences and posts the page,
 * limit and forum parameters. uploadMethod then sends the request, and its callback updates the
 * shared myreplylist, adapter, s_page and loading panel. There are three modes: the first load
 * builds the adapter, a refresh reloads page 0 and replaces the list, and load-more appends the
 * next page.
 */
package sg.prirarel.mytopic;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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

/** 
 * MyIntroduceFragment 我的帖子回复fragment
 */
public class MyIntroduceFragment extends Fragment {
	private View view;
	private CustomListView listview;
	private List<Introduce> myreplylist = new ArrayList<Introduce>();
	private IntroduceAdapter adapter;
	private HttpUtils http;
	public static boolean isphoto = false;
	private Handler handler = new Handler();
	private String s_uid;
	private LinearLayout lin;
	private ProgressBar progress;
	private TextView loading_tv;
	/**
	 * This is the zero-based page last requested. onLoadMore bumps it before a request, a failed
	 * load-more rolls it back, and a successful refresh resets it to 0.
	 */
	private int s_page = 0;
	/**
	 * Makes onResume start the first load only once per fragment instance, so later resumes keep
	 * the existing list.
	 */
	private boolean isfirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myintroduce, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
	}

	private void findViews() {
		listview = (CustomListView) view
				.findViewById(R.id.dowanw_pulllistview);
		listview.setDivider(null);

		lin = (LinearLayout) view.findViewById(R.id.loading);
		progress = (ProgressBar) view.findViewById(R.id.loading_progress);
		loading_tv = (TextView) view.findViewById(R.id.loading_tv);
		listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			public void onRefresh() {
				getjson(0, false, false, true);
			}
		});
		listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				// The page is advanced before the request. For example, with s_page 1 this asks
				// for page 2, and if that fails s_page returns to 1, so the next pull asks for
				// page 2 again.
				s_page = s_page + 1;
				getjson(s_page, false, true, false);
			}
		});
	}

	@Override
	public void onResume() {
		if (isfirst) {
			getjson(s_page, true, false, false);
			isfirst = false;
		}
		super.onResume();
	}

	/**
	 * Exactly one flag is true at each call site, and it picks how the reply is applied. The
	 * isfirst parameter shadows the field of the same name.
	 */
	private void getjson(int page, final boolean isfirst,
			final boolean isloadmore, final boolean isupdate) {
		s_uid = getActivity().getSharedPreferences("logmes", Context.MODE_PRIVATE)
				.getString("uid", null);
		http = new HttpUtils();
		String uploadHost = "http://sgadmin.example/plus/api/api.php?dopost=my_reply";
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", s_uid);
		params.addBodyParameter("forum_id", "27");
		// The page size of 10 must match the later check that turns off load-more when fewer than
		// 10 items come back.
		params.addBodyParameter("limit", "10");
		params.addBodyParameter("page", page + "");
		uploadMethod(params, uploadHost, isfirst, isloadmore, isupdate);
	}

	public void uploadMethod(RequestParams params, String uploadHost,
			final boolean isfirst, final boolean isloadmore,
			final boolean isupdate) {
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
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// The loading panel is hidden as soon as the reply parses as JSON,
							// whatever its status. loadingfail shows it again after a failed first
							// load.
							lin.setVisibility(View.GONE);
							int status = jsonObject.getInt("status");
							if (status == 1) {
								JSONArray jsonarray = jsonObject
										.getJSONArray("data");
								int jsoncount = jsonarray.length();
								int i;
								// A refresh replaces the list instead of appending to it. It also
								// re-enables load-more, which a short earlier page may have
								// switched off.
								if (isupdate) {
									listview.setCanLoadMore(true);
									for (i = myreplylist.size() - 1; i >= 0; i--) {
										myreplylist.remove(i);
									}
								}
								for (i = 0; i < jsoncount; i++) {
									JSONObject item = jsonarray
											.getJSONObject(i);
									// These keys are required. If either one is missing, getString
									// throws and the whole reply takes the failure branch in the
									// catch block.
									item.getString("a_id");
									item.getString("a_title");
									String reply_content = item
											.getString("content");
									String tagsgroup = item.getString("tagsgroup");
									String createtime = item
											.getString("createtime");
									createtime = Utility.getTime(createtime);
									String title_upic = item.getString("upic");
									String title_uname = item.getString("uname");
									Introduce postreply = new Introduce(title_upic,
											title_uname, tagsgroup,reply_content,createtime);
									myreplylist.add(postreply);
								}
								// Only the first load creates the adapter. A refresh that arrives
								// before the first load has succeeded finds no adapter and skips
								// the notify.
								if (isfirst) {
									adapter = new IntroduceAdapter(getActivity(), myreplylist);
									listview.setAdapter(adapter);
								} else if (isloadmore) {
									if (jsoncount != 0) {
										adapter.notifyDataSetChanged();
									}
									listview.onLoadMoreComplete();
								} else if (isupdate) {
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									listview.onRefreshComplete();
									// After a refresh the list holds page 0 again, so paging
									// restarts from there.
									s_page = 0;
								}
								// A short page marks the end of the data. For example, 7 items
								// switch off load-more.
								if (jsoncount < 10) {
									listview.setCanLoadMore(false);
								}
							} else {
								if (isfirst) {
									loadingfail();
								} else if (isloadmore) {
									listview.onLoadMoreComplete();
									// This undoes the increment from onLoadMore, so the failed
									// page is requested again next time.
									s_page = s_page - 1;
								} else if (isupdate) {
									listview.onRefreshComplete();
								}
							}
						} catch (JSONException e) {
							if (isfirst) {
								loadingfail();
							} else if (isloadmore) {
								listview.onLoadMoreComplete();
								s_page = s_page - 1;
							} else if (isupdate) {
								listview.onRefreshComplete();
							}
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (isfirst) {
							loadingfail();
						} else if (isloadmore) {
							listview.onLoadMoreComplete();
							s_page = s_page - 1;
						} else if (isupdate) {
							listview.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * Turns the loading panel into a tap-to-reload prompt. Tapping it restores the spinner and
	 * repeats the first-load request for s_page, and a success then builds a fresh adapter.
	 */
	private void loadingfail() {
		lin.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		loading_tv.setText("网络不给力，请点击重新加载");
		lin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				progress.setVisibility(View.VISIBLE);
				loading_tv.setText("加载中...");
				getjson(s_page, true, false, false);
			}
		});
	}

	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}
}
