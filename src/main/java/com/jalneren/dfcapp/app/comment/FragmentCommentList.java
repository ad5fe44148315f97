/*
 * Shows a paged, pull-to-refresh list of comments inside a CommentContainerActivity, choosing the
 * request by the integer tag passed to newInstance. Tags 1 and 2 load the comments of one id
 * through CommentServer with type "Post" or "Teacher". Tags 4, 5 and 6 load comments through
 * UserServer with "template", "teacher" or "post". Both request callbacks share pageIndex, isMore,
 * isLoading and the adapter: page 1 replaces the adapter, later pages append to it, and isMore
 * compares the adapter's row count with the server total. setViewShowStatus switches among the
 * loading, list, empty and error panels, and the container can push a new comment in or read back
 * three comments.
 */
package com.jalneren.dfcapp.app.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.jalneren.dfcapp.BaseFragment;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.comment.adapter.FragmentCommentListAdapter;
import com.jalneren.dfcapp.app.comment.bean.CommentStatusModel;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CommentBean;
import com.jalneren.dfcapp.server.CommentServer;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.XListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

/*
 * 评论列表页面
 * */
public class FragmentCommentList extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, AbsListView.OnScrollListener {

	private static final String TAG = "FragmentCommentList";
	/**
	 * Any other value, including the 0 used when no arguments were set, matches no branch in
	 * initData, onRefresh or onLoadMore, so no request is sent.
	 */
	private int fragmentTag = 0;//1文章评论，2老师评论，4作业评论，5老师评论(学生)，6帖子评论(学生)
	private View view;
	private XListView listView;
	private FragmentCommentListAdapter fragmentCommentListAdapter;
	/**
	 * Taken from the server reply only for tags 1 and 2; addModelFromContainer increments it so
	 * the title count can grow without a reload.
	 */
	private int total_found = 0;//总评论数
	/**
	 * Last page that was loaded; onLoadMore asks for pageIndex + 1. It is reset to 1 when a first
	 * page has rows and to 0 when the empty panel is shown.
	 */
	private int pageIndex = 1;
	private int pageSize = 12;
	/**
	 * Set true only after a successful reply leaves the adapter with fewer rows than the server
	 * total; onLoadMore does nothing while it is false.
	 */
	private boolean isMore = false;//是否还有更多数据
	/**
	 * Set when a request starts and cleared in both callbacks, so refresh and load-more are
	 * ignored while a reply is pending.
	 */
	private boolean isLoading = false;//是否正在加载数据

	private String id;

	/**
	 * Values go through the arguments bundle, which onCreateView reads back, so they are still
	 * there when the system recreates the fragment.
	 */
	static FragmentCommentList newInstance(int arg, String id) {
		FragmentCommentList f = new FragmentCommentList();
		Bundle args = new Bundle();
		args.putInt("tag", arg);
		args.putString("id", id);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in the field because initView and setViewShowStatus look up their views through it,
		// so both depend on onCreateView having run first.
		view = inflater.inflate(R.layout.fragment_comment_list, null);
		Bundle args = getArguments();
		fragmentTag = args != null ? args.getInt("tag") : 0;
		id = args != null ? args.getString("id") : null;
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before initData, because the request callbacks set the adapter on
		// listView.
		initView();
		initData();
	}

