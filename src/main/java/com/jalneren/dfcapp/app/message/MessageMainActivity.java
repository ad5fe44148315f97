/*
 * Runs a two-tab message screen, with private messages and notifications each shown in its own
 * XListView and each with its own page counter, loading flag and more-pages flag. The
 * currentAction string picks which tab every shared handler (refresh, load more, reload, stopLoad,
 * setViewShowStatus) acts on. onCreate, tab clicks, pull-to-refresh, scrolling to the bottom,
 * onResume and incoming broadcasts all lead to getMyMsgList or getNotificationList. Their
 * callbacks choose the visible state through setViewShowStatus, then set the page index and decide
 * whether more pages exist by comparing the adapter count with total_found. The static update
 * flags let a broadcast that arrives while the screen is hidden defer its reload until onResume or
 * the next tab switch.
 */
package com.jalneren.dfcapp.app.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.message.adapter.NotificationMessageAdapter;
import com.jalneren.dfcapp.app.message.adapter.PrivateMessageAdapter;
import com.jalneren.dfcapp.app.message.bean.NotificationListStatusModel;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.model.MessageListModel;
import com.jalneren.dfcapp.model.MessageListStatusModel;
import com.jalneren.dfcapp.server.MessageServer;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.XListView;
import com.lidroid.xutils.util.LogUtils;

/**
 * 私信
 * 通知
 */

public class MessageMainActivity extends BaseActivity implements View.OnClickListener ,XListView.IXListViewListener,AbsListView.OnScrollListener{
	/**
	 * Key under which stopLoad saves, and initView restores, the last refresh time of the private
	 * list; TAG_Notification does the same for the notification list.
	 */
	public static String TAG="MessageMainActivity";
	public static String TAG_Notification="MessageMainActivity_Notification";
	/**
	 * Static, so they are shared across instances. DataReceiver sets them when a broadcast arrives
	 * while the screen is not shown, onResume and the tab clicks consume them, and initData resets
	 * them.
	 */
	public static boolean sixin_isUpdate=false;
	public static boolean tongzhi_isUpdate=false;
	
	private DataReceiver dataReceiver;
	private LinearLayout sixinLinearLayout;
	private LinearLayout tongzhiLinearLayout;
	private TextView sixinTextView;
	private TextView tongzhiTextView;
	private View sixinDownLineView;
	private View tongzhiDownLineView;
	
	private View progressView;

	private View loadErrorView;

	private ImageView reLoadView;

	private View emptyView;

	private TextView emptyValue;

	/**
	 * Stops getMyMsgList from starting overlapping requests, and also blocks tab switching in
	 * onClick while it is true.
	 */
	private boolean isLoading=false;//是否正在刷新
	private boolean isLoading_notification=false;//是否正在刷新
	/**
	 * Only the first switch to the notification tab starts an initial load; later switches restore
	 * the stored status instead.
	 */
	private boolean isFirstLoadNotification=true;//是否是第一次加载通知
	
	/**
	 * Compared by string value everywhere; a value other than "私信" or "通知" makes the tab-dependent
	 * branches do nothing.
	 */
	private String currentAction="私信";
	private XListView listView;
	/**
	 * Holds the last page loaded: set to 1 after a fresh load and incremented after each appended
	 * page, so onLoadMore asks for pageIndex+1.
	 */
	private int pageIndex=0;
	private int pageSize=50;
	/**
	 * True while the adapter holds fewer rows than total_found. The success callback also reads it
	 * to decide between appending and replacing the list, so every refresh path clears it first.
	 */
	private boolean isMore=false;
	private int pageIndex_notification=0;
	private int pageSize_notification=10;
	private boolean isMore_notification=false;
	
