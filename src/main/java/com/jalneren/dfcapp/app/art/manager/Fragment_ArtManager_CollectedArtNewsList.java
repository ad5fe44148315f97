/*
 * Shows the user's collected art-news posts in a pull-to-refresh list, loaded 12 at a time. A
 * first-page response builds a fresh adapter, while later pages are appended. isMore is then set
 * by comparing the row count with total_found, and isLoading is cleared on every path. A local
 * broadcast receiver lives from onViewCreated to onDestroy. On favourite, edit, delete, login and
 * logout actions it drops the adapter and reloads. Comment actions only raise one post's comment
 * count. A successful favourite toggle sends the favourite broadcast, and that broadcast reloads
 * this list in turn.
 */
package com.jalneren.dfcapp.app.art.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.jalneren.dfcapp.BaseFragment;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.artnews.adapter.FragmentArtNewsListAdapter;
import com.jalneren.dfcapp.app.artnews.bean.TopicsPostsDataPostsModel;
import com.jalneren.dfcapp.app.artnews.bean.TopicsPostsStatusModel;
import com.jalneren.dfcapp.app.comment.CommentContainerActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.IntentAction;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.server.ArtNewsServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalBroadcastManagerUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.XListView;
import com.lidroid.xutils.util.LogUtils;

/**
 * 收藏的艺讯
 */
