/*
 * Runs a search screen that looks up courses and "sijiao" entries by keyword and shows the two
 * result lists as pages of a ViewPager. Before a search it shows a scrolling panel with hot
 * keywords fetched from the server and a history of past keywords kept in local SQLite. A search
 * can start from the search button, the keyboard's search action, a tapped keyword delivered to
 * mHandler as message 1, the reload button, or resolveMethed. Each path resets or advances the
 * shared paging fields t_page and l_page and the isFirst and isLoading flags, then calls
 * searchCourseAndTeacher, which feeds the two fragments and picks one of four states in showView.
 * Database work runs on short-lived threads, and any result that must reach the UI comes back
 * through mHandler.
 */
package com.jalneren.dfcapp.app.teacher;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseFragmentActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.database.HistoryRecordDriver;
import com.jalneren.dfcapp.app.database.MyDatabaseHelper;
import com.jalneren.dfcapp.app.home.adapter.FramentCourseTeacherListPagerAdapter;
import com.jalneren.dfcapp.app.home.fragment.FragmentCourseList;
import com.jalneren.dfcapp.app.home.fragment.FragmentTeacherList;
import com.jalneren.dfcapp.app.search.adapter.SearchActivityKeyWordListViewAdapter;
import com.jalneren.dfcapp.app.search.bean.GetHotWordStatusBean;
import com.jalneren.dfcapp.app.search.bean.HistoryRecordBean;
import com.jalneren.dfcapp.app.search.bean.SearchCourseAndTeacherStatusBean;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.TeacherModel;
import com.jalneren.dfcapp.server.CourseServer;
import com.jalneren.dfcapp.server.SearchInterfaceService;
import com.jalneren.dfcapp.util.DensityUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.PopUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.util.Util;
import com.jalneren.dfcapp.view.MyListView;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseSearchActivity extends BaseFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Also passed as the first constructor argument to both result fragments in initData.
	 */
	public static final String TAG = CourseSearchActivity.class.getName();
	/**
	 * 返回图标
	 */
	private ImageView backImageView;
	/**
	 * 搜索图标
	 */
	private TextView searchTextView;
	/**
	 * 输入关键字的EditText
	 */
	private EditText keyWordEditText;
	/**
	 * sijiao按鈕
	 */
	private Button sijiaoButton;
	/**
	 * kecheng按钮
	 */
	private Button kechengButton;
	/**
	 * 用于滑动的背景图片
	 */
	private View bgView;
	/**
	 * 展示出来的热词列表
	 */
	private MyListView myHotKeyWordListView;
	/**
	 * 从数据库中提取出来的历史记录热词列表
	 */
	private MyListView myHistoryKeyWordListView;
	/**
	 * 热门搜索+ 历史搜索背景
	 */
	private ScrollView scrollView;
	/**
	 * 该activity的上下文
	 */
	private Context mContext;
	/**
	 * 热词关键字的布局线性布局
	 */
	private LinearLayout hotKeyWordLinearLayout;
	/**
	 * 历史搜索记录的布局线性布局
	 */
	private LinearLayout historyKeyWordLinearLayout;
	/**
	 * FragmentFrameLayout线性布局
	 */
	private LinearLayout viewPagerLinearLayout;

	private ViewPager viewPager;

	private RelativeLayout relativeLayout;

	/**
	 * 用于接收FragmentCourseList数据返回的model
	 */
	private FragmentCourseList fragmentCourseList = new FragmentCourseList("",
			this);

	/**
	 * 用于接收FragmentTeacherList数据返回的model
	 */
	private FragmentTeacherList fragmentTeacherList = new FragmentTeacherList(
			"", this);
	/**
	 * 从EditText里面拿到的输入的关键字
	 */
	private String currentKeyWord = "";
	/**
	 * 热词列表数据
	 */
	private List<HistoryRecordBean> hotKeyWordList = new ArrayList<HistoryRecordBean>();
	/**
	 * 历史搜索记录列表数据
	 */
	private List<HistoryRecordBean> historyKeyWordList = new ArrayList<HistoryRecordBean>();
	/**
	 * 清除所有历史搜索记录的TextView
	 */
	private TextView clearHistoryRecordTextView;
	/**
	 * 用于热词列表的数据适配器
	 */
	private SearchActivityKeyWordListViewAdapter searchActivityHotKeyWordListViewAdapter;
	/**
	 * 用于历史搜索记录列表的数据适配器
	 */
	private SearchActivityKeyWordListViewAdapter searchActivityHistoryKeyWordListViewAdapter;

	/**
	 * 用来判断指导课程还是私教是否还有更多内容
	 * */
	private boolean t_isMore = false;

	/**
	 * 用来判断指导课程还是私教是否还有更多内容
	 * */
	private boolean l_isMore = false;

	/**
	 * Set when a search request starts and cleared in every callback branch; while true,
	 * resolveMethed and onReloadClick send no new request.
	 */
	private boolean isLoading = false; // 正在加载

	/**
	 * True until the first response of a search is handled; it decides whether an empty or failed
	 * response shows the empty or error view (first page) or keeps the content already shown
	 * (later pages).
	 */
	private boolean isFirst = true; // 首次加载

	/**
	 * Next page of teacher results; it advances only after a response for tag 0 or 2 that holds
	 * data.
	 */
	private int t_page = 1;

	private int t_per_page = 5;

	/**
	 * Next page of tmpls (course) results; it advances only after a response for tag 0 or 1 that
	 * holds data.
	 */
	private int l_page = 1;

	private int l_per_page = 5;

	private View emptyView;

	private View netWorkErrorView;

	private HttpHandler<?> searchHandler;

	private View clearImageView;

	private String display_mode = "";

	/**
	 * Read from the launching Intent; a search is sent to the server only when it equals
	 * "FragmentCourseTeacherList".
	 */
	private String activityFrom = "";

	/**
	 * initView must run before initData, because initData sets a hint on the EditText and an
	 * adapter on the ViewPager that initView looks up.
	 */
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
		// Umeng analytics calls; onPageStart and onResume here pair with onPageEnd and onPause in
		// onPause.
		MobclickAgent.onPageStart("搜索页"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Cancels any request still held in searchHandler so that its callback cannot reach this
		// activity after teardown.
		if (searchHandler != null) {
			searchHandler.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The keyboard is hidden before finishing, so it does not stay up over the previous
		// screen.
		case R.id.searchactivity_back:
			// 隐藏软键盘
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							CourseSearchActivity.this.keyWordEditText
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		// Clearing the text goes back to the keyword panel; if the EditText did not have focus,
		// getFocus fires its focus listener, which also reloads history.
		case R.id.searchkeyword_edit_clear:
			keyWordEditText.setText("");
			scrollView.setVisibility(View.VISIBLE);
			relativeLayout.setVisibility(View.GONE);
			getFocus(keyWordEditText);
			showSoftInput(true);
			break;

		case R.id.searchactivity_keyword_search:
			UMUtil.umClick(this, "2_6_click_94", "搜索教师页面的搜索按钮点击");
			search();
			break;

		// The list and the adapter are cleared on the UI thread right away, while the table rows
		// are deleted on a background thread.
		case R.id.searchactivity_clearhistoryrecord:
			historyKeyWordLinearLayout.setVisibility(View.GONE);
			historyKeyWordList.clear();
			if (searchActivityHistoryKeyWordListViewAdapter != null) {
				searchActivityHistoryKeyWordListViewAdapter
						.notifyDataSetChanged();
			}
			deleteToDataBase();
			break;
		case R.id.searchactivity_kecheng_button:
			// Page 0 is the kecheng page and page 1 the sijiao page; nothing happens if that page
			// is already shown, so the slide animation does not run twice.
			if (viewPager != null && viewPager.getCurrentItem() != 0) {
				setViewBgAnimation(1);
				setButtonColor(1);
				viewPager.setCurrentItem(0);
			}
			break;

		case R.id.searchactivity_sijiao_button:
			if (viewPager != null && viewPager.getCurrentItem() != 1) {
				setViewBgAnimation(0);
				setButtonColor(0);
				viewPager.setCurrentItem(1);
			}
			break;
		}
	}

	/**
	 * Starts a fresh search from the EditText. The text is trimmed, stored as currentKeyWord and
	 * added to history, the paging state is reset, and the first page of both lists is requested
	 * with tag 0.
	 */
	private void search() {
		String text = keyWordEditText.getText().toString();
		// Text made only of spaces, for example "   ", fails the trimmed check and shows a toast
		// instead of searching.
		if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
			// 隐藏软键盘
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							CourseSearchActivity.this.keyWordEditText
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			// 根据输入的关键字进行查询
			currentKeyWord = text.trim();
			// Reset so the new keyword starts at page 1 of both lists and its first response can
			// show the empty or error view.
			isFirst = true;
			l_isMore = false;
			t_isMore = false;
			l_page = 1;
			t_page = 1;
			addToDataBase(currentKeyWord);
			scrollView.setVisibility(View.GONE);
			relativeLayout.setVisibility(View.VISIBLE);
			// Moving focus to the back icon takes it off the EditText; a later tap on the field
			// then counts as a focus change and reopens the keyword panel.
			removeFocus(backImageView);
			showView(1);
			// With any other activityFrom, including null, no request is sent and the loading view
			// from showView(1) stays up.
			if (!TextUtils.isEmpty(activityFrom)) {
				if (activityFrom.equals("FragmentCourseTeacherList")) {
					searchCourseAndTeacher(0, currentKeyWord, t_page,
							t_per_page, l_page, l_per_page);
				}
			}
		} else {
			ToastUtil.showLongToast(mContext, "请输入关键字");
			return;
		}
	}

	/**
	 * Flag 0 requests the default behavior of showSoftInput and hideSoftInputFromWindow.
	 */
	private void showSoftInput(boolean show) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			imm.showSoftInput(keyWordEditText, 0);
		} else {
			imm.hideSoftInputFromWindow(keyWordEditText.getWindowToken(), 0);
		}
	}

	private void initView() {
		backImageView = (ImageView) findViewById(R.id.searchactivity_back);
		searchTextView = (TextView) findViewById(R.id.searchactivity_keyword_search);
		keyWordEditText = (EditText) findViewById(R.id.searchactivity_keyword_EditText);
		myHotKeyWordListView = (MyListView) findViewById(R.id.searchactivity_hotkeyword_listview);
		myHistoryKeyWordListView = (MyListView) findViewById(R.id.searchactivity_searchHistory_listview);
		clearHistoryRecordTextView = (TextView) findViewById(R.id.searchactivity_clearhistoryrecord);
		scrollView = (ScrollView) findViewById(R.id.searchactivity_ScrollView);
		hotKeyWordLinearLayout = (LinearLayout) findViewById(R.id.searchactivity_hotkeyword_LinearLayout);
		// The hot keyword section starts hidden and is shown only after GetHotWord returns at
		// least one usable keyword.
		hotKeyWordLinearLayout.setVisibility(View.GONE);
		historyKeyWordLinearLayout = (LinearLayout) findViewById(R.id.searchactivity_historykeyword_LinearLayout);
		relativeLayout = (RelativeLayout) findViewById(R.id.searchactivity_RelativeLayout);
		viewPagerLinearLayout = (LinearLayout) findViewById(R.id.searchactivity_FragmentFrameLayout);
		viewPager = (ViewPager) findViewById(R.id.searchactivity_viewpager);

		kechengButton = (Button) findViewById(R.id.searchactivity_kecheng_button);
		sijiaoButton = (Button) findViewById(R.id.searchactivity_sijiao_button);
		bgView = findViewById(R.id.searchactivity_topbar_switch_bg);
		clearImageView = findViewById(R.id.searchkeyword_edit_clear);
		// Each click handled by this activity is routed through onClick by view id.
		viewPager.setOnPageChangeListener(this);
		kechengButton.setOnClickListener(this);
		sijiaoButton.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		searchTextView.setOnClickListener(this);
		clearHistoryRecordTextView.setOnClickListener(this);
		clearImageView.setOnClickListener(this);

		// Gaining focus swaps the results for the keyword panel and reads history again on a
		// background thread; MyRunner posts the rows back as message 2.
		keyWordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					scrollView.setVisibility(View.VISIBLE);
					relativeLayout.setVisibility(View.GONE);
					new Thread(new MyRunner()).start();
				}
			}
		});
		// The clear icon is shown only while the field holds text, including text set through
		// setText from a tapped keyword.
		keyWordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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
		((TextView) emptyView.findViewById(R.id.empty_value)).setText("没有找到数据!");
		emptyView.findViewById(R.id.empty_msg).setVisibility(View.VISIBLE);
		((TextView) emptyView.findViewById(R.id.empty_msg)).setText("");
		netWorkErrorView = findViewById(R.id.searchactivity_networkerror);
		// Returns true for every action, so the editor treats every action as handled; only
		// IME_ACTION_SEARCH starts a search.
		keyWordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}
				return true;
			}
		});

		// The reload control sits inside the network error view that showView(4) reveals.
		findViewById(R.id.load_reload).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onReloadClick(null);
					}
				});

	}

	/**
	 * Repeats the search for currentKeyWord from page 1 of both lists. It does nothing while a
	 * request is in flight, so repeated taps do not stack requests.
	 */
	public void onReloadClick(View view) {
		if (!isLoading) {
			isFirst = true;
			l_isMore = false;
			t_isMore = false;
			l_page = 1;
			t_page = 1;
			showView(1);
			if (!TextUtils.isEmpty(activityFrom)) {
				if (activityFrom.equals("FragmentCourseTeacherList")) {
					searchCourseAndTeacher(0, currentKeyWord, t_page,
							t_per_page, l_page, l_per_page);
				}
			}

		}
	}

	private void initData() {
		// May be null when the extra is missing; TextUtils.isEmpty accepts null, so the checks
		// below skip the hint.
		activityFrom = getIntent().getStringExtra("activityFrom");
		if (!TextUtils.isEmpty(activityFrom)) {
			if (activityFrom.equals("FragmentCourseTeacherList")) {
				keyWordEditText.setHint("课程/私教");
			}
		}
		// Replaces the fragments built in the field initializers, so the pager adapter and later
		// calls share these two instances with TAG.
		fragmentCourseList = new FragmentCourseList(TAG, this);
		fragmentTeacherList = new FragmentTeacherList(TAG, this);
		viewPager.setAdapter(new FramentCourseTeacherListPagerAdapter(
				getSupportFragmentManager(), fragmentCourseList,
				fragmentTeacherList));
		isFirst = true;
		l_isMore = false;
		t_isMore = false;
		l_page = 1;
		t_page = 1;
		// The hot words are requested only once, when the screen is created; the history list
		// loads later, each time the EditText gains focus.
		GetHotWord();
	}

	private void getFocus(EditText view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * Same body as getFocus, but callers pass another view, so the EditText loses focus when this
	 * view takes it.
	 */
	private void removeFocus(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * 根据keyword新建一条历史搜索记录
	 * 
	 * @param keyword
	 */
	private void addToDataBase(final String keyword) {
		// Each call opens its own writable database and closes it when done; the record gets the
		// same time for both its add time and update time.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase database = new MyDatabaseHelper(CourseSearchActivity.this.mContext)
						.getWritableDatabase();
				HistoryRecordBean historyRecordBean = new HistoryRecordBean();
				historyRecordBean.setAddTime(Util.getTime());
				historyRecordBean.setUpdateTime(Util.getTime());
				historyRecordBean.setKeyword(keyword);
				HistoryRecordDriver.add(database, historyRecordBean);
				database.close();
			}
		}).start();
	}

	/**
	 * 删除所有历史记录
	 */
	private void deleteToDataBase() {
		// Runs off the UI thread; the on-screen list is cleared by the caller before this delete
		// runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase database = new MyDatabaseHelper(CourseSearchActivity.this.mContext)
						.getWritableDatabase();
				HistoryRecordDriver.deleteAll(database);
				database.close();
			}
		}).start();
	}

	/**
	 * Reads every history row on a worker thread and hands the list to mHandler as message 2,
	 * because the views may only be changed on the UI thread.
	 */
	class MyRunner implements Runnable {
		@Override
		public void run() {
			SQLiteDatabase database = new MyDatabaseHelper(CourseSearchActivity.this.mContext)
					.getWritableDatabase();
			Message message = Message.obtain();
			message.obj = HistoryRecordDriver.findAll(database);
			database.close();
			message.what = 2;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Bound to the thread that creates the activity, so these cases run on the UI thread. Message
	 * 1 carries an Object array of a HistoryRecordBean and a Boolean history flag, message 2 a
	 * list of history rows, and message 12 a TeacherModel.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 1 runs a search for a tapped keyword; the keyword list adapters receive this
			// handler, and the flag passed to them is true for history and false for hot words.
			case 1:
				Object[] object = (Object[]) msg.obj;
				HistoryRecordBean historyRecordBean = (HistoryRecordBean) object[0];
				boolean isHistory = (Boolean) object[1];
				// A null bean, or a keyword that is empty or only spaces after trimming, shows a
				// toast and starts no search.
				if (historyRecordBean == null
						|| TextUtils.isEmpty(historyRecordBean.getKeyword())
						|| TextUtils.isEmpty(historyRecordBean.getKeyword()
								.trim())) {
					ToastUtil.showShortToast(mContext, "请输入关键字");
					return;
				}
				// Unlike search(), this path does not trim the keyword or add it to the history
				// table.
				currentKeyWord = historyRecordBean.getKeyword();
				keyWordEditText.setText(historyRecordBean.getKeyword());
				isFirst = true;
				l_isMore = false;
				t_isMore = false;
				l_page = 1;
				t_page = 1;
				scrollView.setVisibility(View.GONE);
				relativeLayout.setVisibility(View.VISIBLE);
				removeFocus(backImageView);
				showView(1);
				// Only hot keywords, where the flag is false, are reported to analytics with the
				// keyword as the value.
				if (!isHistory) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "searchhotkey");
					map.put("value", currentKeyWord);
					UMUtil.umClick(CourseSearchActivity.this, "2_6_click_93", map);
				}
				if (!TextUtils.isEmpty(activityFrom)) {
					if (activityFrom.equals("FragmentCourseTeacherList")) {
						searchCourseAndTeacher(0, currentKeyWord, t_page,
								t_per_page, l_page, l_per_page);
					}
				}
				break;
			// The list object is kept and refilled in place, because the adapter holds this same
			// list and notifyDataSetChanged redraws from it.
			case 2:
				historyKeyWordList.clear();
				historyKeyWordList.addAll((List<HistoryRecordBean>) msg.obj);
				// An empty history hides the section and leaves the adapter unchanged.
				if (historyKeyWordList.size() <= 0) {
					historyKeyWordLinearLayout.setVisibility(View.GONE);
					break;
				} else {
					historyKeyWordLinearLayout.setVisibility(View.VISIBLE);
				}
				// The adapter is created on the first non-empty load; later loads only notify it.
				if (searchActivityHistoryKeyWordListViewAdapter == null) {
					searchActivityHistoryKeyWordListViewAdapter = new SearchActivityKeyWordListViewAdapter(
							historyKeyWordList, CourseSearchActivity.this.mContext, mHandler, true);
					myHistoryKeyWordListView
							.setAdapter(searchActivityHistoryKeyWordListViewAdapter);
				} else {
					searchActivityHistoryKeyWordListViewAdapter
							.notifyDataSetChanged();
				}
				break;
			// Shows a popup with the model's image URL and name anchored on the root view; a null
			// payload is ignored.
			case 12:
				if (msg.obj != null) {
					TeacherModel m = (TeacherModel) msg.obj;
					PopUtil.showImg(CourseSearchActivity.this,
							findViewById(R.id.searchactivity_mainid),
							m.img_url, m.name);
				}
				break;
			}
		}
	};

	/***
	 * 获取所有热词关键字
	 * 
	 */
	private <T> void GetHotWord() {
		// The progress dialog is dismissed in both the success and failure callbacks.
		showCustomProgressDialog("获取热词查询...", 0, true, null);
		SearchInterfaceService.GetHotWord(mContext, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				CourseSearchActivity.this.dismissCustomProgressDialog();// 当数据
																		// 请求到以后，就将进度条移除了
				LogUtils.i("热词查询  ：" + value);
				GetHotWordStatusBean getHotWordStatusBean = JsonUtil.JsonToBean(
						GetHotWordStatusBean.class, value);
				// Code "0" with keyword data fills the hot list; code "1" shows the server
				// message; code "102" clears the stored user info and opens the login screen.
				if (getHotWordStatusBean != null
						&& getHotWordStatusBean.getCode() != null
						&& getHotWordStatusBean.getCode().equals("0")
						&& getHotWordStatusBean.getData() != null
						&& !getHotWordStatusBean.getData().equals("null")
						&& getHotWordStatusBean.getData().getKeywords() != null
						&& !getHotWordStatusBean.getData().getKeywords()
								.equals("null")) {
					hotKeyWordList.clear();
					for (int i = 0; i < getHotWordStatusBean.getData()
							.getKeywords().size(); i++) {
						HistoryRecordBean addHistoryBean = new HistoryRecordBean();
						// A keyword is skipped when it is null or becomes empty once every "null"
						// substring is removed; "null" gives "" and is dropped, while "nullx"
						// gives "x" and is kept with its text unchanged as "nullx".
						if (!TextUtils
								.isEmpty((getHotWordStatusBean.getData()
										.getKeywords().get(i).getKeyword() == null ? ""
										: getHotWordStatusBean.getData()
												.getKeywords().get(i)
												.getKeyword().replace("null", "")))) {
							addHistoryBean.setKeyword(getHotWordStatusBean
									.getData().getKeywords().get(i)
									.getKeyword());
							hotKeyWordList.add(addHistoryBean);
						}
					}
					// The section is shown only when at least one keyword passed the filter.
					if (hotKeyWordList.size() > 0) {
						hotKeyWordLinearLayout.setVisibility(View.VISIBLE);
					} else {
						hotKeyWordLinearLayout.setVisibility(View.GONE);
					}
					if (searchActivityHotKeyWordListViewAdapter == null) {
						searchActivityHotKeyWordListViewAdapter = new SearchActivityKeyWordListViewAdapter(
								hotKeyWordList, CourseSearchActivity.this.mContext, mHandler, false);
						myHotKeyWordListView
								.setAdapter(searchActivityHotKeyWordListViewAdapter);
					} else {
						searchActivityHotKeyWordListViewAdapter
								.notifyDataSetChanged();
					}
				} else if (getHotWordStatusBean != null
						&& getHotWordStatusBean.getCode() != null
						&& getHotWordStatusBean.getCode().equals("1")) {
					// The message is both logged and shown as a toast, and the hot section stays
					// hidden.
					LogUtils.i(getHotWordStatusBean.getMessage());
					ToastUtil.showLongToast(mContext,
							getHotWordStatusBean.getMessage());
					hotKeyWordLinearLayout.setVisibility(View.GONE);
				} else if (getHotWordStatusBean != null
						&& getHotWordStatusBean.getCode() != null
						&& (getHotWordStatusBean.getCode() + "").equals("102")) {
					// With "102" the section is hidden, the stored user info is cleared, the login
					// screen opens and this activity finishes.
					hotKeyWordLinearLayout.setVisibility(View.GONE);
					LocalDataUtil.clearUserInfo(mContext);
					ToastUtil.showShortToast(mContext,
							getHotWordStatusBean.getMessage());
					Intent i = new Intent(mContext, LoginActivity.class);
					startActivity(i);
					CourseSearchActivity.this.finish();
				}
			}

			// On a network failure the hot section is hidden and ToastUtil.showNetMsg reports the
			// code and value.
			@Override
			public void failure(String value, int code) {
				CourseSearchActivity.this.dismissCustomProgressDialog();// 当数据
																		// 请求到以后，就将进度条移除了
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(mContext, code, value);
				hotKeyWordLinearLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Public entry for requesting the next page with the paging state stored in this activity; tag
	 * 1 fetches only tmpls and tag 2 only teachers. It is skipped while another request is
	 * loading.
	 */
	public void resolveMethed(int tag, String keyString) {
		if (!isLoading) {
			searchCourseAndTeacher(tag, keyString, t_page, t_per_page, l_page,
					l_per_page);
		}
	}

	/**
	 * @param keyString
	 *            搜索关键字
	 * 
	 * @param tag
	 *            tag == 0，表示搜索两个 tag = 1, 表示 搜索指导 tag = 2， 表示搜索私教
	 **/
	public <T> void searchCourseAndTeacher(final int tag,
			final String keyString, int t_page, int t_per_page, int l_page,
			int l_per_page) {
		// The page arguments shadow the fields of the same names; the increments below use the
		// this-qualified fields, so the values passed in stay unchanged.
		isLoading = true;
		CourseServer.searchCourseAndTeacher(
				CourseSearchActivity.this, keyString, t_page, t_per_page,
				l_page, l_per_page, new HttpCallBack() {
					@Override
					public void success(String value, int code) {
						LogUtils.i("搜索——找课程  ：" + value);
						// model.code is compared as a number here, while GetHotWord compares its
						// status code as a string.
						SearchCourseAndTeacherStatusBean model = JsonUtil
								.JsonToBean(
										SearchCourseAndTeacherStatusBean.class,
										value);
						// 对请求数据进行解析
						if (null != model && model.code == 0
								&& null != model.data) {
							// 请求成功

							// 判断是否获取到数据
							if (model.data.teachers != null
									&& model.data.teachers.size() > 0
									|| model.data.tmpls != null
									&& model.data.tmpls.size() > 0) {
								// Data counts as present when either list is non-empty, so a
								// response with teachers but no tmpls still shows the pager.
								showView(2);
							} else {
								// With no data in either list, the pages do not advance and
								// isFirst stays true; a first search shows the empty view, a later
								// page keeps the current content.
								isLoading = false;
								showView(isFirst ? 3 : 2);
								return;
							}
							// 改变t_page和l_page，下次请求直接可以进行相应的指导和私教
							if (tag == 0) {
								// Example: a first tag 0 search sends t_page 1 and l_page 1 and
								// leaves both at 2; a later resolveMethed with tag 1 sends l_page
								// 2 and t_page 2 and moves only l_page to 3.
								CourseSearchActivity.this.t_page++;
								CourseSearchActivity.this.l_page++;
							} else if (tag == 1) {
								CourseSearchActivity.this.l_page++;
							} else if (tag == 2) {
								CourseSearchActivity.this.t_page++;
							}
							// Both fragments are created in initData, so this check only shows the
							// error view if either field has been set to null.
							if (fragmentTeacherList == null
									|| fragmentCourseList == null) {
								showView(4);
								return;
							}
							// Tag 0 feeds both fragments, tag 1 only the course list and tag 2
							// only the teacher list; isFirst tells each fragment whether this
							// response is the first page.
							if (tag == 0) {
								if (fragmentTeacherList != null) {
									// 添加指导和私教信息
									fragmentTeacherList
											.addSearchTeacherModels(keyString,
													model.data.teachers,
													isFirst,
													model.data.t_total_found,
													1, CourseSearchActivity.this.t_per_page);
								}
								if (fragmentCourseList != null) {
									fragmentCourseList.addSearchCourseModels(
											keyString, model.data.tmpls,
											isFirst, model.data.l_total_found,
											1, CourseSearchActivity.this.l_per_page);
								}
							} else if (tag == 1) {
								if (fragmentCourseList != null) {
									fragmentCourseList.addSearchCourseModels(
											keyString, model.data.tmpls,
											isFirst, model.data.l_total_found,
											1, CourseSearchActivity.this.l_per_page);
								}
							} else if (tag == 2) {
								if (fragmentTeacherList != null) {
									fragmentTeacherList.addSearchTeacherModels(
											keyString, model.data.teachers,
											isFirst, model.data.t_total_found,
											1, CourseSearchActivity.this.t_per_page);
								}
							}
						} else {
							// 请求出错
							try {
								// When model itself is null, reading message throws and the catch
								// skips the toast, so the view choice below still runs.
								if (!TextUtils.isEmpty(model.message)) {
									ToastUtil.showShortToast(
											CourseSearchActivity.this,
											model.message);
								}
							} catch (Exception e) {

							}
							// A failed first page shows the error view with its reload button; a
							// failed later page keeps the lists already shown.
							if (isFirst) {
								showView(4);
							} else {
								showView(2);
							}
						}
						// isFirst turns false after the first handled response with data or an
						// error, so later responses are treated as extra pages.
						isLoading = false;
						if (isFirst) {
							isFirst = !isFirst;
						}
					}

					@Override
					public void failure(String value, int code) {
						// Unlike success, this branch also dismisses the progress dialog and sets
						// isFirst to false in the same step that shows the error view.
						CourseSearchActivity.this.dismissCustomProgressDialog();
						isLoading = false;
						if (isFirst) {
							showView(4);
							isFirst = !isFirst;
						} else {
							showView(2);
						}
						LogUtils.i(code + ":" + value);
						ToastUtil.showNetMsg(CourseSearchActivity.this, code, value);
					}
				});
	}

	/**
	 * Exactly one of four states is visible: 1 loading, 2 result pager, 3 empty view, 4 network
	 * error; any other tag changes nothing.
	 */
	private void showView(int tag) {
		switch (tag) {
		case 1:// 正在加载
			findViewById(R.id.searchactivity_progress_loading).setVisibility(
					View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			netWorkErrorView.setVisibility(View.GONE);
			viewPagerLinearLayout.setVisibility(View.GONE);
			break;
		case 2:// 展示内容
			findViewById(R.id.searchactivity_progress_loading).setVisibility(
					View.GONE);
			emptyView.setVisibility(View.GONE);
			netWorkErrorView.setVisibility(View.GONE);
			viewPagerLinearLayout.setVisibility(View.VISIBLE);
			break;
		case 3:// 展示空白页面
			findViewById(R.id.searchactivity_progress_loading).setVisibility(
					View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			netWorkErrorView.setVisibility(View.GONE);
			viewPagerLinearLayout.setVisibility(View.GONE);
			break;
		case 4:// 展示网络错误
			findViewById(R.id.searchactivity_progress_loading).setVisibility(
					View.GONE);
			netWorkErrorView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			viewPagerLinearLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Keeps the highlight and the button colors in step when the user swipes pages; page 0 maps to
	 * argument 1 and page 1 to argument 0, the same as the button clicks.
	 */
	@Override
	public void onPageSelected(int position) {
		setViewBgAnimation(position == 0 ? 1 : 0);
		setButtonColor(position == 0 ? 1 : 0);
	}

	/**
	 * 
	 * 设置背景图的变化动画效果
	 * 
	 */
	private void setViewBgAnimation(int currentItem) {
		// 73 dp is converted to pixels for the current screen density, for example 146 px at a
		// density of 2.0.
		float moveLengthInt = DensityUtil.dip2px(this, 73);
		TranslateAnimation animain;
		if (currentItem == 0) {
			animain = new TranslateAnimation(0, moveLengthInt, 0, 0);
		} else {
			animain = new TranslateAnimation(moveLengthInt, 0, 0, 0);
		}
		// Fill-after keeps the view at the end position, because a TranslateAnimation moves only
		// the drawing and not the view's layout.
		animain.setFillAfter(true);
		animain.setDuration(200);
		bgView.startAnimation(animain);
	}

	/**
	 * 
	 * 设置按钮变化的颜色
	 * 
	 */
	private void setButtonColor(int currentItem) {
		// Argument 0, used for the sijiao page, gives kecheng color_8 and sijiao color_1; any
		// other value swaps the two colors.
		if (currentItem == 0) {
			kechengButton.setTextColor(this.getResources().getColor(
					R.color.color_8));
			sijiaoButton.setTextColor(this.getResources().getColor(
					R.color.color_1));
		} else {
			kechengButton.setTextColor(this.getResources().getColor(
					R.color.color_1));
			sijiaoButton.setTextColor(this.getResources().getColor(
					R.color.color_8));
		}
	}

}
