/*
 * Shows the signed-in user's own posts in a pull-to-refresh list that pages through a server feed
 * ten items at a time. onResume starts the first load once, and the list's refresh and load-more
 * listeners start later ones. All three go through getjson, which builds the POST body, and then
 * uploadMethod, whose callback parses the reply into postlist. The callback uses three flags to
 * choose whether to build the adapter, finish a load-more or finish a refresh, and s_page keeps
 * the last page asked for between calls. Tapping a row opens PostActivity with that post's id and
 * title.
 */
package sg.prirarel.mytopic;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import sg.prirarel.PostActivity;
import sg.prirarel.R;
import sg.prirarel.adpter.MyListTitleAdapter;
import sg.prirarel.dao.PostList;
import sg.prirarel.utility.Utility;
import sg.prirarel.widget.CustomListView;

public class MyPostFragment extends Fragment {

	private View view;
	private MyListTitleAdapter adapter;
	/**
	 * Backing list shared with the adapter; rows are appended and cleared in place, so the adapter
	 * shows changes after notifyDataSetChanged without being rebuilt.
	 */
	private List<PostList> postlist = new ArrayList<PostList>();
	private HttpUtils http;
	private String s_uid;
	private LinearLayout lin;
	private ProgressBar progress;
	private TextView loading_tv;
	/**
	 * Last page requested; load-more raises it before sending and lowers it again on any failure,
	 * and a successful refresh resets it to 0.
	 */
	private int s_page = 0;
	private CustomListView listview;
	/**
	 * Guards onResume so the initial load runs only on the first resume of this fragment instance.
	 */
	private boolean isfirst = true; // 是否第一次加载

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mypost, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// findViews must run first, since setAdapter attaches the click listener to the listview
		// that findViews looks up.
		findViews();
		setAdapter();
	}

	/**
	 * 设置列表项点击事件
	 */
	private void setAdapter() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// List positions are treated as one ahead of postlist indices, and one more step
				// back is taken when that would run past the end: with 5 posts, position 3 opens
				// index 2, while position 6 (5 <= 5) opens index 4.
				if (postlist.size() <= position - 1) {
					Intent i = new Intent(getActivity(), PostActivity.class);
					i.putExtra("id", postlist.get(position - 2).getId());
					i.putExtra("title", postlist.get(position - 2).getTitle());
					startActivity(i);
				} else {
					Intent i = new Intent(getActivity(), PostActivity.class);
					i.putExtra("id", postlist.get(position - 1).getId());
					i.putExtra("title", postlist.get(position - 1).getTitle());
					startActivity(i);
				}

			}
		});
	}
	private void findViews() {
		listview = (CustomListView) view.findViewById(R.id.dowanw_pulllistview);
		listview.setDivider(null);
		lin = (LinearLayout) view.findViewById(R.id.loading);
		progress = (ProgressBar) view.findViewById(R.id.loading_progress);
		loading_tv = (TextView) view.findViewById(R.id.loading_tv);

		listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh always asks for page 0, and the flags route the reply to the branch that
				// clears postlist first.
				getjson(0, false, false, true);
			}
		});
		listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Pre-increment, so with s_page at 0 the request is for page 1; the callback
				// decrements it again if the load fails.
				getjson(++s_page, false, true, false);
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
	 * 联网获取数据
	 * 
	 * @param page
	 *            要获取的页碼
	 * @param isfirst
	 *            是否第一次加载
	 * @param isloadmore
	 *            是否是加载更多
	 * @param isupdate
	 *            是否是刷新
	 */
	private void getjson(int page, final boolean isfirst,
			final boolean isloadmore, final boolean isupdate) {
		SharedPreferences pre_log = getActivity().getSharedPreferences(
				"logmes", Context.MODE_PRIVATE);
		// The uid is read on every request, so a change in the stored value is picked up on the
		// next load.
		s_uid = pre_log.getString("uid", null);
		http = new HttpUtils();
		String uploadHost = "http://api.example/plus/api/api.php?dopost=my_forum";
		RequestParams params = new RequestParams();

		params.addBodyParameter("uid", s_uid);
		// This page size must match the 10 that the callback compares against to decide that no
		// more pages remain.
		params.addBodyParameter("limit", "10");
		params.addBodyParameter("page", page + "");
		uploadMethod(params, uploadHost, isfirst, isloadmore, isupdate);
	}

	// 获取数据结果判断处理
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
							// The loading view is hidden as soon as the body parses as JSON; a failed
							// first load shows it again through loadingfail.
							lin.setVisibility(View.GONE);
							int status = jsonObject.getInt("status");
							int jsoncount = 0;
							if (status == 1) {
								JSONArray jsonarray = jsonObject
										.getJSONArray("data");
								jsoncount = jsonarray.length();
								// Only a refresh empties the list, and only after a good reply,
								// just before the page 0 rows are added; it also reopens load-more
								// that a short earlier page may have closed.
								if (isupdate) {
									listview.setCanLoadMore(true);
									for (int i = postlist.size() - 1; i >= 0; i--) {
										postlist.remove(i);
									}
								}
								for (int i = 0; i < jsoncount; i++) {
									JSONObject item = jsonarray
											.getJSONObject(i);
									String id = item.getString("id");
									String forum_id = item
											.getString("forum_id");
									String title = item.getString("title");
									String content = item.getString("content");
									String createtime = item
											.getString("createtime");
									// Stored already converted by Utility.getTime, so the adapter
									// receives the converted value rather than the raw one.
									createtime = Utility.getTime(createtime);
									String uid = item.getString("uid");
									String uname = item.getString("uname");
									String upic = item.getString("upic");
									String ct = item.getString("ct");
									postlist.add(new PostList(id, forum_id,
											title, content, createtime, uid,
											uname, upic, ct));
								}

								// Exactly one flag is true per call; the first load creates the
								// adapter over postlist, and later loads only notify it.
								if (isfirst) {
									adapter = new MyListTitleAdapter(
											getActivity(), postlist);
									listview.setAdapter(adapter);
									listview.setDivider(null);
								} else if (isloadmore) {
									// An empty page adds nothing, so the adapter is notified only
									// when rows arrived, but the load-more state is always
									// completed.
									if (jsoncount != 0) {
										adapter.notifyDataSetChanged();
									}
									listview.onLoadMoreComplete();
								} else if (isupdate) {
									// A refresh can finish before any first load has succeeded,
									// which leaves no adapter to notify.
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									listview.onRefreshComplete();
									s_page = 0;
								}
								// Fewer rows than the 10 requested marks the last page: a reply
								// with 7 rows, or with none, turns load-more off until a refresh
								// turns it back on.
								if (jsoncount < 10) {
									listview.setCanLoadMore(false);
								}
							} else {
								// A status other than 1 is handled like a network failure: the
								// first load shows the retry view, load-more rolls s_page back,
								// and refresh just ends its spinner.
								if (isfirst) {
									loadingfail();

								} else if (isloadmore) {
									listview.onLoadMoreComplete();
									// Undoes the pre-increment from onLoadMore so the next attempt
									// asks for the same page again.
									--s_page;
								} else if (isupdate) {
									listview.onRefreshComplete();
								}
							}

						} catch (JSONException e) {
							// A missing key or a body that is not JSON ends up here, with the same
							// per-mode handling as a status other than 1.
							if (isfirst) {
								loadingfail();

							} else if (isloadmore) {
								listview.onLoadMoreComplete();
								--s_page;
							} else if (isupdate) {
								listview.onRefreshComplete();
							}
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures take the same three paths as a bad response.
						if (isfirst) {
							loadingfail();

						} else if (isloadmore) {
							listview.onLoadMoreComplete();
							--s_page;
						} else if (isupdate) {
							listview.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * 显示网络出错
	 */
	private void loadingfail() {
		// Turns the loading view into a retry button: the spinner is hidden, the message is shown,
		// and a tap starts a first-style load for s_page.
		lin.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		loading_tv.setText("网络不给力，请点击重新加载");
		lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress.setVisibility(View.VISIBLE);
				loading_tv.setText("加载中...");
				// Sent as a first load so that success builds the adapter, and another failure
				// calls loadingfail again.
				getjson(s_page, true, false, false);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