public class Fragment_ArtManager_CollectedArtNewsList extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, AbsListView.OnScrollListener,
		FragmentArtNewsListAdapter.onFavCommentClickListener {
	public final static String TAG = Fragment_ArtManager_CollectedArtNewsList.class.getName();
	private View view;
	private XListView listView;
	private FragmentArtNewsListAdapter fragmentArtNewsListAdapter;
	/**
	 * pageIndex is the last page shown, so the next load asks for pageIndex + 1. A non-empty first
	 * page resets it to 1, and an empty first page sets it to 0.
	 */
	private int pageIndex = 1, pageSize = 12;
	/**
	 * isMore tells whether further pages remain to be requested.
	 * isLoading blocks a second request until either callback clears it.
	 */
	private boolean isMore = false, isLoading = false;
	/**
	 * Kept so onDestroy unregisters the same instance. It stays null if onViewCreated never ran.
	 */
	private BroadcastReceiver myBroadcastReceiver = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so layout params from the container are not applied. initView
		// and setViewShowStatus look up their views inside this stored root.
		view = inflater.inflate(R.layout.fragment_artnews_list, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must bind listView before a first-page response can set an adapter on it. The
		// receiver is registered last.
		initView();
		initData();
		initLocalBroadcastManagerRegister();
	}

	/**
	 * 初始化UI,监听器
	 */
	private void initView() {
		listView = (XListView) view.findViewById(R.id.fragmen_artnews_list_listview);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		// The pull-up footer is off, so further pages come from onScrollStateChanged calling
		// onLoadMore.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));
		// The retry button on the error view repeats the full first-page load, including the
		// loading spinner.
		view.findViewById(R.id.load_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}

	/**
	 * 请求接口，初始化数据
	 */
	private void initData() {
		// State 1 hides the list behind the spinner until the response picks state 2, 3 or 4.
		setViewShowStatus(1);
		getUserCollectedArtNews(1, pageSize);
	}

	/**
	 * 功能描述：接收广播
	 */
	private void initLocalBroadcastManagerRegister() {
		myBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (IntentAction.IntentAction_Fav.equals(action)) {
					// Dropping the adapter first makes the reload treat the list as empty. An
					// empty result then shows the empty view and a failure shows the error view,
					// instead of keeping stale rows.
					fragmentArtNewsListAdapter = null;
					initData();
				} else if (IntentAction.IntentAction_Comment.equals(action)) {
					// Falls back to 0 when the extra is missing, and that value is passed to the
					// adapter as it is.
					int post_id = intent.getIntExtra("post_id", 0);
					if (fragmentArtNewsListAdapter != null) {
						fragmentArtNewsListAdapter.addCommentCount(post_id);
					}
				} else if (IntentAction.IntentAction_ARTMODIFY.equals(action)) {
					fragmentArtNewsListAdapter = null;
					initData();
				} else if (IntentAction.IntentAction_ARTDELETE.equals(action)) {
					fragmentArtNewsListAdapter = null;
					initData();
				} else {
					// 登录注销
					fragmentArtNewsListAdapter = null;
					initData();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(IntentAction.IntentAction_LOGININ);
		intentFilter.addAction(IntentAction.IntentAction_LOGINOUT);
		intentFilter.addAction(IntentAction.IntentAction_Fav);
		intentFilter.addAction(IntentAction.IntentAction_Comment);
		intentFilter.addAction(IntentAction.IntentAction_ARTMODIFY);
		intentFilter.addAction(IntentAction.IntentAction_ARTDELETE);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myBroadcastReceiver, intentFilter);
	}

	/**
	 * 功能描述：销毁广播接收者
	 */
	private void destoryLocalBroadcastManagerRegister() {
		// Skips unregistering when no receiver was ever created.
		if (myBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myBroadcastReceiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		destoryLocalBroadcastManagerRegister();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Ignored while any request is in flight. That request's callback still calls stopLoad,
		// which ends the pull indicator.
		if (!isLoading) {
			getUserCollectedArtNews(1, pageSize);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading && isMore) {
			System.gc();
			getUserCollectedArtNews(pageIndex + 1, pageSize);
		}
	}

	/**
	 * 功能描述：停止刷新,加载更多数据
	 */
	public void stopLoad() {
		if (listView != null) {
			// The header time is read before saveTime stores the current time. The header
			// therefore shows the previous load's time, and this load's time appears after the
			// next load.
			listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));
			listView.stopRefresh();
			listView.stopLoadMore();
			LocalDataUtil.saveTime(getActivity(), TAG);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires on every scroll state change while the last row is visible. The isLoading and
		// isMore checks in onLoadMore stop repeated triggers from sending duplicate requests.
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onFavItemClick(TopicsPostsDataPostsModel model, int position) {
		if (model != null) {
			// 收藏或者取消收藏
			toggle_favorite(model, position);
		}
	}

	@Override
	public void onCommentItemClick(String post_id) {
		Intent intent = new Intent(getActivity(), CommentContainerActivity.class);
		intent.putExtra("fragmentTag", 1);
		intent.putExtra("id", post_id);
		startActivityForResult(intent, RequestCode.equestCode_CommentContainerActivity);
	}

	/**
	 * 功能描述：设置界面状态,来区分加载中,加载失败,暂无数据,正常
	 *
	 * @param tag
	 */
	private void setViewShowStatus(int tag) {
		// Each known tag shows exactly one of four views: 1 loading, 2 list, 3 empty, 4 error. Any
		// other value changes nothing.
		switch (tag) {
		case 1:
			view.findViewById(R.id.fragmen_artnews_list_progress_loading).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragmen_artnews_list_load_error).setVisibility(View.GONE);
			view.findViewById(R.id.fragmen_artnews_list_emptyLinearLayout).setVisibility(View.GONE);
			view.findViewById(R.id.fragmen_artnews_list_listview).setVisibility(View.GONE);
			break;

		case 2:
			view.findViewById(R.id.fragmen_artnews_list_progress_loading).setVisibility(View.GONE);
			view.findViewById(R.id.fragmen_artnews_list_load_error).setVisibility(View.GONE);
			view.findViewById(R.id.fragmen_artnews_list_emptyLinearLayout).setVisibility(View.GONE);
			view.findViewById(R.id.fragmen_artnews_list_listview).setVisibility(View.VISIBLE);
			break;
		case 3:
			view.findViewById(R.id.fragmen_artnews_list_progress_loading).setVisibility(View.GONE);
			view.findViewById(R.id.fragmen_artnews_list_load_error).setVisibility(View.GONE);
			view.findViewById(R.id.fragmen_artnews_list_emptyLinearLayout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragmen_artnews_list_listview).setVisibility(View.GONE);
			break;
		case 4:
			view.findViewById(R.id.fragmen_artnews_list_progress_loading).setVisibility(View.GONE);
			view.findViewById(R.id.fragmen_artnews_list_load_error).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragmen_artnews_list_emptyLinearLayout).setVisibility(View.GONE);
			view.findViewById(R.id.fragmen_artnews_list_listview).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 功能描述：获取用户收藏的艺讯
	 *
	 * @param pageIndex
	 * @param pageSize
	 */
	public <T> void getUserCollectedArtNews(final int pageIndex, int pageSize) {
		// Set before the request and cleared in both callbacks, which blocks overlapping loads.
		// The parameter pageIndex shadows the field, so the field is written through the qualified
		// this.
		isLoading = true;
		ArtNewsServer.getUserCollectedArtNews(getActivity(), pageIndex, pageSize, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				LogUtils.i("获取收藏的艺讯：" + value);
				dismissCustomProgressDialog();
				TopicsPostsStatusModel model = JsonUtil.JsonToBean(TopicsPostsStatusModel.class, value);
				if (model != null && model.code == 0) {
					// A later page is appended only when an adapter exists and posts is non-null,
					// and the field then rises by one. After pages 1, 2 and 3 it holds 3, so the
					// next request asks for 4.
					if (pageIndex > 1) {
						if (fragmentArtNewsListAdapter != null) {
							if (model.data != null && model.data.posts != null) {
								fragmentArtNewsListAdapter.add(model.data.posts);
								Fragment_ArtManager_CollectedArtNewsList.this.pageIndex++;
							}
						}
					} else {
						if (model.data == null || model.data.posts == null || model.data.posts.size() == 0) {
							// An empty first page switches to the empty view only when no rows are
							// shown. If a refresh returns nothing while an adapter still holds
							// rows, those rows stay.
							if (fragmentArtNewsListAdapter == null || (fragmentArtNewsListAdapter != null && fragmentArtNewsListAdapter.getCount() == 0)) {
								setViewShowStatus(3);
								Fragment_ArtManager_CollectedArtNewsList.this.pageIndex = 0;
							}
						} else {
							setViewShowStatus(2);
							// Every non-empty first page replaces the adapter, so a refresh
							// discards any pages appended earlier.
							fragmentArtNewsListAdapter = new FragmentArtNewsListAdapter(getActivity(), model.data.posts, TAG);
							fragmentArtNewsListAdapter.setOnFavCommentClickListener(Fragment_ArtManager_CollectedArtNewsList.this);
							listView.setAdapter(fragmentArtNewsListAdapter);
							Fragment_ArtManager_CollectedArtNewsList.this.pageIndex = 1;
						}
					}

					// For example, with total_found 30 the rows go 12, 24 and then 30 after a
					// short third page. isMore is true after the first two loads and false once 30
					// is not below 30.
					int total_found = model.data != null ? model.data.total_found : 0;
					isMore = false;
					if (fragmentArtNewsListAdapter != null && fragmentArtNewsListAdapter.getCount() < total_found) {
						isMore = true;
					}
				} else {
					// A non-zero code shows the error view only when no adapter exists. Otherwise
					// the list stays and a toast reports the failure.
					if (fragmentArtNewsListAdapter == null) {
						setViewShowStatus(4);
					} else {
						ToastUtil.showLongToast(getActivity(), "加载失败");
					}
				}
				isLoading = false;
				stopLoad();
			}

			@Override
			public void failure(String value, int code) {
				dismissCustomProgressDialog();
				// The error view replaces the screen only when nothing is shown; rows already
				// loaded stay visible.
				if (fragmentArtNewsListAdapter == null || (fragmentArtNewsListAdapter != null && fragmentArtNewsListAdapter.getCount() == 0)) {
					setViewShowStatus(4);
				}
				isLoading = false;
				stopLoad();
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(getActivity(), code, value);
			}
		});
	}

	/**
	 * 功能描述：收藏和取消收藏
	 * 
	 * @param model1
	 * @param position
	 */
	public <T> void toggle_favorite(final TopicsPostsDataPostsModel model1, final int position) {
		// favorited equal to 1 means the post is currently collected, so this call removes it.
		if (model1.favorited == 1) {
			showCustomProgressDialog("正在取消收藏中...", true, null);
		} else {
			showCustomProgressDialog("正在收藏中...", true, null);
		}
		ArtNewsServer.toggle_favorite(getActivity(), model1.id + "", new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				LogUtils.i("收藏或者取消收藏：" + value);
				dismissCustomProgressDialog();
				CodeModel model = JsonUtil.JsonToBean(CodeModel.class, value);
				if (model != null && model.code != null && "0".equals(model.code)) {
					// The broadcast carries the post id and the new state, which is the opposite
					// of model1.favorited. This fragment's own receiver reacts to it by reloading
					// the whole list.
					Intent intent = new Intent(IntentAction.IntentAction_Fav);
					intent.putExtra("post_id", model1.id);
					if (model1.favorited == 1) {
						ToastUtil.showShortToast(getActivity(), "取消收藏成功");
						intent.putExtra("favorited", 0);
					} else {
						ToastUtil.showShortToast(getActivity(), "收藏成功");
						intent.putExtra("favorited", 1);
					}
					LocalBroadcastManagerUtil.sendBroadcast(getActivity(), intent);
				} else if (model != null && model.code != null && "102".equals(model.code)) {
					LocalDataUtil.clearUserInfo(getActivity());
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
					ToastUtil.showShortToast(getActivity(), model.message);
				} else if (model != null) {
					ToastUtil.showShortToast(getActivity(), model.message);
				} else {
					ToastUtil.showShortToast(getActivity(), "失败");
				}
			}

			@Override
			public void failure(String value, int code) {
				dismissCustomProgressDialog();
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(getActivity(), code, value);
			}
		});
	}
}
