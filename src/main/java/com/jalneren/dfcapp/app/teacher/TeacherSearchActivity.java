/*
 * Runs a teacher search screen with two panels: a keyword panel and a paged result list. The
 * keyword panel shows hot words fetched from a server and search history kept in a local SQLite
 * table. The result list is shown either as a plain list or as a nine-grid. A search starts from
 * the search button, the keyboard search action or a tapped keyword (handler message 1); each
 * resets paging and calls GetTeacherSearch, whose callback builds or extends the adapter for the
 * current display_mode and decides whether load-more stays enabled. History is read and written on
 * plain threads, and reads return to the UI thread as mHandler message 2. The fields isFirst,
 * isMore, isLoading, pageIndex and previouspageIndex are shared by the callback, onLoadMore and
 * the error-view retry, and must be reset together before a fresh first page.
 */
package com.jalneren.dfcapp.app.teacher;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.database.HistoryRecordDriver;
import com.jalneren.dfcapp.app.database.MyDatabaseHelper;
import com.jalneren.dfcapp.app.home.adapter.FragmentTeacherListAdapter;
import com.jalneren.dfcapp.app.home.adapter.FragmentTeacherListNineAdapter;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.TeacherListStatusModel;
import com.jalneren.dfcapp.model.TeacherModel;
import com.jalneren.dfcapp.server.SearchInterfaceService;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.PopUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.util.Util;
import com.jalneren.dfcapp.view.MyListView;
import com.jalneren.dfcapp.view.XListView;
import com.jalneren.dfcapp.app.search.adapter.SearchActivityKeyWordListViewAdapter;
import com.jalneren.dfcapp.app.search.bean.GetHotWordStatusBean;
import com.jalneren.dfcapp.app.search.bean.HistoryRecordBean;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeacherSearchActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * Also the key under which stopLoad saves, and search reads, the last refresh time through
	 * LocalDataUtil.
	 */
	public static final String TAG = "SearchActivity";
	private ImageView backImageView;
	private EditText keyWordEditText;
	private View clearImageView;
	private TextView searchTextView;
	private ImageView pageSwitchImageView;
	
	private MyListView myHotKeyWordListView;
	private MyListView myHistoryKeyWordListView;
	private TextView clearHistoryRecordTextView;
	private LinearLayout historyKeyWordLinearLayout;
	private LinearLayout hotKeyWordLinearLayout;
	private ScrollView scrollView;
	private RelativeLayout relativeLayout;
	private XListView listView;
	private View emptyView;
	private View netWorkErrorView;
	
	/**
	 * Holds the trimmed keyword of the latest search, which onLoadMore and the network-error retry
	 * send again.
	 */
	private String currentKeyWord = "";
	private Context mContext;
	/**
	 * The keyword adapters are built over these same list instances, so the lists are cleared and
	 * refilled in place and then followed by notifyDataSetChanged.
	 */
	private List<HistoryRecordBean> hotKeyWordList = new ArrayList<HistoryRecordBean>();
	private List<HistoryRecordBean> historyKeyWordList = new ArrayList<HistoryRecordBean>();
	private SearchActivityKeyWordListViewAdapter searchActivityHotKeyWordListViewAdapter;
	private SearchActivityKeyWordListViewAdapter searchActivityHistoryKeyWordListViewAdapter;
	private FragmentTeacherListAdapter teacherListAdapter;
	private FragmentTeacherListNineAdapter teacherListNineAdapter;
	
	/**
	 * True when the server may hold more pages. It enables the load-more footer and makes the next
	 * successful response append rather than replace the adapter.
	 */
	private boolean isMore = false;
	/**
	 * Page number before the latest increment, restored into pageIndex when a request fails or
	 * returns a non-zero code.
	 */
	private int previouspageIndex = 1;
	private int pageIndex = 1;
	/**
	 * Sent as the page size, and also used as the threshold: a response with fewer items than this
	 * ends paging.
	 */
	private int pageSize = 24;
	/**
	 * Set from the start of a search request until its callback runs. While it is set, load-more
	 * and the error retry only stop the spinners instead of sending another request.
	 */
	private boolean isLoading = false;
	/**
	 * True until the first response of a search arrives. It gates the progress dialog, the empty
	 * and error views, and adopting the server's display_mode.
	 */
	private boolean isFirst = true;
	
	private String display_mode = "";// "0" 为普通列表，其他为九宫格列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchactivity);
		mContext = this;

		initView();
		initData();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("搜索页"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索页");
		MobclickAgent.onPause(this); // 统计时长
	}
	
	@Override
	protected void onDestroy() {
		// searchHandler is only cancelled when it is non-null.
		if (searchHandler != null) {
			searchHandler.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Runs on the UI thread. It receives keyword taps (1) from the keyword adapters, history rows
	 * (2) from MyRunner and teacher image requests (12) from the result adapters.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				
					// Payload is a two-element array: the tapped HistoryRecordBean, then a Boolean
					// that is true for the history list and false for the hot-word list.
					Object[] object =  (Object[])msg.obj;
					HistoryRecordBean historyRecordBean = (HistoryRecordBean)object[0];
					boolean isHistory = (Boolean)object[1];
					// A null bean, an empty keyword or a whitespace-only keyword falls through to
					// the toast.
					if (historyRecordBean != null && !TextUtils.isEmpty(historyRecordBean.getKeyword()) 
							&& !TextUtils.isEmpty(historyRecordBean.getKeyword().trim())) {
						
						currentKeyWord = historyRecordBean.getKeyword();
						keyWordEditText.setText(historyRecordBean.getKeyword());
						
						// Resets paging like search(), but it blanks the refresh time and does not
						// add the keyword to history.
						listView.setPullLoadEnable(false);
						listView.setRefreshTime("");
						isFirst = true;
						isMore = false;
						pageIndex = 1;
						previouspageIndex = 1;
						
						scrollView.setVisibility(View.GONE);
						relativeLayout.setVisibility(View.VISIBLE);
						pageSwitchImageView.setVisibility(View.VISIBLE);
						// Moves focus to the back button so the keyword box loses it; the focus
						// listener then fires again when the user returns to the box.
						removeFocus(backImageView);
						showView(2);
						
						// Only hot-word taps are reported to analytics, with the keyword as the
						// value.
						if (!isHistory) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "searchhotkey");
							map.put("value", currentKeyWord);
							UMUtil.umClick(TeacherSearchActivity.this, "2_6_click_93", map);
						}
						
						GetTeacherSearch(currentKeyWord, pageIndex, pageSize);
						
					} else {
						ToastUtil.showShortToast(mContext, 
								"请输入关键字");
					}
					
				break;
			case 2:
				
				// Replaces the history contents wholesale with the rows MyRunner read from the
				// database.
				historyKeyWordList.clear();
				historyKeyWordList.addAll((List<HistoryRecordBean>)msg.obj);
				if (historyKeyWordList.size() > 0) {
					historyKeyWordLinearLayout.setVisibility(View.VISIBLE);
				} else {
					historyKeyWordLinearLayout.setVisibility(View.GONE);
					// Leaves before the adapter is created, so an empty first load creates no
					// adapter; the first non-empty load creates it.
					break;
				}
				
				if (searchActivityHistoryKeyWordListViewAdapter == null) {
					searchActivityHistoryKeyWordListViewAdapter = new SearchActivityKeyWordListViewAdapter(
							historyKeyWordList, mContext, mHandler, true);
					myHistoryKeyWordListView.setAdapter(searchActivityHistoryKeyWordListViewAdapter);
				} else {
					searchActivityHistoryKeyWordListViewAdapter.notifyDataSetChanged();
				}
				
				break;
				
			// Shows a popup with the teacher's image and name over the activity's root view; a
			// null payload is ignored.
			case 12:
				if (msg.obj != null) {
					TeacherModel m = (TeacherModel)msg.obj;
					
					PopUtil.showImg(TeacherSearchActivity.this, 
							findViewById(R.id.searchactivity_mainid),
							m.img_url, m.name);

				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
			case R.id.searchactivity_back:
				InputMethodManager imm = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
				imm.hideSoftInputFromWindow(keyWordEditText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
				break;
				
			case R.id.searchactivity_keyword_search:
				UMUtil.umClick(TeacherSearchActivity.this, "2_6_click_94", "搜索教师页面的搜索按钮点击");
				search();
				break;
				
			case R.id.searchactivity_keyword_pageswitchImageView_toplayout:
				
				// Switches between the list mode ("0") and the nine-grid mode. It moves the loaded
				// teachers into a new adapter of the other kind, drops the old adapter, and
				// scrolls to roughly the same place.
				if ("0".equals(display_mode)) {
					
					display_mode = "1";
					pageSwitchImageView.setImageResource(R.drawable.fragmentlist_pageswitch2);
					
					int lastVisiblePosition = listView.getLastVisiblePosition();
					
					List<TeacherModel> teacherModels = null;
					if (teacherListAdapter != null) {
						teacherModels = teacherListAdapter.getTeacherModel();
						teacherListAdapter = null;
					}
					teacherListNineAdapter = new FragmentTeacherListNineAdapter(TeacherSearchActivity.this, mHandler, teacherModels, true);
					listView.setAdapter(teacherListNineAdapter);
					
					// Example: with last visible position 11, 12 % 3 == 0 gives selection 12/3 - 1
					// - 2 = 1. With position 10, 11 % 3 != 0 gives 11/3 - 2 = 1.
					if ((lastVisiblePosition+1)%3 == 0) {
						listView.setSelection((lastVisiblePosition+1)/3 - 1 - 2);
					} else {
						listView.setSelection((lastVisiblePosition+1)/3 - 2);
					}
					
				} else {
					
					display_mode = "0";
					pageSwitchImageView.setImageResource(R.drawable.fragmentlist_pageswitch1);
					
					int lastVisiblePosition = listView.getLastVisiblePosition();
					
					List<TeacherModel> teacherModels = null;
					if (teacherListNineAdapter != null) {
						teacherModels = teacherListNineAdapter.getTeacherModel();
						teacherListNineAdapter = null;
					}
					teacherListAdapter = new FragmentTeacherListAdapter(TeacherSearchActivity.this, mHandler, teacherModels, true);
					listView.setAdapter(teacherListAdapter);
					
					// Example: with last visible position 3 in the grid, the list selection is 4*3
					// - 1 - 4 = 7.
					listView.setSelection((lastVisiblePosition+1)*3 - 1 - 4);
				}
				
				break;
				
			case R.id.searchkeyword_edit_clear:
				// Empties the box and returns to the keyword panel. Focusing the box fires the
				// focus listener (which reloads history) if the box was not already focused, then
				// the keyboard is shown.
				keyWordEditText.setText("");
				scrollView.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);
				pageSwitchImageView.setVisibility(View.GONE);
				getFocus(keyWordEditText);
				showSoftInput(true);
				break;
			
			case R.id.searchactivity_clearhistoryrecord:
				
				// Clears the on-screen history at once and deletes every stored row on a
				// background thread.
				historyKeyWordLinearLayout.setVisibility(View.GONE);
				historyKeyWordList.clear();
				if (searchActivityHistoryKeyWordListViewAdapter != null) {
					searchActivityHistoryKeyWordListViewAdapter.notifyDataSetChanged();
				}
				deleteToDataBase();
				
				break;
				
			default:
				break;
		}
	}

	/**
	 * Searches only when the text contains non-whitespace. The trimmed text becomes currentKeyWord
	 * and is stored in history before the first page is requested.
	 */
	private void search() {
		String text = keyWordEditText.getText().toString();
		if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
			InputMethodManager imm = ((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE));
			imm.hideSoftInputFromWindow(
					keyWordEditText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			
			currentKeyWord = text.trim();
			// Load-more stays off until the first page's response decides it.
			listView.setPullLoadEnable(false);
			listView.setRefreshTime(LocalDataUtil.getTime(this, TAG));// 设置上次刷新时间
			isFirst = true;
			isMore = false;
			pageIndex = 1;
			previouspageIndex = 1;
			
			addToDataBase(currentKeyWord);
			
			scrollView.setVisibility(View.GONE);
			relativeLayout.setVisibility(View.VISIBLE);
			pageSwitchImageView.setVisibility(View.VISIBLE);
			// Takes focus off the keyword box so that tapping it again triggers the focus listener
			// and shows the keyword panel.
			removeFocus(backImageView);
			showView(2);
			
			GetTeacherSearch(currentKeyWord, pageIndex, pageSize);
		} else {
			ToastUtil.showLongToast(mContext, "请输入关键字");
		}
		
	}

	private void showSoftInput(boolean show) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(show){
			imm.showSoftInput(keyWordEditText, 0);
		} else {
			imm.hideSoftInputFromWindow(keyWordEditText.getWindowToken(), 0);
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// A tap while a request is running only stops the spinners. Otherwise the page number is
		// advanced, with the old value kept for rollback. Example: pageIndex 2 becomes 3,
		// previouspageIndex becomes 2, and a failure restores 2.
		if (isLoading) {
			stopLoad();
		} else {
			previouspageIndex = pageIndex;
			pageIndex++;
			
			GetTeacherSearch(currentKeyWord, pageIndex, pageSize);
		}
	}

	/**
	 * 停止加载
	 */
	public void stopLoad() {
		// Saves the current time under TAG; search() later shows it as the last refresh time.
		LocalDataUtil.saveTime(mContext, TAG);
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	private void initView() {
		
		backImageView = (ImageView) findViewById(R.id.searchactivity_back);
		pageSwitchImageView = (ImageView) findViewById(R.id.searchactivity_keyword_pageswitchImageView_toplayout);
		searchTextView = (TextView) findViewById(R.id.searchactivity_keyword_search);
		keyWordEditText = (EditText) findViewById(R.id.searchactivity_keyword_EditText);
		
		myHotKeyWordListView = (MyListView) findViewById(R.id.searchactivity_hotkeyword_listview);
		myHistoryKeyWordListView = (MyListView) findViewById(R.id.searchactivity_searchHistory_listview);
		clearHistoryRecordTextView = (TextView) findViewById(R.id.searchactivity_clearhistoryrecord);
		
		scrollView = (ScrollView) findViewById(R.id.searchactivity_ScrollView);
		hotKeyWordLinearLayout = (LinearLayout) findViewById(R.id.searchactivity_hotkeyword_LinearLayout);
		// The hot-word section stays hidden until GetHotWord returns at least one keyword.
		hotKeyWordLinearLayout.setVisibility(View.GONE);
		historyKeyWordLinearLayout = (LinearLayout) findViewById(R.id.searchactivity_historykeyword_LinearLayout);
		
		relativeLayout = (RelativeLayout) findViewById(R.id.searchactivity_RelativeLayout);
		listView = (XListView) findViewById(R.id.searchactivity_listview);
		
		// Only load-more paging is offered; onRefresh is never reached by pull-down.
		listView.setPullRefreshEnable(false);
		
		clearImageView = findViewById(R.id.searchkeyword_edit_clear);
		
		backImageView.setOnClickListener(this);
		pageSwitchImageView.setOnClickListener(this);
		searchTextView.setOnClickListener(this);
		clearHistoryRecordTextView.setOnClickListener(this);
		clearImageView.setOnClickListener(this);
		
		// Gaining focus returns to the keyword panel and clears and discards both result adapters.
		// A later search therefore builds a fresh adapter. History is reloaded off the UI thread
		// each time.
		keyWordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					scrollView.setVisibility(View.VISIBLE);
					relativeLayout.setVisibility(View.GONE);
					pageSwitchImageView.setVisibility(View.GONE);
					
					if (teacherListAdapter != null) {
						teacherListAdapter.clear();
						teacherListAdapter = null;
					}
					if (teacherListNineAdapter != null) {
						teacherListNineAdapter.clear();
						teacherListNineAdapter = null;
					}
					
					new Thread(new MyRunner()).start();
				}
			}
		});

		// The clear icon is shown only while the box holds text, including whitespace-only text.
		keyWordEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				if (!TextUtils.isEmpty(str)) {
					clearImageView.setVisibility(View.VISIBLE);
				} else {
					clearImageView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		emptyView = findViewById(R.id.searchactivity_empty);
		((TextView) emptyView.findViewById(R.id.empty_value))
				.setText("没有找到数据!");
		emptyView.findViewById(R.id.empty_msg).setVisibility(View.VISIBLE);
		((TextView) emptyView.findViewById(R.id.empty_msg))
				.setText("搜索\"钢琴\"、\"静安区\"试试!");

		netWorkErrorView = findViewById(R.id.searchactivity_networkerror);
		// Retries the current keyword from page 1 with first-load state, so the progress dialog
		// and the error or empty views apply again.
		netWorkErrorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLoading) {
					stopLoad();
				} else {
					
					isFirst = true;
					isMore = false;
					pageIndex = 1;
					previouspageIndex = 1;
					GetTeacherSearch(currentKeyWord, pageIndex, pageSize);
				}
			}
		});
		
		// Returns true for every action, so the IME action is always consumed; only the search
		// action starts a search.
		keyWordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}
				return true;
			}
		});
		
	}

	/**
	 * Paging starts reset with load-more disabled. Only hot words are fetched here; history loads
	 * when the keyword box gains focus.
	 */
	private void initData() {		
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(isMore);// 控制是否显示加载的布局
		listView.setRefreshTime(LocalDataUtil.getTime(this, TAG));// 设置上次刷新时间
		
		isFirst = true;
		isMore = false;
		pageIndex = 1;
		previouspageIndex = 1;
		
		GetHotWord();
	}
	
	private void getFocus(EditText view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}
	
	/**
	 * Identical in body to getFocus. Calling it on another view pulls focus away from the keyword
	 * box.
	 */
	private void removeFocus(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}
	
	/**
	 * Reads all history rows on a worker thread and hands them to mHandler as message 2. The
	 * database is closed before posting, so only the already-built list crosses threads.
	 */
	class MyRunner implements Runnable {

		@Override
		public void run() {
			SQLiteDatabase writableDatabase = new MyDatabaseHelper(mContext).getWritableDatabase();
			Message message = Message.obtain();
			message.obj = HistoryRecordDriver.findAll(writableDatabase);
			writableDatabase.close();
			message.what = 2;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * 添加数据到数据库中
	 * @param keyword 搜索关键字
	 */
	private void addToDataBase(final String keyword) {
		// Writes the keyword with the same timestamp as add and update time on its own thread. No
		// result is reported back.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SQLiteDatabase writableDatabase = new MyDatabaseHelper(
						mContext).getWritableDatabase();
				HistoryRecordBean historyRecord = new HistoryRecordBean();
				historyRecord.setAddTime(Util.getTime());
				historyRecord.setUpdateTime(Util.getTime());
				historyRecord.setKeyword(keyword);
				HistoryRecordDriver.add(writableDatabase, historyRecord);
				writableDatabase.close();
			}
		}).start();
		
	}
	
	/**
	 * 删除所有数据
	 */
	private void deleteToDataBase() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SQLiteDatabase writableDatabase = new MyDatabaseHelper(
						mContext).getWritableDatabase();
				HistoryRecordDriver.deleteAll(writableDatabase);
				writableDatabase.close();
			}
		}).start();
		
	}

	/**
	 * 热词查询
	 */
	@SuppressWarnings("unused")
	private <T> void GetHotWord() {

		// The progress dialog is dismissed in both callbacks.
		showCustomProgressDialog("获取热词查询...", 0, true, null);
		SearchInterfaceService.GetHotWord(mContext,
				new HttpCallBack() {
					@Override
					public void success(String value, int code) {

						dismissCustomProgressDialog();
						LogUtils.i("热词查询  ：" + value);

						GetHotWordStatusBean getHotWordStatusBean = JsonUtil.JsonToBean(
								GetHotWordStatusBean.class, value);

						// Accepts only code "0" with non-null data and keywords. A "0" response
						// that fails these checks falls through every branch and leaves the
						// section as it was.
						if (getHotWordStatusBean != null
								&& getHotWordStatusBean.getCode() != null
								&& getHotWordStatusBean.getCode().equals("0")
								&& getHotWordStatusBean.getData() != null
								&& !getHotWordStatusBean.getData().equals(
										"null")
								&& getHotWordStatusBean.getData().getKeywords() != null
								&& !getHotWordStatusBean.getData()
										.getKeywords().equals("null")) {

							hotKeyWordList.clear();
							for (int i=0; i<getHotWordStatusBean.getData().getKeywords().size(); i++) {
								HistoryRecordBean historyRecordBean = new HistoryRecordBean();
								// A keyword counts only if it is non-empty after removing any
								// "null" text. The original, unmodified keyword is what gets
								// stored, so a keyword whose whole text is "null" is skipped.
								String keyword = getHotWordStatusBean.getData().getKeywords().get(i).getKeyword() == null 
										? "" : getHotWordStatusBean.getData().getKeywords().get(i).getKeyword().replace("null", "");
								if (!TextUtils.isEmpty(keyword)) {
									historyRecordBean.setKeyword(getHotWordStatusBean.getData().getKeywords().get(i).getKeyword());
									hotKeyWordList.add(historyRecordBean);
								}
							}
							
							if (hotKeyWordList.size() > 0) {
								hotKeyWordLinearLayout.setVisibility(View.VISIBLE);
							} else {
								hotKeyWordLinearLayout.setVisibility(View.GONE);
							}

							if (searchActivityHotKeyWordListViewAdapter == null) {
								searchActivityHotKeyWordListViewAdapter = new SearchActivityKeyWordListViewAdapter(
										hotKeyWordList, mContext, mHandler, false);
								myHotKeyWordListView
										.setAdapter(searchActivityHotKeyWordListViewAdapter);
							} else {
								searchActivityHotKeyWordListViewAdapter.notifyDataSetChanged();
							}

						} else if(getHotWordStatusBean != null && "1".equals(getHotWordStatusBean.getCode())) {
							// Code "1" shows the server's message and hides the hot-word section.
							LogUtils.i(getHotWordStatusBean.getMessage());
							ToastUtil.showLongToast(mContext, getHotWordStatusBean.getMessage());
							hotKeyWordLinearLayout.setVisibility(View.GONE);
						} else if(getHotWordStatusBean != null && "102".equals(getHotWordStatusBean.getCode())) {
							// Code "102" clears the stored user info, opens LoginActivity and
							// closes this screen.
							hotKeyWordLinearLayout.setVisibility(View.GONE);
							// 需要登陆
							LocalDataUtil
									.clearUserInfo(mContext);
							ToastUtil.showShortToast(mContext,
									getHotWordStatusBean.getMessage());
							Intent i = new Intent(mContext,
									LoginActivity.class);
							startActivity(i);
							finish();
						}
					}

					@Override
					public void failure(String value, int code) {

						dismissCustomProgressDialog();
						LogUtils.i(code + ":" + value);

						// Any transport failure hides the hot-word section after reporting the
						// error.
						ToastUtil.showNetMsg(mContext, code, value);
						
						hotKeyWordLinearLayout.setVisibility(View.GONE);
					}
				});
	}
	
	private HttpHandler<?> searchHandler;
	/***
	 * 找私教
	 */
	public <T> void GetTeacherSearch(final String keyString, final int pageIndex, final int pagesize) {

		// Marks a request in flight; the progress dialog is shown only for the first page of a
		// search.
		isLoading = true;
		if(isFirst){
			showCustomProgressDialog("列表查询私教中...", 0, true,
					null);
		}
			
		TeacherServer.searchTeacher(TeacherSearchActivity.this, 
				keyString, pageIndex, pageSize, false, new HttpCallBack() {
					@Override
					public void success(String value, int code) {

						if(isFirst){
							dismissCustomProgressDialog();
						}
						
						LogUtils.i("找私教  ：" + value);

						TeacherListStatusModel model = JsonUtil.JsonToBean(
								TeacherListStatusModel.class, value);

						if (model != null && model.code != null && model.code.equals("0")) {
							
							// The server's display_mode is adopted only on the first response
							// while none is chosen, defaulting to "0". Once set by the server or
							// by the switch button, it persists for later searches.
							if (isFirst && TextUtils.isEmpty(display_mode)) {
								if (model.data != null && model.data.display_mode != null) {
									display_mode = model.data.display_mode;
								} else {
									display_mode = "0";
								}
								
								if ("0".equals(display_mode)) {
									pageSwitchImageView.setImageResource(R.drawable.fragmentlist_pageswitch1);
								} else {
									pageSwitchImageView.setImageResource(R.drawable.fragmentlist_pageswitch2);
								}
								
								pageSwitchImageView.setVisibility(View.VISIBLE);
							}
							
							// Appending requires that an adapter of the current mode already
							// exists; otherwise the page's teachers are not shown.
							if(isMore){
								if ("0".equals(display_mode)) {
									if(teacherListAdapter != null){
										if(model.data != null && model.data.teacher_list != null){
											teacherListAdapter.add(model.data.teacher_list);
										}
									}
								} else {
									if(teacherListNineAdapter != null){
										if(model.data != null && model.data.teacher_list != null){
											teacherListNineAdapter.add(model.data.teacher_list);
										}
									}
								}
							}else{
								// A non-empty first page builds a new adapter of the current mode
								// and sets it on the list.
								if(model.data != null && model.data.teacher_list != null && model.data.teacher_list.size() != 0){
									showView(2);
									if ("0".equals(display_mode)) {
										teacherListAdapter = new FragmentTeacherListAdapter(
												TeacherSearchActivity.this, 
												mHandler, 
												model.data.teacher_list, true);
										listView.setAdapter(teacherListAdapter);
									} else {
										teacherListNineAdapter = new FragmentTeacherListNineAdapter(
												TeacherSearchActivity.this, 
												mHandler, 
												model.data.teacher_list, true);
										listView.setAdapter(teacherListNineAdapter);
									}
								}else {
									// An empty page shows the empty view only when no adapter of
									// the current mode exists.
									if ("0".equals(display_mode)) {
										if(teacherListAdapter == null){
											showView(3);
										}
									} else {
										if(teacherListNineAdapter == null){
											showView(3);
										}
									}
								}
							}

							// 根据总数和已加载数判断是否还有更多
							int total_records = 0;
							try {
								// A total that cannot be parsed stays 0, which makes isMore false.
								total_records = Integer.valueOf(model.getData().total_found);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							int total = 0;
							if ("0".equals(display_mode)) {
								if (teacherListAdapter != null) {
									total = teacherListAdapter.getCount();
								}
							} else {
								if (teacherListNineAdapter != null) {
									total = teacherListNineAdapter.getItemCount();
								}
							}
							
							// Example: total_found "50" with pageSize 24. After page 1, 24 < 50
							// and the page is full, so isMore is true. After page 3 the page holds
							// 2 items, so isMore is false.
							if (total < total_records 
									&& model.data.teacher_list != null
									&& model.data.teacher_list.size() >= pageSize) {
								isMore = true;
							} else {
								isMore = false;
							}
							listView.setPullLoadEnable(isMore);// 控制是否显示加载的布局

						} else {
							if (model != null && !TextUtils.isEmpty(model.message)) {
								ToastUtil.showShortToast(
										TeacherSearchActivity.this, model.message);
							}

							// A non-zero code shows the error view only for a first page. Paging
							// rolls back in every case so a retry asks for the same page.
							if(isFirst){
								showView(4);
							}
							
							TeacherSearchActivity.this.pageIndex = TeacherSearchActivity.this.previouspageIndex;
						}

						isLoading = false;
						stopLoad();
						// After the first response, later pages skip the dialog and the view
						// switching.
						if(isFirst){
							isFirst = !isFirst;
						}
					}

					@Override
					public void failure(String value, int code) {

						if(isFirst){
							dismissCustomProgressDialog();
						}
						
						isLoading = false;
						stopLoad();
						
						// A failed first page shows the retry view. A failed later page keeps the
						// current list and only rolls back the page number.
						if(isFirst){
							showView(4);
							isFirst = !isFirst;
						}
						
						TeacherSearchActivity.this.pageIndex = TeacherSearchActivity.this.previouspageIndex;

						LogUtils.i(code + ":" + value);
						ToastUtil.showNetMsg(TeacherSearchActivity.this, code,
								value);
					}
				});
	}

	/**
	 * Switches among the result list (2), the empty view (3) and the network error view (4), so
	 * exactly one of them is visible. Other values change nothing.
	 */
	private void showView(int tag) {
		switch (tag) {
		case 2:// 显示列表
			emptyView.setVisibility(View.GONE);
			netWorkErrorView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			break;
		case 3:// 显示空
			emptyView.setVisibility(View.VISIBLE);
			netWorkErrorView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);

			break;
		case 4:// 显示网络错误
			netWorkErrorView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
