/*
 * Shows a private conversation with one other user. The list is first filled from the local
 * database. Then newer messages are fetched from the server, starting after the last stored
 * message ID, and written to the database under a key made of the current user ID and the other
 * user's ID. The list is then reloaded from the database. A 30-second handler callback and a
 * broadcast for the same destID both trigger that fetch. Sending shows the text in the list at
 * once, puts it back in the input box on failure and refetches on success.
 */
package com.jalneren.dfcapp.app.message;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.dbmodel.MessageInoDbModel;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.message.adapter.MessageInfoListAdapter;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.model.MessageInfoModel;
import com.jalneren.dfcapp.model.MessageInfoStatusModel;
import com.jalneren.dfcapp.server.MessageServer;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.MyTextWatcher;
import com.jalneren.dfcapp.util.PopUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.Util;
import com.jalneren.dfcapp.view.MyRelativeLayout;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MessageInfoActivity extends BaseActivity implements MyRelativeLayout.OnSizeChangedListener {

	public static final String TAG = "MessageInfoActivity";
	/**
	 * Longest input allowed, in characters; Watcher cuts anything longer back to this length.
	 */
	private static final int MAX_NUM = 200;
	/**
	 * Delay between timed fetches in milliseconds, so 30000 is 30 seconds.
	 */
	private static final int delayMillis = 30000;
	private EditText contentView; // 输入框
	private TextView sendView; // 发送按钮
	/**
	 * Holds the trimmed text of the last send so both failure paths of sendUserMsg can put it back
	 * into the input box.
	 */
	private String backContent; // 发送内容中转，失败后填充回输入框
	private ListView listView;
	private MessageInfoStatusModel model;
	private MyRelativeLayout myRelativeLayout;
	private DbUtils dbUtils;
	private MessageInfoListAdapter adapter;
	private Context mContext;
	private DataReceiver dataReceiver;
	/**
	 * lastID is the msg_id of the newest stored message and is passed to the fetch. It stays null
	 * until getDBData or syncDBData sets it.
	 */
	private String destID, session_id, lastID;
	private String name;
	/**
	 * Kept true by onTextChanged while the input is non-empty; send() checks it before reading the
	 * text.
	 */
	private boolean canSend = false;
	/**
	 * Set when a fetch starts and cleared in both callbacks; only the timed path in handleMessage
	 * checks it.
	 */
	private boolean isLoading = false;
	/**
	 * True between onResume and onStop; DataReceiver ignores broadcasts while it is false.
	 */
	private boolean isShow = false;
	/**
	 * Taken once in onCreate from Util.getTime and handed to the adapter when it is created.
	 */
	private String currentServerDate = "";
	private TextView titleView;
	private ClipboardManager clipboard;
	private android.text.ClipboardManager clipboardLess;
	private GetMsgTaskRun getMsgTaskRun;
	/**
	 * Dispatches on msg.what. Code 14 comes from GetMsgTaskRun. Codes 12 and 13 are not sent in
	 * this class, but the handler is passed to the adapter.
	 */
	private Handler mHandler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 14: // 获取消息
				// A fetch still in flight suppresses a new one, but getMsgTask still reschedules
				// below, so the 30-second cycle keeps running.
				if (!isLoading) {
					getUserMsg();
				}
				getMsgTask();
				break;
			case 12: // 展示头像
				if (msg.obj != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// obj must be a String array with at least two entries, which go to
					// PopUtil.showImg as its last two arguments.
					String[] array = (String[]) (String[]) msg.obj;
					PopUtil.showImg(mContext, findViewById(R.id.messageinfo_id), array[0], array[1]);
				} else {
					ToastUtil.showLongToast(mContext, "头像不存在");
				}
				break;
			case 13: // 复制
				String content = (String) msg.obj;
				// Must use the same version test as initClipboard, which fills only one of the two
				// clipboard fields; the other stays null.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) { // API 版本号
					clipboardLess.setText(content);
				} else {
					ClipData data = ClipData.newPlainText("MessageInfoActivity", content);
					clipboard.setPrimaryClip(data);
				}
				ToastUtil.showShortToast(mContext, "已复制");

				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so BaseActivity's onCreate runs with the
		// content view already in place.
		setContentView(R.layout.activity_messageinfo);
		super.onCreate(savedInstanceState);
		dbUtils = DbUtils.create(MessageInfoActivity.this);
		mContext = this;
		currentServerDate = Util.getTime();
		destID = getIntent().getStringExtra("destID"); // id
		name = getIntent().getStringExtra("name"); // 名字
		session_id = getIntent().getStringExtra("session_id");

		myRelativeLayout = (MyRelativeLayout) findViewById(R.id.messageinfo_id);
		myRelativeLayout.setOnSizeChangedListener(this);
		contentView = (EditText) findViewById(R.id.messageinfo_content_edit);
		titleView = (TextView) findViewById(R.id.bar_title);
		sendView = (TextView) findViewById(R.id.messageinfo_content_submit);
		contentView.addTextChangedListener(new Watcher());
		listView = (ListView) findViewById(R.id.messageinfo_listview);
		// Any change in scroll state hides the soft keyboard.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		titleView.setText(name);
		initClipboard();
		// The database is read first so cached messages appear and lastID is set before the
		// network fetch uses it.
		getDBData(); // 从数据库获取内容
		getUserMsg(); // 接口拉取内容
		// 广播
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalneren.dfcapp.UserMessage"); // 用户信息消息广播
		registerReceiver(dataReceiver, filter);
		getMsgTaskRun = new GetMsgTaskRun();
		// Schedules the first timed fetch. Each firing goes through message 14, which schedules
		// the next one.
		getMsgTask();
	}

	/* 数据库中拉取数据 */
	public void getDBData() {
		try {
			// Key is the user ID, an underscore and destID, e.g. user 42 and destID "7" give
			// "42_7". USER_ID reads as 0 when it is not stored. syncDBData builds the same key.
			String idValue = LocalDataUtil.getIntValue(this, "USER_ID", 0) + "_" + destID;
			MessageInoDbModel dbmodel = dbUtils.findById(MessageInoDbModel.class, idValue); // 模型
			List<MessageInfoModel> models = dbUtils.findAll(Selector.from(MessageInfoModel.class).where("key", "=", idValue)); // 表中数据的本地key是用户id+other_id的组合
			// Nothing is shown unless both the conversation record and at least one message exist
			// for the key.
			if (dbmodel != null && models != null && models.size() > 0) { // 有数据
				// The last row of the query result is taken as the newest message.
				lastID = models.get(models.size() - 1).msg_id; // 最后一条消息
				if (adapter == null) { // 首次拉取本地数据
					adapter = new MessageInfoListAdapter(this, dbmodel, models, currentServerDate, mHandler);
					// UI work is posted because getDBData also runs on syncDBData's background
					// thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							listView.setAdapter(adapter);
							// Scrolls to the last row; with zero rows it selects position 0.
							listView.setSelection(adapter.getCount() > 0 ? adapter.getCount() - 1 : 0);
						}
					});
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (adapter != null) {
								adapter.update(dbmodel, models); // 更新adapter数据
								listView.setSelection(adapter.getCount() > 0 ? adapter.getCount() - 1 : 0); // 选中最后
							} else {
								listView.setSelection(listView.getBottom()); // 选中listView最后（下）
							}
						}
					});
				}
				LogUtils.i("initDBData success, size:" + models.size());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/* 同步数据 */
	public void syncDBData(final MessageInfoStatusModel statusModel) {
		// Database writes run on a new thread, and getDBData then runs on that same thread and
		// posts only its list updates to the UI.
		new Thread() {

			@Override
			public void run() {
				if (statusModel != null && statusModel.data != null && statusModel.data.msg_list != null) {
					try {
						String idValue = LocalDataUtil.getIntValue(MessageInfoActivity.this, "USER_ID", 0) + "_" + destID;
						// Stamps the conversation key on every message and keeps the msg_id of the
						// final entry, e.g. with three messages lastID becomes the third one's
						// msg_id.
						for (int i = 0; i < statusModel.data.msg_list.size(); i++) {
							statusModel.data.msg_list.get(i).key = idValue; // 每条消息
																			// 插入key
																			// 便于后面查询
							if (i == statusModel.data.msg_list.size() - 1) {
								lastID = statusModel.data.msg_list.get(i).msg_id; // 最后一条消息ID
							}
						}
						dbUtils.saveOrUpdateAll(statusModel.data.msg_list); // 存储消息内容列表

						MessageInoDbModel dbmodel = new MessageInoDbModel(); // 存储消息对象详情
						// This primary key uses other_id from the response, while getDBData looks
						// the record up with destID, so the record is found only when the two are
						// equal.
						dbmodel.id = LocalDataUtil.getIntValue(MessageInfoActivity.this, "USER_ID", 0) + "_" + statusModel.data.other_id; // 主键
						dbmodel.other_id = statusModel.data.other_id; // 对话对象ID
						dbmodel.other_name = statusModel.data.other_name; // 对话对象名字
						dbmodel.other_img_url = statusModel.data.other_img_url; // 对话对象头像
						dbmodel.img_url = statusModel.data.img_url; // 将头像url覆盖为远程头像
						dbmodel.teacher_id = statusModel.data.teacher_id; // 老师id
						dbUtils.saveOrUpdate(dbmodel); // 单个消息详情
						LogUtils.i("syncDBData success");
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				// Runs even when the response carried no message list, so the cached list is
				// redisplayed.
				getDBData(); // 获取数据库内容展示
			}

		}.start();
	}

	/* 消息列表定时拉取 */
	public void getMsgTask() {
		// Posts one delayed run; repetition comes only from handleMessage calling this again.
		mHandler.postDelayed(getMsgTaskRun, delayMillis);
	}

	@Override
	public void onReloadClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
		MobclickAgent.onPageStart("私信详情页");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("私信详情页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		isShow = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The receiver is unregistered and the pending callback removed so no fetch is triggered
		// after destroy.
		unregisterReceiver(dataReceiver);
		if (getMsgTaskRun != null && mHandler != null) {
			mHandler.removeCallbacks(getMsgTaskRun);
		}

		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void back(View v) {
		onBackPressed();
	}

	/**
	 * 发送
	 */
	public void send(View v) {
		// canSend is false whenever the box is empty, which gives the same toast as
		// whitespace-only input.
		if (canSend) {
			// Text is trimmed, so input of only spaces becomes empty and the box is just cleared.
			backContent = contentView.getText().toString().trim();
			if (backContent == null || backContent.equals("")) {
				ToastUtil.showShortToast(MessageInfoActivity.this, "发送内容不能为空");
				contentView.setText("");
			} else {
				contentView.setText("");
				if (adapter != null) {
					// The message is shown locally with flag 1 before the request; both failure
					// paths call syncLocalMsg with empty text and 0 to clear that local display.
					adapter.syncLocalMsg(backContent, 1); // 本地显示内容
					listView.setSelection(listView.getBottom());
				}
				sendUserMsg(backContent);
			}
		} else {
			ToastUtil.showShortToast(MessageInfoActivity.this, "发送内容不能为空");
		}
	}

	/**
	 * Watcher keeps the input within MAX_NUM and switches the send button between its two
	 * backgrounds.
	 */
	private class Watcher extends MyTextWatcher {
		String str = "";

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// When the text is already at the limit before an edit, the old text is saved so an
			// overflowing edit can fall back to it.
			if (s.length() >= MAX_NUM) {
				str = contentView.getText().toString();
			} else {
				str = "";
			}
			super.beforeTextChanged(s, start, count, after);
		};

		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
		};

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				sendView.setBackgroundResource(R.drawable.messageinfo_submit_y);
				canSend = true;
			} else {
				sendView.setBackgroundResource(R.drawable.messageinfo_submit_n);
				canSend = false;
			}
			if (s.length() > MAX_NUM) {
				// Example: 198 characters plus a 5-character paste gives 203, and str is empty, so
				// the first 200 of the new text remain. At 200 characters, typing one more
				// restores the saved 200. The setText call re-enters with length 200, which does
				// not exceed the limit again.
				contentView.setText(str == "" ? s.toString().substring(0, MAX_NUM) : str.substring(0, MAX_NUM));
				contentView.setSelection(contentView.length());
				ToastUtil.showShortToast(MessageInfoActivity.this, "最多只能输入" + MAX_NUM + "个字");
			}
		};
	}

	/* 键盘响应 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Opening or closing the keyboard changes the height; resetting the adapter and selecting
		// the last row keeps the newest message in view.
		if (h != oldh && listView != null) {
			if (adapter != null) {
				listView.setAdapter(adapter); // 重新设置下adapter
				listView.setSelection(adapter.getCount() > 0 ? adapter.getCount() - 1 : 0); // 选中最后
			} else {
				listView.setSelection(listView.getBottom()); // 选中listView最后（下）
			}
		}
	}

	/* 返回首页监听 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts HomeActivity when AppManager has none, then lets the default handling continue so
		// this screen still closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (AppManager.getAppManager().getActivity(HomeActivity.class) == null) {
				Intent intent = new Intent(MessageInfoActivity.this, HomeActivity.class);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 初始化剪贴板 */
	private void initClipboard() {
		int currentapiVersion = Build.VERSION.SDK_INT;
		LogUtils.i("initClipboard_currentapiVersion:" + currentapiVersion);
		if (currentapiVersion >= 11) {
			LogUtils.i("initClipboard_currentapiVersion>=11");
			if (clipboard == null) {
				clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			}
		} else {
			LogUtils.i("initClipboard_currentapiVersion<11");
			if (clipboardLess == null) {
				clipboardLess = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			}
		}
	}

	/* 点击返回执行 */
	@Override
	public void onBackPressed() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (adapter != null) {
			// Position of this conversation in the caller's list; -1 when the caller did not pass
			// one.
			int session_position = getIntent().getIntExtra("session_position", -1);
			if (session_position > -1) {
				String lastContent = adapter.getLastContent();
				if (!TextUtils.isEmpty(lastContent)) {
					Intent intent = new Intent();
					intent.putExtra("session_position", session_position);
					intent.putExtra("LastContent", lastContent);
					// Returns result code 34 with the position and the adapter's last content, and
					// returns early so super.onBackPressed is skipped.
					setResult(34, intent);
					finish();
					return;
				}
			}
		}
		super.onBackPressed();
	}

	/* 发送消息 */
	public <T> void sendUserMsg(String content) {
		MessageServer.sendUserMsg(this, destID, content, new HttpCallBack() {

			@Override
			public void success(String value, int code) {
				LogUtils.i("发送消息：" + value);
				CodeModel model = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
				// On code "0" the conversation is fetched again. Code "102" clears stored user
				// info and finishes with result 8.
				if (model != null && model.code != null && model.code.equals("0")) {
					getUserMsg();
				} else if (model != null && model.code != null && model.code.equals("102")) {
					LocalDataUtil.clearUserInfo(MessageInfoActivity.this);
					ToastUtil.showShortToast(MessageInfoActivity.this, model.message);
					setResult(8, getIntent());
					finish();
				} else if (model != null) {
					ToastUtil.showShortToast(MessageInfoActivity.this, model.message);
					if (adapter != null) {
						adapter.syncLocalMsg("", 0); // 清除本地显示
					}
					// Any other code puts the unsent text back with the cursor at its end.
					contentView.setText(backContent);
					contentView.setSelection(backContent.length());
				}
			}

			@Override
			public void failure(String value, int code) {
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(MessageInfoActivity.this, code, value);
				if (adapter != null) {
					adapter.syncLocalMsg("", 0); // 清除本地显示
				}
				if (contentView != null) {
					contentView.setText(backContent);
					contentView.setSelection(backContent.length());
				}
			}
		});
	}

	/* 获取消息详情 */
	public <T> void getUserMsg() {
		// Set before the request; each callback clears it.
		isLoading = true;
		MessageServer.getUserMsg(this, destID, lastID, new HttpCallBack() {

			@Override
			public void success(String value, int code) {
				LogUtils.i("获取消息详细：" + value);
				model = (MessageInfoStatusModel) JsonUtil.JsonToBean(MessageInfoStatusModel.class, value);
				if (model != null && model.code != null && model.code.equals("0") && model.data != null) {
					// A valid response is saved and displayed through syncDBData, which also
					// advances lastID.
					syncDBData(model);
				} else if (model != null && model.code != null && model.code.equals("102")) {
					LocalDataUtil.clearUserInfo(MessageInfoActivity.this);
					ToastUtil.showShortToast(MessageInfoActivity.this, model.message);
					// Code "102" clears user info and opens LoginActivity with CLEAR_TOP before
					// finishing.
					Intent i = new Intent(MessageInfoActivity.this, LoginActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				} else if (model != null) {
					ToastUtil.showShortToast(MessageInfoActivity.this, model.message);
				}
				isLoading = false;
			}

			@Override
			public void failure(String value, int code) {
				// A failed request redisplays whatever the database already holds.
				getDBData();
				isLoading = false;
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(MessageInfoActivity.this, code, value);
			}
		});
	}

	/**
	 * 消息更新广播
	 */
	private class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when a user ID is stored and this screen is visible.
			if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0 && isShow) {
				String destID = intent.getStringExtra("destID"); // 用户ID
				// A fetch runs only when the broadcast is for this conversation's destID.
				if (!TextUtils.isEmpty(destID) && destID.equals(MessageInfoActivity.this.destID)) {
					getUserMsg();
				}
				// Set for any destID, so the message list screen is marked for refresh even when
				// this conversation was not updated.
				MessageMainActivity.sixin_isUpdate = true;
			}
		}

	}

	/**
	 * 消息列表定时拉取
	 */
	private class GetMsgTaskRun implements Runnable {

		@Override
		public void run() {
			// Sending message 14 moves the fetch into handleMessage, which also schedules the next
			// run.
			mHandler.sendEmptyMessage(14);
		}
	}

}