	private PrivateMessageAdapter adapter;
	private NotificationMessageAdapter notificationAdapter;
	private XListView notificationlistView;
	/**
	 * Last view state of each tab (1 loading, 2 list, 3 empty, 4 error), recorded by
	 * setViewShowStatus and restored when the user switches back to that tab.
	 */
	private int privateMessageStatus = 0;
	private int notificationStatus = 0;
	private MessageListStatusModel model;
	/**
	 * Copy of every session loaded so far, kept beside the adapter so delUserMsg can remove a row
	 * by position and rebuild the list.
	 */
	private List<MessageListModel> allSessions;
	private NotificationListStatusModel notificationModel;
	/**
	 * True between onResume and onPause; DataReceiver refreshes at once only while it is true.
	 */
	private boolean isShow=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagemain);
		setBarTitle("消息");
		initView(); 
		initData();
		// isFirst true leaves the progress view's layout params as the layout defines them.
		setViewShowStatus(1, true);
		getMyMsgList(1, pageSize);
	}
	private void initData() {
		sixin_isUpdate=false;
		tongzhi_isUpdate=false;
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		dataReceiver=new DataReceiver();
		registerReceiver(dataReceiver, getIntentFilter());
	}
	private IntentFilter getIntentFilter(){
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.jalneren.dfcapp.UserMessage");
		filter.addAction("com.jalneren.dfcapp.SystemMessage");
		return filter;
	}
	@Override
	protected void onResume() {
		super.onResume();
		isShow=true;
		try {
			//清除掉本地的通知
			NotificationManagerCompat managerCompat=NotificationManagerCompat.from(this);
			// Clears every notification this app has posted; any exception is ignored so the rest
			// of onResume still runs.
			managerCompat.cancelAll();
		} catch (Exception e) {
		}
		// Only the visible tab reloads here; the other tab's flag stays set until that tab is
		// clicked.
		if(currentAction.equals("私信")){
			if(sixin_isUpdate){
				sixin_isUpdate=false;
				// Cleared so the response replaces the list instead of being appended to it.
				isMore=false;
				getMyMsgList(1, pageSize);
			}
		}else if(currentAction.equals("通知")){
			if(tongzhi_isUpdate){
				tongzhi_isUpdate=false;
				isMore_notification=false;
				// Falls back to "0" when nothing is stored under this key.
				String last_notify_id=LocalDataUtil.getValue(this, "last_notify_id");
				if(TextUtils.isEmpty(last_notify_id)){
					last_notify_id="0";
				}
				getNotificationList(last_notify_id, 1, pageSize_notification);
			}
		}
	}
	@Override
	protected void onPause() {
		isShow=false;
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(dataReceiver);
		AppManager.getAppManager().finishActivity(this);
	}
	public void initView() {
		sixinLinearLayout=(LinearLayout) findViewById(R.id.activity_messagemain_sixinLinearLayout);
		tongzhiLinearLayout=(LinearLayout) findViewById(R.id.activity_messagemain_tongzhiLinearLayout);
		sixinTextView=(TextView) findViewById(R.id.activity_messagemain_sixinTextView);
		tongzhiTextView=(TextView) findViewById(R.id.activity_messagemain_tongzhiTextView);
		sixinDownLineView=findViewById(R.id.activity_messagemain_sixinDownLine);
		tongzhiDownLineView=findViewById(R.id.activity_messagemain_tongzhiDownLine);
		
		progressView = findViewById(R.id.progress_loading);
		loadErrorView = findViewById(R.id.load_error);
		reLoadView = (ImageView) findViewById(R.id.load_reload);
		emptyView = findViewById(R.id.empty);
		emptyValue = (TextView) findViewById(R.id.empty_value);
		listView = (XListView) findViewById(R.id.messagemain_listview);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		// The pull-to-load footer is off; further pages are requested from onScrollStateChanged
		// instead.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(LocalDataUtil.getTime(this, TAG));
		notificationlistView = (XListView) findViewById(R.id.messagemain_notificationlistview);
		notificationlistView.setXListViewListener(this);
		notificationlistView.setOnScrollListener(this);
		notificationlistView.setPullLoadEnable(false);
		notificationlistView.setRefreshTime(LocalDataUtil.getTime(this, TAG_Notification));
		sixinLinearLayout.setOnClickListener(this);
		tongzhiLinearLayout.setOnClickListener(this);
	}
	
	@Override
	public void onReloadClick(View view) {
		// Shows the loading view and requests page 1 of the current tab; the notification reload
		// passes "0" as its first argument.
		setViewShowStatus(1, true);
		if("私信".equals(currentAction)){
			getMyMsgList(1, pageSize);
		}else if("通知".equals(currentAction)){
			getNotificationList("0", 1, pageSize_notification);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Calls onLoadMore on any scroll state change while the last row is visible; onLoadMore's
		// loading and more-pages checks keep this from sending duplicate or needless requests.
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onRefresh() {
		// Also called by DataReceiver, so a broadcast refreshes whichever tab is current.
		if("私信".equals(currentAction)){
			if (!isLoading) {
				isMore=false;
				getMyMsgList(1, pageSize);
			}
		}else if("通知".equals(currentAction)){
			if(!isLoading_notification){
				isMore_notification=false;
				getNotificationList("0", 1, pageSize_notification);
			}
		}
	}

	@Override
	public void onLoadMore() {
		if("私信".equals(currentAction)){
			// 加载更多
			if (!isLoading && isMore) {
				getMyMsgList(pageIndex+1, pageSize);
			}
		}else if("通知".equals(currentAction)){
			if (!isLoading_notification && isMore_notification) {
				// After the first page (pageIndex_notification 1) this requests page 2.
				getNotificationList("", pageIndex_notification+1, pageSize_notification);
			}
		}
	}
	/**
	 * Sets the list's label to the previously saved time and then saves the current time, so the
	 * label shows when the refresh before this one happened.
	 */
	public void stopLoad() {
		if("私信".equals(currentAction)){
			if (listView != null) {
				listView.setRefreshTime(LocalDataUtil.getTime(this, TAG));
				listView.stopRefresh();
				listView.stopLoadMore();
				LocalDataUtil.saveTime(this, TAG);
			}
		}else if("通知".equals(currentAction)){
			if (notificationlistView != null) {
				notificationlistView.setRefreshTime(LocalDataUtil.getTime(this, TAG_Notification));
				notificationlistView.stopRefresh();
				notificationlistView.stopLoadMore();
				LocalDataUtil.saveTime(this, TAG_Notification);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Blocking the switch while either list loads keeps currentAction unchanged until the
		// callback runs, so its setViewShowStatus and stopLoad calls reach the tab that started
		// the request.
		if(!isLoading && !isLoading_notification){//正在加载时不响应切换
			switch (v.getId()) {
			case R.id.activity_messagemain_sixinLinearLayout://点击私信
				if(!"私信".equals(currentAction)){
					currentAction="私信";
					sixinDownLineView.setVisibility(View.VISIBLE);
					tongzhiDownLineView.setVisibility(View.INVISIBLE);
					sixinTextView.setTextColor(getResources().getColor(R.color.color_1));
					tongzhiTextView.setTextColor(getResources().getColor(R.color.color_3));
					listView.setVisibility(View.VISIBLE);
					notificationlistView.setVisibility(View.GONE);
					
					// Restores whatever state this tab was left in: loading, list, empty or error.
					setViewShowStatus(privateMessageStatus, false);
					
					if(sixin_isUpdate){
						sixin_isUpdate=false;
						isMore=false;
						getMyMsgList(1, pageSize);
					}
				}
				break;
			case R.id.activity_messagemain_tongzhiLinearLayout://点击通知
				if(!"通知".equals(currentAction)){
					currentAction="通知";
					sixinDownLineView.setVisibility(View.INVISIBLE);
					tongzhiDownLineView.setVisibility(View.VISIBLE);
					sixinTextView.setTextColor(getResources().getColor(R.color.color_3));
					tongzhiTextView.setTextColor(getResources().getColor(R.color.color_1));
					listView.setVisibility(View.GONE);
					notificationlistView.setVisibility(View.VISIBLE);
					
					if(isFirstLoadNotification){
						// Flips the flag to false, so later clicks take the else branch.
						isFirstLoadNotification=!isFirstLoadNotification;
						String last_notify_id=LocalDataUtil.getValue(this, "last_notify_id");
						if(TextUtils.isEmpty(last_notify_id)){
							last_notify_id="0";
						}
						setViewShowStatus(1, false);
						// Cleared because this initial load already fetches the newest
						// notifications.
						tongzhi_isUpdate=false;
						getNotificationList(last_notify_id, 1, pageSize_notification);
					}else{
						setViewShowStatus(notificationStatus, false);
						if(tongzhi_isUpdate){
							tongzhi_isUpdate=false;
							isMore_notification=false;
							String last_notify_id=LocalDataUtil.getValue(this, "last_notify_id");
							if(TextUtils.isEmpty(last_notify_id)){
								last_notify_id="0";
							}
							getNotificationList(last_notify_id, 1, pageSize_notification);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.i("onActivityResult");
		// Acts only on this request code with result code 34 and non-null data. A missing
		// session_position defaults to -1, and a missing or empty LastContent also skips the
		// update.
		if (requestCode == RequestCode.RequestCode_PrivatemessageactiivityreturnLastContent && resultCode == 34 && data != null) {
			int session_position=data.getIntExtra("session_position", -1);
			String lastContent=data.getStringExtra("LastContent");
			if (session_position>-1&&!TextUtils.isEmpty(lastContent) && adapter != null) {
				adapter.updateContent(session_position, lastContent);
			}
		}
	}
	/**
	 * 根据加载状态切换进度、空、错误和列表视图
	 */
	private void setViewShowStatus(int tag,boolean isFirst) {
		// On later calls the progress view is re-laid to fill the space below the top bar's bottom
		// line.
		if(!isFirst){
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.activity_messagemain_topbar_bottomLine);
			progressView.setLayoutParams(layoutParams);
		}
		// Status codes 1 to 4 each set every view's visibility and record the code for the current
		// tab only; any other value changes nothing.
		switch (tag) {
		case 1:
			progressView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			loadErrorView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			notificationlistView.setVisibility(View.GONE);
			if("私信".equals(currentAction)){
				privateMessageStatus = 1;
			}else if("通知".equals(currentAction)){
				notificationStatus = 1;
			}
			break;
		case 2:
			progressView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			loadErrorView.setVisibility(View.GONE);
			if("私信".equals(currentAction)){
				listView.setVisibility(View.VISIBLE);
				notificationlistView.setVisibility(View.GONE);
				privateMessageStatus = 2;
			}else if("通知".equals(currentAction)){
				listView.setVisibility(View.GONE);
				notificationlistView.setVisibility(View.VISIBLE);
				notificationStatus = 2;
			}
			break;
		case 3:
			progressView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			loadErrorView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			notificationlistView.setVisibility(View.GONE);
			if("私信".equals(currentAction)){
				privateMessageStatus = 3;
			}else if("通知".equals(currentAction)){
				notificationStatus = 3;
			}
			break;
		case 4:
			progressView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			loadErrorView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			notificationlistView.setVisibility(View.GONE);
			if("私信".equals(currentAction)){
				privateMessageStatus = 4;
			}else if("通知".equals(currentAction)){
				notificationStatus = 4;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 获取我的私信列表
	 * @param <T>
	 */
	public <T> void getMyMsgList(int page,int per_page) {
		// A call made while a request is running is dropped silently, but flag changes the caller
		// already made, such as isMore=false, still stand.
		if(!isLoading){//正在加载时不重复请求
			isLoading=true;
			MessageServer.getMyMsgList(this,page+"", per_page+"", new HttpCallBack() {
				@Override
				public void success(String value, int code) {
					LogUtils.i("获取我的私信列表 ："+value);
					model = (MessageListStatusModel) JsonUtil.JsonToBean(MessageListStatusModel.class, value);
					if(model!=null&&model.code!=null&&model.code.equals("0")&&model.data!=null){
						// isMore true means this response answers a load-more request, so its rows
						// are appended.
						if(isMore){
							if(adapter!=null&&model.data!=null&&model.data.sessions!=null){
								adapter.add(model.data.sessions);
								allSessions.addAll(model.data.sessions);
							}
							// The index advances even when the page carried no sessions.
							pageIndex++;
							setViewShowStatus(2, false);
						}else{
							if(model.data!=null&&model.data.sessions!=null&&model.data.sessions.size()!=0){
								setViewShowStatus(2, false);
								adapter = new PrivateMessageAdapter(MessageMainActivity.this,model.data.sessions);
								allSessions = new ArrayList<MessageListModel>(model.data.sessions);
								listView.setAdapter(adapter);
							}else{
								// An empty first page leaves earlier rows visible if an adapter
								// exists; the empty view appears only when nothing was ever
								// loaded.
								if(adapter==null){
									setViewShowStatus(3, false);
									emptyValue.setText("没有消息");
								}
							}
							pageIndex=1;
						}
						// With total_found 120 and 50 per page, the adapter holds 50, then 100,
						// then 120 rows; only at 120 does isMore become false, because paging ends
						// only on exact equality.
						int total_found = model.data.total_found;
						int has_return = adapter==null?0:adapter.getCount();
						if(has_return==total_found){
							isMore=false;
						}else{
							isMore=true;
						}
					}else if(model!=null&&model.code!=null&&model.code.equals("102")){
						//过期了，请登录
						if(adapter==null){
							setViewShowStatus(4, false);
						}
						LocalDataUtil.clearUserInfo(MessageMainActivity.this);
						ToastUtil.showShortToast(MessageMainActivity.this, model.message);
						Intent intent=new Intent(MessageMainActivity.this,LoginActivity.class);
						startActivity(intent);
					}else if(model!=null){
						if(adapter==null){
							setViewShowStatus(4, false);
						}
						ToastUtil.showShortToast(MessageMainActivity.this, model.message);
					}
					// Runs for every success outcome, so a later refresh or tab switch is not
					// blocked.
					isLoading=false;
					stopLoad();
				}
				@Override
				public void failure(String value,int code) {
					// A network failure keeps already loaded rows on screen; the error view
					// appears only when there is no adapter.
					if(adapter==null){
						setViewShowStatus(4, false);
					}
					isLoading=false;
					stopLoad();
					LogUtils.i(code+":"+value);	
					ToastUtil.showNetMsg(MessageMainActivity.this, code, value);
				}
			});
		}
	}
	/**
	 * 获取通知列表
	 * @param <T>
	 */
	public <T> void getNotificationList(String last_notify_ts, final int page,int per_page) {
		if(!isLoading_notification){//正在加载时不重复请求
			isLoading_notification=true;
			// The request sends the locally stored last_notice_ts, or an empty string when none is
			// stored.
			String value = LocalDataUtil.getValue(this, "last_notice_ts");
			MessageServer.getNotificationList(this,TextUtils.isEmpty(value)?"":value ,page+"", per_page+"", new HttpCallBack() {
				@Override
				public void success(String value, int code) {
					LogUtils.i("获取通知的列表 ："+value);
					dismissCustomProgressDialog();
					notificationModel = (NotificationListStatusModel) JsonUtil.JsonToBean(NotificationListStatusModel.class, value);
					if(notificationModel!=null&&notificationModel.code!=null&&notificationModel.code.equals("0")&&notificationModel.data!=null){
						// Sends the NotificationClick broadcast on every successful response,
						// before the rows are handled.
						Intent intent=new Intent("com.jalneren.dfcapp.NotificationClick");
						MessageMainActivity.this.sendBroadcast(intent);
						
						// page is final so the callback can read it. Only a first-page response
						// stores the server's last_notice_ts, which the next request then sends.
						if(page==1){//如果是第一页，要重新赋值
							LocalDataUtil.setValue(MessageMainActivity.this, "last_notice_ts", notificationModel.data.last_notice_ts);
						}
						// Unlike the private list, appended notifications are kept only in the
						// adapter; there is no parallel copy.
						if(isMore_notification){
							if(notificationAdapter!=null&&notificationModel.data!=null&&notificationModel.data.notifies!=null){
								notificationAdapter.add(notificationModel.data.notifies);
							}
							pageIndex_notification++;
							setViewShowStatus(2, false);
						}else{
							if(notificationModel.data!=null&&notificationModel.data.notifies!=null&&notificationModel.data.notifies.size()!=0){
								setViewShowStatus(2, false);
								notificationAdapter = new NotificationMessageAdapter(MessageMainActivity.this,notificationModel.data.notifies);
								notificationlistView.setAdapter(notificationAdapter);
							}else{
								if(notificationAdapter==null){
									setViewShowStatus(3, false);
									emptyValue.setText("没有通知");
								}
							}
							pageIndex_notification=1;
						}
						// Same rule as the private list: with 10 per page and total_found 25, the
						// adapter holds 10, 20, then 25 rows, and paging stops at 25.
						int total_found = notificationModel.data.total_found;
						int has_return = notificationAdapter==null?0:notificationAdapter.getCount();
						if(has_return==total_found){
							isMore_notification=false;
						}else{
							isMore_notification=true;
						}
					}else if(notificationModel!=null&&notificationModel.code!=null&&notificationModel.code.equals("102")){
						//过期了，请登录
						if(notificationAdapter==null){
							setViewShowStatus(4, false);
						}
						LocalDataUtil.clearUserInfo(MessageMainActivity.this);
						ToastUtil.showShortToast(MessageMainActivity.this, notificationModel.message);
						Intent intent=new Intent(MessageMainActivity.this,LoginActivity.class);
						startActivity(intent);
					}else if(notificationModel!=null){
						if(notificationAdapter==null){
							setViewShowStatus(4, false);
						}
						ToastUtil.showShortToast(MessageMainActivity.this, notificationModel.message);
					}
					isLoading_notification=false;
					stopLoad();
				}
				@Override
				public void failure(String value,int code) {
					if(notificationAdapter==null){
						setViewShowStatus(4, false);
					}
					isLoading_notification=false;
					stopLoad();
					LogUtils.i(code+":"+value);	
					ToastUtil.showNetMsg(MessageMainActivity.this, code, value);
				}
			});
		}
	}
	/**
	 * 删除用户私信
	 * @param <T>
	 */
	public <T> void delUserMsg(String session_id,final int position) {
		// The progress dialog is not cancelable; both callbacks dismiss it.
		showCustomProgressDialog("正在删除中...", false);
		MessageServer.delUserMsg(this ,session_id, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				LogUtils.i("删除消息 ："+value);
				dismissCustomProgressDialog();
				CodeModel model = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
				if(model!=null&&model.code!=null&&model.code.equals("0")){
					ToastUtil.showShortToast(MessageMainActivity.this, "已删除");
					try {
						// The row is removed from all sessions loaded so far, and
						// the list is rebuilt from them. Any exception, such as a position out of
						// range or missing data, is swallowed and the list stays as it was.
						allSessions.remove(position);
						// position indexes allSessions, whose order matches the adapter because
						// every load adds the same rows to both; the adapter gets a fresh copy so
						// later removals do not alter its list.
						adapter = new PrivateMessageAdapter(MessageMainActivity.this,new ArrayList<MessageListModel>(allSessions));
						listView.setAdapter(adapter);
					} catch (Exception e) {
					}
				}else if(model!=null&&model.code!=null&&model.code.equals("102")){
					ToastUtil.showShortToast(MessageMainActivity.this, model.message);
					//如果是102过期,需要重新登录
					Intent intent=new Intent(MessageMainActivity.this, HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else if(model!=null){
					ToastUtil.showShortToast(MessageMainActivity.this, model.message);
				}
			}
			@Override
			public void failure(String value,int code) {
				dismissCustomProgressDialog();
				LogUtils.i(code+":"+value);
				ToastUtil.showNetMsg(MessageMainActivity.this, code, value);
			}
		});
	}
	/**
	 * Handles both message actions only when a non-zero USER_ID is stored. If the screen is
	 * showing it refreshes the current tab; otherwise it sets the update flag that matches the
	 * action.
	 */
	private class DataReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if("com.jalneren.dfcapp.UserMessage".equals(action)){
				int USER_ID=LocalDataUtil.getIntValue(context, "USER_ID", 0);
				if(USER_ID!=0){
					if(isShow){
						// onRefresh works on the current tab, so a private-message broadcast that
						// arrives while notifications are showing refreshes notifications and
						// leaves sixin_isUpdate unset.
						onRefresh();
					}else{
						sixin_isUpdate=true;
					}
				}
			}else if("com.jalneren.dfcapp.SystemMessage".equals(action)){
				int USER_ID=LocalDataUtil.getIntValue(context, "USER_ID", 0);
				if(USER_ID!=0){
					if(isShow){
						onRefresh();
					}else{
						tongzhi_isUpdate=true;
					}
				}
			}
		}
	}

}