	private void initView() {
		listView = (XListView) view.findViewById(R.id.fragment_comment_list_listview);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		// The footer's pull-up load stays off; more pages are requested by onScrollStateChanged
		// when the last row is visible.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));
		if (fragmentTag == 1) {
			listView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		}

		/*加载或重加载*/
		view.findViewById(R.id.load_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reruns the first-page request, which shows the loading panel again.
				initData();
			}
		});
	}

	private void initData() {
		// Hides the list and the error and empty panels until a reply arrives; every branch below
		// asks for page 1.
		setViewShowStatus(1);
		// 文章评论列表
		if (this.fragmentTag == 1)
			this.getCommentList("Post", id, 1, pageSize);
			// 老师评论列表
		else if (this.fragmentTag == 2) {
			this.getCommentList("Teacher", id, 1, pageSize);
			// template 为作业评论
		} else if (this.fragmentTag == 4) {
			getStudentComments("template", 1, pageSize);
		} else if (this.fragmentTag == 5) {
			getStudentComments("teacher", 1, pageSize);
		} else if (this.fragmentTag == 6) {
			getStudentComments("post", 1, pageSize);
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
	public void onRefresh() {
		// Always asks for page 1, so a successful reply with rows replaces the adapter rather than
		// appending.
		if (!isLoading) {
			if (this.fragmentTag == 1)
				this.getCommentList("Post", id, 1, pageSize);
			else if (this.fragmentTag == 2)
				this.getCommentList("Teacher", id, 1, pageSize);
			else if (this.fragmentTag == 4) {
				getStudentComments("template", 1, pageSize);
			} else if (this.fragmentTag == 5) {
				getStudentComments("teacher", 1, pageSize);
			} else if (this.fragmentTag == 6) {
				getStudentComments("post", 1, pageSize);
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Example: total 30, page size 12. Page 1 gives 12 rows, so isMore is true and page 2 is
		// asked for. That makes 24 rows, then page 3 makes 30, which equals the total and sets
		// isMore false.
		if (!isLoading && isMore) {
			System.gc();
			if (this.fragmentTag == 1)
				this.getCommentList("Post", id, pageIndex + 1, pageSize);
			else if (this.fragmentTag == 2)
				this.getCommentList("Teacher", id, pageIndex + 1, pageSize);
			else if (this.fragmentTag == 4) {
				getStudentComments("template", pageIndex + 1, pageSize);
			} else if (this.fragmentTag == 5) {
				getStudentComments("teacher", pageIndex + 1, pageSize);
			} else if (this.fragmentTag == 6) {
				getStudentComments("post", pageIndex + 1, pageSize);
			}
		}
	}

	/**
	 * The header label is set from the stored time before the current time is saved, so it shows
	 * when the previous load ended.
	 */
	public void stopLoad() {
		if (listView != null) {
			listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));
			listView.stopRefresh();
			listView.stopLoadMore();

			LocalDataUtil.saveTime(getActivity(), TAG);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs on every scroll-state change while the last row is visible; the guards in
		// onLoadMore stop repeated requests.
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

	/**
	 * Status 1 loading, 2 list shown, 3 empty, 4 error. Each case sets all four panels so only one
	 * is visible; any other value changes nothing.
	 */
	private void setViewShowStatus(int status) {
		switch (status) {
			case 1://正在加载
				view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
				view.findViewById(R.id.load_error).setVisibility(View.GONE);
				view.findViewById(R.id.load_empty).setVisibility(View.GONE);
				view.findViewById(R.id.fragment_comment_list_listview).setVisibility(View.GONE);
				break;
			case 2://加载完成，隐藏无数据显示空页面
				view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
				view.findViewById(R.id.load_error).setVisibility(View.GONE);
				view.findViewById(R.id.load_empty).setVisibility(View.GONE);
				view.findViewById(R.id.fragment_comment_list_listview).setVisibility(View.VISIBLE);
				break;
			case 3://加载完成，数据为空
				view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
				view.findViewById(R.id.load_error).setVisibility(View.GONE);
				view.findViewById(R.id.load_empty).setVisibility(View.VISIBLE);
				view.findViewById(R.id.fragment_comment_list_listview).setVisibility(View.GONE);
				break;
			case 4://加载完成，加载失败
				view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
				view.findViewById(R.id.load_error).setVisibility(View.VISIBLE);
				view.findViewById(R.id.load_empty).setVisibility(View.GONE);
				view.findViewById(R.id.fragment_comment_list_listview).setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/*根据容器传来的新评论更新数据*/
	public void addModelFromContainer(CommentBean commentModel) {
		// A null comment is ignored. The title counter is pre-incremented, so a total of 5 is
		// shown as 6.
		if (commentModel != null) {
			if (getActivity() != null)
				((CommentContainerActivity) getActivity()).setBarTitle("全部评论(" + (++total_found) + ")");//设置文章讨论数量
			if (fragmentCommentListAdapter != null)
				fragmentCommentListAdapter.add(commentModel, 0);
			else {
				// No adapter yet, for example after an empty first page, so a one-row adapter is
				// built and the list panel replaces the empty panel.
				setViewShowStatus(2);
				ArrayList<CommentBean> list = new ArrayList<>();
				list.add(commentModel);
				fragmentCommentListAdapter = new FragmentCommentListAdapter(getActivity(), list, fragmentTag);
				listView.setAdapter(fragmentCommentListAdapter);
			}
		}
	}

	// 供容器获取3条评论数据
	public ArrayList<CommentBean> getLastThreeData() {
		// Returns null until a page with rows or a pushed comment has created the adapter.
		if (fragmentCommentListAdapter != null)
			return fragmentCommentListAdapter.getLastThreeData();
		else
			return null;
	}

	/* 获取评论列表 */
	public <T> void getCommentList(String type, String id, final int page, int pageSize) {
		isLoading = true;
		CommentServer.getCommentList(getActivity(), type, id, page + "", pageSize + "", new HttpCallBack() {

			@Override
			public void success(String data, int data2) {
				LogUtils.i("评论列表 ：" + data);
				dismissCustomProgressDialog();
				// A reply that cannot be parsed, or whose code is not 0, takes the else branch
				// below.
				CommentStatusModel listModel = (CommentStatusModel) JsonUtil.JsonToBean(CommentStatusModel.class, data);

				if (listModel != null && listModel.code == 0) {
					if (fragmentTag == 1 && getActivity() != null)
						((CommentContainerActivity) getActivity()).setWriteCommentLinearLayoutVisible(View.VISIBLE);//只有讨论才显示"添加讨论"语句框

					// Whether the reply is appended or replaces the list depends on the page that
					// was asked for: page 1 replaces the list, later pages are appended.
					if (page > 1) {//加载更多数据,应该加到之前的数据后面
						// pageIndex moves on only when rows were appended, so if a reply has no
						// comment list, the next load-more asks for the same page again.
						if (fragmentCommentListAdapter != null && listModel.data != null && listModel.data.comments != null) {
							fragmentCommentListAdapter.add(listModel.data.comments);
							pageIndex++;
						}
					} else {//首次加载数据或刷新

						if (listModel.data == null || listModel.data.comments == null || listModel.data.comments.size() == 0) {//没有数据
							// An empty first page keeps any rows already shown; the empty panel
							// and pageIndex 0 apply only when the list had nothing.
							if (fragmentCommentListAdapter == null || (fragmentCommentListAdapter != null && fragmentCommentListAdapter.getCount() == 0)) {//列表中原来没有数据,显示空页面,否则列表中显示原来的数据
								setViewShowStatus(3);
								pageIndex = 0;
							}
						} else {//有数据
							setViewShowStatus(2);
							// A new adapter replaces the old one instead of clearing it, so rows
							// added through addModelFromContainer are dropped on refresh.
							fragmentCommentListAdapter = new FragmentCommentListAdapter(getActivity(), listModel.data.comments, fragmentTag);
							listView.setAdapter(fragmentCommentListAdapter);
							pageIndex = 1;
						}
					}

					int count = listModel.data != null ? listModel.data.total_found : 0;//返回过来的评论总数

					if ((fragmentTag == 1 || fragmentTag == 2) && getActivity() != null) {
						// Keeps the field in step with the server total so that later pushed
						// comments count up from it.
						total_found = count;
						((CommentContainerActivity) getActivity()).setBarTitle("全部评论(" + count + ")");//设置文章讨论数量
					}

					isMore = false;//如果数据加载完毕,则不应该再允许加载更多数据
					// A missing data object gives count 0, so isMore stays false.
					if (fragmentCommentListAdapter != null && fragmentCommentListAdapter.getCount() < count)
						isMore = true;
				} else {
					// With nothing listed the error panel is shown; otherwise the old rows stay
					// and only a toast reports the failure.
					if (fragmentCommentListAdapter == null)
						setViewShowStatus(4);
					else
						ToastUtil.showLongToast(getActivity(), "加载失败");
				}
				isLoading = false;
				// Clears the refresh and load-more spinners whatever the outcome.
				stopLoad();
			}

			@Override
			public void failure(String data, int data2) {
				dismissCustomProgressDialog();
				// The error panel is shown only when no rows are listed; existing rows stay
				// visible and the toast reports the network message.
				if (fragmentCommentListAdapter == null || (fragmentCommentListAdapter != null && fragmentCommentListAdapter.getCount() == 0))
					setViewShowStatus(4);
				isLoading = false;
				stopLoad();
				LogUtils.i(data2 + ":" + data);
				ToastUtil.showNetMsg(getActivity(), data2, data);
			}
		});
	}

	/* 获取作业、老师、帖子评论 */
	public <T> void getStudentComments(String type, final int page, int pageSize) {
		// Same paging and panel logic as getCommentList, but with no id argument. It does not show
		// the write-comment box or update total_found.
		isLoading = true;
		UserServer.getStudentComments(getActivity(), type, page + "", pageSize + "", new HttpCallBack() {

			@Override
			public void success(String data, int data2) {
				LogUtils.i("评论列表 ：" + data);
				dismissCustomProgressDialog();
				CommentStatusModel listModel = (CommentStatusModel) JsonUtil.JsonToBean(CommentStatusModel.class, data);

				if (listModel != null && listModel.code == 0) {

					if (page > 1) {//加载更多数据,应该加到之前的数据后面
						if (fragmentCommentListAdapter != null && listModel.data != null && listModel.data.comments != null) {
							fragmentCommentListAdapter.add(listModel.data.comments);
							pageIndex++;
						}
					} else {//首次加载数据或刷新

						if (listModel.data == null || listModel.data.comments == null || listModel.data.comments.size() == 0) {//没有数据
							if (fragmentCommentListAdapter == null || (fragmentCommentListAdapter != null && fragmentCommentListAdapter.getCount() == 0)) {//列表中原来没有数据,显示空页面,否则列表中显示原来的数据
								setViewShowStatus(3);
								pageIndex = 0;
							}
						} else {//有数据
							setViewShowStatus(2);
							fragmentCommentListAdapter = new FragmentCommentListAdapter(getActivity(), listModel.data.comments, fragmentTag);
							listView.setAdapter(fragmentCommentListAdapter);
							pageIndex = 1;
						}
					}

					int count = listModel.data != null ? listModel.data.total_found : 0;//返回过来的评论总数

					// The title is updated only for tags 1 and 2, and here it shows the server
					// count without storing it in total_found.
					if ((fragmentTag == 1 || fragmentTag == 2) && getActivity() != null)
						((CommentContainerActivity) getActivity()).setBarTitle("全部评论(" + count + ")");//设置文章讨论数量

					isMore = false;//如果数据加载完毕,则不应该再允许加载更多数据
					if (fragmentCommentListAdapter != null && fragmentCommentListAdapter.getCount() < count)
						isMore = true;
				} else {
					if (fragmentCommentListAdapter == null)
						setViewShowStatus(4);
					else
						ToastUtil.showLongToast(getActivity(), "加载失败");
				}
				isLoading = false;
				stopLoad();
			}

			@Override
			public void failure(String data, int data2) {
				dismissCustomProgressDialog();
				// As in getCommentList, a failure with rows already listed leaves the list in
				// place and only clears isLoading and the spinners.
				if (fragmentCommentListAdapter == null || (fragmentCommentListAdapter != null && fragmentCommentListAdapter.getCount() == 0))
					setViewShowStatus(4);
				isLoading = false;
				stopLoad();
				LogUtils.i(data2 + ":" + data);
				ToastUtil.showNetMsg(getActivity(), data2, data);
			}
		});
	}
}
