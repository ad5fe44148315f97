/*
 * Runs the app's main screen: four tab fragments share one container and are switched by showing
 * and hiding them, while a bottom menu of icons and labels mirrors the selected index `menuIndex`.
 * `onCreate` may start periodic location reporting, registers for push (which can trigger
 * auto-login), saves the screen size, builds the tabs and registers a receiver for download
 * broadcasts. The update flow runs in order: `setVersion` opens an update dialog, the dialog posts
 * to `handler`, `handler` starts `MyDownLoadService`, and `DataReceiver` then moves the progress
 * dialog and `isAPKLoading`. `onResume` refreshes the user profile and, at most once a day per
 * user, the points popup.
 */
package com.jalneren.dfcapp.app.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseFragmentActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.home.fragment.FragmentArtNewsContainer;
import com.jalneren.dfcapp.app.home.fragment.FragmentChosen;
import com.jalneren.dfcapp.app.home.fragment.FragmentCourseTeacherList;
import com.jalneren.dfcapp.app.home.fragment.FragmentUser;
import com.jalneren.dfcapp.app.message.MessageMainActivity;
import com.jalneren.dfcapp.app.teacher.CourseSearchActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.HomeVersionModel;
import com.jalneren.dfcapp.model.PointStatusModel;
import com.jalneren.dfcapp.model.UserStatusModel;
import com.jalneren.dfcapp.server.HomeServer;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.service.MyDownLoadService;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.PopUtil;
import com.jalneren.dfcapp.util.StrUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.view.NumberProgressBar;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({ "InflateParams", "HandlerLeak", "SimpleDateFormat", "UseValueOf" })
public class HomeActivity extends BaseFragmentActivity
{
	// Time of the last back press that showed the exit toast. It starts at 0, so the first press
	// always falls outside the 2000 ms window.
	private long exitTime;
	// Screen size in pixels, read once in `onCreate` and saved under the keys WIDTH and HEIGHT.
	private int w;
	private int h;

	// Built once in `initProgressBar` and not cancelable. It is shown only for forced updates and
	// dismissed by the Fail, Success and Cancelled broadcasts.
	private Dialog numberProgressBarDialog;
	private NumberProgressBar progressBar;

	private ImageView menuHome;
	private ImageView menuTeacherCourseList;
	private ImageView menuArtNews;
	private ImageView menuUser;
	private TextView menuHomeText;
	private TextView menuTeacherCourseListText;
	private TextView menuArtNewsText;
	private TextView menuUserText;
	// Selected tab, 0 to 3. `menuIndexback` is the last index committed by `addFragmentToStack`;
	// it starts at -1 so that the first call always commits.
	private int menuIndex = 0;
	private int menuIndexback = -1;

	// Message button; `menuClick` shows it only on the home tab (index 0).
	private View msgView;

	// After a recreation these are taken back from the fragment manager by the tags tab0 to tab3,
	// so restored fragments are reused and not added twice.
	private FragmentChosen fragmentChosen;
	private FragmentCourseTeacherList fragmentCourseTeacherList;
	private FragmentArtNewsContainer fragmentArtNewsList;
	private FragmentUser fragmentUser;

	// 版本信息
	private HomeVersionModel versionModel;
	// True between `onStop` and the next `onStart`/`onRestart`. While it is true, `setVersion`
	// stores the model but shows no dialog.
	private boolean isStop = false;
	// Set when an update dialog opens and cleared when `handler` receives the dismiss code.
	// `hasNotifyUpdate` is never cleared, so an optional update prompts once per activity
	// instance.
	private boolean hasShowUpdateDialog = false;
	private boolean hasNotifyUpdate = false;
	// Set by the Start and onLoading broadcasts and cleared by Fail, Success and Cancelled. While
	// it is true, `setVersion` shows no prompt.
	private boolean isAPKLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		if (Config.openLocation)
		{
			getLocation();
		}

		initXG();
		msgView = findViewById(R.id.home_msg);
		initProgressBar();

		App.getBasic();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		w = dm.widthPixels;
		h = dm.heightPixels;
		// Persisted so the size can be read later without querying the display.
		LocalDataUtil.setIntValue(this, "WIDTH", w);
		LocalDataUtil.setIntValue(this, "HEIGHT", h);

		// 首页
		fragmentChosen = (FragmentChosen) getSupportFragmentManager().findFragmentByTag("tab0");
		if (fragmentChosen == null)
		{
			fragmentChosen = new FragmentChosen();
		}

		fragmentArtNewsList = (FragmentArtNewsContainer) getSupportFragmentManager().findFragmentByTag("tab2");
		if (fragmentArtNewsList == null)
		{
			fragmentArtNewsList = new FragmentArtNewsContainer();
		}
		// 教师课程库
		fragmentCourseTeacherList = (FragmentCourseTeacherList) getSupportFragmentManager().findFragmentByTag("tab1");
		if (fragmentCourseTeacherList == null)
		{
			fragmentCourseTeacherList = new FragmentCourseTeacherList("");
		}

		// 我的
		fragmentUser = (FragmentUser) getSupportFragmentManager().findFragmentByTag("tab3");
		if (fragmentUser == null)
		{
			fragmentUser = new FragmentUser();
		}

		// With `menuIndex` 0 and `menuIndexback` -1, this first call commits the home tab.
		addFragmentToStack();

		// Must run before `menuClick` or `changeMenu`, which use the views bound here.
		setMenu();

		// 友盟
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		// Unregistered in `onDestroy`, so the receiver lives as long as the activity.
		dataReceiver = new DataReceiver();
		registerReceiver(dataReceiver, getIntentFilter());

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// When the activity is reopened with this extra, a throwaway `View` carrying the id
		// `menu_user` is passed to `menuClick`, which switches to tab 3 as if the icon had been
		// tapped.
		String activityFrom = intent.getStringExtra("activityFrom");
		if (!TextUtils.isEmpty(activityFrom)
				&& "StudentOrderListActivity".equals(activityFrom))
		{
			View view = new View(this);
			view.setId(R.id.menu_user);
			menuClick(view);
		}
	}

	public void initXG()
	{
		// The application context is used for registration and the token lookup, so the callback
		// does not depend on this activity's context.
		final Context context = getApplicationContext();
		// 信鸽SDK调试日志开关
		XGPushConfig.enableDebug(this, false);
		// On success the token is saved under XG_TOKEN, and the push tag is set or deleted
		// according to RECEIVE_MSG, which defaults to true. If a user id is stored, `autoLogin`
		// then runs. A failure is only logged.
		XGPushManager.registerPush(context, new XGIOperateCallback()
		{
			@Override
			public void onSuccess(Object data, int flag)
			{
				LogUtils.i("XG registerPush onSuccess:" + data + "|" + flag);
				String token = XGPushConfig.getToken(context);
				LogUtils.i("XG getToken:" + token);
				LocalDataUtil.setValue(HomeActivity.this, "XG_TOKEN", token);
				String tag = Config.PUSH_TAG;
				boolean isChecked = LocalDataUtil.getBoolValue(
						HomeActivity.this, "RECEIVE_MSG", true);
				if (isChecked)
				{
					LogUtils.i("XG-setTag:" + tag);
					XGPushManager.setTag(HomeActivity.this, tag);
				}
				else
				{
					LogUtils.i("XG-deleteTag:" + tag);
					XGPushManager.deleteTag(HomeActivity.this, tag);
				}
				if (LocalDataUtil.getIntValue(context, "USER_ID", 0) > 0)
				{
					autoLogin();
				}
			}

			@Override
			public void onFail(Object data, int errCode, String msg)
			{
				LogUtils.i("XG registerPush onFail:" + data + "|" + errCode + "|"
						+ msg);
			}
		});

	}

	public void initProgressBar()
	{
		// Inflated with a null root because the view becomes the dialog's whole content.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_numberprogressbar, null);
		numberProgressBarDialog = new Dialog(this);
		numberProgressBarDialog.setCancelable(false);
		progressBar = (NumberProgressBar) view
				.findViewById(R.id.number_progress_bar);
		// A `BitmapDrawable` with no bitmap gives the dialog window a transparent background.
		numberProgressBarDialog.getWindow()
				.setBackgroundDrawable(new BitmapDrawable());
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of `setContentView`.
		numberProgressBarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		numberProgressBarDialog.setContentView(view);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);

		// A stored user id of 0 means no one is logged in, and nothing is fetched.
		if (LocalDataUtil.getIntValue(this, "USER_ID", 0) != 0)
		{
			getUserInfo();
			//获取积分数量
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String time = df.format(new Date());
			int userid = LocalDataUtil.getIntValue(this, "USER_ID", 0);
			if(!LocalDataUtil.getValue(this, "POINT_TAG").equals(time + userid)){
				getUserPoints();
				// The tag is written as soon as the request starts, whatever its result, so a
				// failed fetch is not retried the same day.
				LocalDataUtil.setValue(this, "POINT_TAG", time + userid);
			}
			
		}
	}

	@Override
	protected void onStart()
	{
		// Cleared in both `onStart` and `onRestart` so `setVersion` may show dialogs again once
		// the activity is visible.
		isStop = false;
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		isStop = true;
		super.onStop();
	}

	@Override
	protected void onRestart()
	{
		isStop = false;
		super.onRestart();
	}

	/**
	 * 添加Fragment
	 */
	private void addFragmentToStack()
	{
		// Re-selecting the current tab does nothing. `menuIndexback` is updated only after a
		// successful commit, so a transaction that throws leaves the switch open to retry.
		if (menuIndexback != menuIndex)
		{
			try
			{
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				switch (menuIndex)
				{
					case 0:
						if (fragmentChosen.isAdded())
						{
							ft.show(fragmentChosen);
							hind(fragmentCourseTeacherList, ft);
							hind(fragmentArtNewsList, ft);
							hind(fragmentUser, ft);
						}
						else
						{
							// The first visit to a tab adds its fragment. Every visit hides the
							// other three.
							ft.add(R.id.activity_home, fragmentChosen, "tab0");
							hind(fragmentCourseTeacherList, ft);
							hind(fragmentArtNewsList, ft);
							hind(fragmentUser, ft);
						}
						break;
					case 1:
						if (fragmentCourseTeacherList.isAdded())
						{
							ft.show(fragmentCourseTeacherList);
							hind(fragmentChosen, ft);
							hind(fragmentArtNewsList, ft);
							hind(fragmentUser, ft);
						}
						else
						{
							ft.add(R.id.activity_home, fragmentCourseTeacherList, "tab1");
							hind(fragmentChosen, ft);
							hind(fragmentArtNewsList, ft);
							hind(fragmentUser, ft);
						}
						break;
					case 2:
						if (fragmentArtNewsList.isAdded())
						{
							ft.show(fragmentArtNewsList);
							hind(fragmentChosen, ft);
							hind(fragmentCourseTeacherList, ft);
							hind(fragmentUser, ft);
						}
						else
						{
							ft.add(R.id.activity_home, fragmentArtNewsList, "tab2");
							hind(fragmentChosen, ft);
							hind(fragmentCourseTeacherList, ft);
							hind(fragmentUser, ft);
						}
						break;
					case 3:
						if (fragmentUser.isAdded())
						{
							ft.show(fragmentUser);
							hind(fragmentChosen, ft);
							hind(fragmentArtNewsList, ft);
							hind(fragmentCourseTeacherList, ft);
						}
						else
						{
							ft.add(R.id.activity_home, fragmentUser, "tab3");
							hind(fragmentChosen, ft);
							hind(fragmentArtNewsList, ft);
							hind(fragmentCourseTeacherList, ft);
						}
						break;

					default:
						break;
				}
				ft.commit();
				menuIndexback = menuIndex;
			}
			catch (Exception e)
			{
				// The exception is printed and the visible tab stays as it was.
				e.printStackTrace();
			}
		}

	}

	// Hides a fragment only if it is non-null and already added, so tabs never visited are left
	// alone.
	public void hind(Fragment fragment, FragmentTransaction ft)
	{
		if (fragment != null && fragment.isAdded())
		{
			ft.hide(fragment);
		}
	}

	/**
	 * 设置菜单栏
	 */
	private void setMenu()
	{
		// The `menu_yixun` ids belong to the art-news tab, index 2.
		menuHome = (ImageView) findViewById(R.id.menu_home);
		menuTeacherCourseList = (ImageView) findViewById(R.id.menu_teachercourselist);
		menuArtNews = (ImageView) findViewById(R.id.menu_yixun);
		menuUser = (ImageView) findViewById(R.id.menu_user);

		menuHomeText = (TextView) findViewById(R.id.menu_home_text);
		menuTeacherCourseListText = (TextView) findViewById(R.id.menu_teachercourselist_text);
		menuUserText = (TextView) findViewById(R.id.menu_user_text);
		menuArtNewsText = (TextView) findViewById(R.id.menu_yixun_text);
	}

	public View getCourseListView()
	{
		return menuTeacherCourseList;
	}

	/**
	 * 改变菜单栏
	 */
	public void changeMenu()
	{
		// The selected index gets its `_y` drawable and white text; the other three get `_n`
		// drawables and `txt_7d` text. An index outside 0 to 3 changes nothing.
		switch (menuIndex)
		{
			case 0:
				menuHome.setBackgroundResource(R.drawable.menu_home_y);
				menuTeacherCourseList
						.setBackgroundResource(R.drawable.menu_teachercourselist_n);
				menuArtNews
						.setBackgroundResource(R.drawable.homeactivity_yixun_n);
				menuUser.setBackgroundResource(R.drawable.menu_user_n);

				menuHomeText.setTextColor(getResources().getColor(
						R.color.white));
				menuTeacherCourseListText.setTextColor(getResources().getColor(
						R.color.txt_7d));
				menuArtNewsText.setTextColor(getResources().getColor(
						R.color.txt_7d));
				menuUserText.setTextColor(getResources().getColor(
						R.color.txt_7d));
				break;
			case 1:
				menuHome.setBackgroundResource(R.drawable.menu_home_n);
				menuTeacherCourseList
						.setBackgroundResource(R.drawable.menu_teachercourselist_y);
				menuArtNews
						.setBackgroundResource(R.drawable.homeactivity_yixun_n);
				menuUser.setBackgroundResource(R.drawable.menu_user_n);

				menuHomeText.setTextColor(getResources().getColor(
						R.color.txt_7d));
				menuTeacherCourseListText.setTextColor(getResources().getColor(
						R.color.white));
				menuArtNewsText.setTextColor(getResources().getColor(
						R.color.txt_7d));
				menuUserText.setTextColor(getResources().getColor(
						R.color.txt_7d));
				break;
			case 2:
				menuHome.setBackgroundResource(R.drawable.menu_home_n);
				menuTeacherCourseList
						.setBackgroundResource(R.drawable.menu_teachercourselist_n);
				menuArtNews
						.setBackgroundResource(R.drawable.homeactivity_yixun_y);
				menuUser.setBackgroundResource(R.drawable.menu_user_n);

				menuHomeText.setTextColor(getResources().getColor(
						R.color.txt_7d));
				menuTeacherCourseListText.setTextColor(getResources().getColor(
						R.color.txt_7d));
				menuArtNewsText.setTextColor(getResources().getColor(
						R.color.white));
				menuUserText.setTextColor(getResources().getColor(
						R.color.txt_7d));
				break;
			case 3:
				menuHome.setBackgroundResource(R.drawable.menu_home_n);
				menuTeacherCourseList
						.setBackgroundResource(R.drawable.menu_teachercourselist_n);
				menuArtNews
						.setBackgroundResource(R.drawable.homeactivity_yixun_n);
				menuUser.setBackgroundResource(R.drawable.menu_user_y);

				menuHomeText.setTextColor(getResources().getColor(
						R.color.txt_7d));
				menuTeacherCourseListText.setTextColor(getResources().getColor(
						R.color.txt_7d));
				menuArtNewsText.setTextColor(getResources().getColor(
						R.color.txt_7d));
				menuUserText.setTextColor(getResources().getColor(
						R.color.white));
				break;
			default:
				break;
		}

	}

	public void menuClick(View view)
	{
		// Both the icon and its surrounding layout are accepted for each tab. The null checks
		// recreate a fragment if its field was lost before `addFragmentToStack` uses it.
		if (view != null)
		{
			switch (view.getId())
			{
				case R.id.menu_home_layout:
				case R.id.menu_home:
					UMUtil.umClick(this, "2_6_click_95",
							"首页按钮点击");

					msgView.setVisibility(View.VISIBLE);
					menuIndex = 0;
					if (fragmentChosen == null)
					{
						fragmentChosen = new FragmentChosen();
					}
					addFragmentToStack();
					break;
				case R.id.menu_teachercourselist_layout:
				case R.id.menu_teachercourselist:
					UMUtil.umClick(this, "3_0_click_99",
							"课程频道按钮");
					msgView.setVisibility(View.GONE);
					menuIndex = 1;
					if (fragmentCourseTeacherList == null)
					{
						fragmentCourseTeacherList = new FragmentCourseTeacherList(
								"");
					}
					addFragmentToStack();
					break;
				case R.id.menu_yixun_layout:
				case R.id.menu_yixun:
					msgView.setVisibility(View.GONE);
					menuIndex = 2;
					if (fragmentArtNewsList == null)
					{
						fragmentArtNewsList = new FragmentArtNewsContainer();
					}
					addFragmentToStack();
					break;
				case R.id.menu_user_layout:
				case R.id.menu_user:
					UMUtil.umClick(this, "2_6_click_98",
							"我的按钮点击");
					msgView.setVisibility(View.GONE);
					menuIndex = 3;
					if (fragmentUser == null)
					{
						fragmentUser = new FragmentUser();
					}
					addFragmentToStack();
					break;
				default:
					break;
			}
			// Runs for every non-null view, including unmatched ids, which simply repaint the menu
			// for the current index.
			changeMenu();
		}
	}

	public void search(View view)
	{
		// The analytics event is sent only from the home tab; the search screen opens from any
		// tab.
		if (menuIndex == 0)
		{
			UMUtil.umClick(this, "2_6_click_1",
					"首页搜索按钮");
		}

		Intent intent = new Intent(this, CourseSearchActivity.class);
		intent.putExtra("activityFrom", "FragmentCourseTeacherList");
		startActivity(intent);
	}

	public void message(View v)
	{
		if (menuIndex == 0)
		{
			UMUtil.umClick(this, "2_6_click_2",
					"首页私信按钮");
		}
		else if (menuIndex == 3)
		{
			UMUtil.umClick(this, "2_6_click_29",
					"我的私信按钮");
		}
		// A user id of 0 sends the user to login with a slide animation. Otherwise the message
		// screen opens.
		if (LocalDataUtil.getIntValue(this, "USER_ID", 0) == 0)
		{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_bottom_enter,
					R.anim.activity_top_out);
		}
		else
		{
			Intent intent = new Intent(this, MessageMainActivity.class);
			startActivity(intent);
		}
	}

	// Swaps the message icon between its two drawables according to whether there are messages.
	public void resetMsgView(boolean hasMsg)
	{
		if (hasMsg)
		{
			msgView.setBackgroundResource(R.drawable.home_fragment_msg2);
		}
		else
		{
			msgView.setBackgroundResource(R.drawable.home_fragment_msg1);
		}
	}

	public void setVersion(HomeVersionModel model)
	{
		// Stored before the `isStop` check because `handler` reads `versionModel` later to find
		// the download URL.
		versionModel = model;
		if (!isStop)
		{
			// Status "1" is the forced update (last argument true). Its dialog can reappear after
			// each dismissal because dismissal clears `hasShowUpdateDialog`. Status "2" is
			// optional and prompts only once through `hasNotifyUpdate`. Any other status, a null
			// model or a null status does nothing.
			if (model != null && model.version_status != null
					&& model.version_status.equals("1"))
			{
				if (!hasShowUpdateDialog && !isAPKLoading)
				{
					hasShowUpdateDialog = true;
					DialogUtil.showUpdateDialog(this, "更新版本（"
							+ model.app_version + "）", model.description,
							handler, true);
				}
			}
			else if (model != null && model.version_status != null
					&& model.version_status.equals("2"))
			{
				if (!hasNotifyUpdate && !hasShowUpdateDialog && !isAPKLoading)
				{
					DialogUtil.showUpdateDialog(this, "更新版本（"
							+ model.app_version + "）", model.description,
							handler, false);
					hasNotifyUpdate = true;
					hasShowUpdateDialog = true;
				}
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is always consumed. On the course tab the fragment's `goBack` is asked
		// first, and the exit logic runs only when it returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (menuIndex == 1 && fragmentCourseTeacherList != null)
			{
				boolean cangoback = fragmentCourseTeacherList.goBack();
				if (cangoback)
				{
					goBack();
				}
			}
			else
			{
				goBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack()
	{
		// Two presses within 2000 ms exit the app. For example, a press at t shows the toast and
		// sets `exitTime` to t. A press at t+1500 gives 1500, which is not greater than 2000, so
		// the app exits. A press at t+2500 shows the toast again and resets `exitTime`.
		if ((System.currentTimeMillis() - exitTime) > 2000)
		{
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		}
		else
		{
			MobclickAgent.onKillProcess(this);
			// Finishes every activity tracked by `AppManager`, then this one.
			AppManager.getAppManager().finishAllActivity();
			finish();
		}
	}

	private DataReceiver dataReceiver;

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// `unregisterReceiver` throws `IllegalArgumentException` for a receiver that is not
		// registered; the empty catch absorbs that and any failure from stopping the location
		// client.
		try
		{
			if (locationClient != null)
			{
				locationClient.stop();
			}
			locationClient = null;
			unregisterReceiver(dataReceiver);
		}
		catch (Exception e)
		{
		}
	}

	// Receives the codes from the update dialog, because this handler is passed to
	// `DialogUtil.showUpdateDialog` in `setVersion`.
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MsgCode.CODE_DIALOG_DISMISS:
					// Clearing this lets `setVersion` show a forced update dialog again.
					hasShowUpdateDialog = false;
					break;
				case MsgCode.CODE_DIALOG_DOWNLOAD:
					// 更新apk
					if (versionModel != null && versionModel.app_url != null
							&& !versionModel.app_url.equals("")
							&& !versionModel.app_url.equals("null"))
					{
						String url = versionModel.app_url;
						if (TextUtils.isEmpty(url))
						{
							ToastUtil.showLongToast(HomeActivity.this,
									"更新信息出错");
							return;
						}
						Intent intent = new Intent(HomeActivity.this,
								MyDownLoadService.class);
						String version_status = versionModel.version_status;
						// An empty status or "1" is treated as forced: the service gets
						// `isMustUpdate` set to true and the blocking progress dialog is shown.
						// Any other status sends false and hides the dialog.
						if (TextUtils.isEmpty(version_status)
								|| "1".equals(version_status))
						{
							intent.putExtra("isMustUpdate", true);
							if (numberProgressBarDialog != null
									&& !numberProgressBarDialog.isShowing())
							{
								numberProgressBarDialog.show();
							}
						}
						else
						{
							intent.putExtra("isMustUpdate", false);
							if (numberProgressBarDialog != null
									&& numberProgressBarDialog.isShowing())
							{
								numberProgressBarDialog.dismiss();
							}
						}
						intent.putExtra("url", url);
						startService(intent);
					}
					else
					{
						ToastUtil.showShortToast(HomeActivity.this, "更新信息出错");
					}
					break;
			}
		}
	};

	private LocationClient locationClient;

	public void getLocation()
	{
		// GPS is off, coordinates are gcj02, the timeout is 10000 ms and high-accuracy mode is
		// used. A scan span of 5*60*1000 = 300000 ms asks for a fix every five minutes until
		// `onDestroy` stops the client.
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		String coorType = "gcj02";
		option.setCoorType(coorType);
		option.setTimeOut(10000);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setScanSpan(5 * 60 * 1000);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener()
		{
			@Override
			public void onReceiveLocation(final BDLocation location)
			{
				if (location != null)
				{
					LogUtils.i("纬度：" + location.getLatitude());
					LogUtils.i("经度：" + location.getLongitude());
					LogUtils.i("精度：" + location.getRadius());
					// `refresh` takes the longitude as x and the latitude as y; the same values
					// are also saved as strings in local data.
					refresh("" + location.getLongitude(), "" + location.getLatitude(),"" + location.getRadius());
					LocalDataUtil.setValue(HomeActivity.this,
							LocalDataUtil.latitude, "" +location.getLatitude());
					LocalDataUtil.setValue(HomeActivity.this,
							LocalDataUtil.longitude, "" +location.getLongitude());
					LocalDataUtil.setValue(HomeActivity.this,
							LocalDataUtil.radius, "" +location.getRadius());
				}
			}
		});
		locationClient.start();
	}

	@SuppressWarnings("unchecked")
	public <T> void getUserInfo()
	{
		// Code "0" saves the profile; code "102" clears the stored user. Any other code shows the
		// server message and clears the user only when that message equals the fixed text checked
		// below. In every branch that changes stored data, and on network failure, the user tab is
		// redrawn if it is added. A reply that cannot be parsed does nothing.
		UserServer.getUserInfo(this, new HttpCallBack()
		{
			@Override
			public void success(String value, int code)
			{
				LogUtils.i("获取用户信息 ：" + Html.fromHtml(value));

				UserStatusModel model = (UserStatusModel) JsonUtil
						.JsonToBean(UserStatusModel.class, value);
				if (model != null && model.code != null
						&& model.code.equals("0"))
				{
					LocalDataUtil.saveUserInfo(HomeActivity.this,
							model.getData());
					if (fragmentUser != null && fragmentUser.isAdded())
					{
						fragmentUser.updateUserView();
					}

				}
				else if (model != null && model.code != null
						&& model.code.equals("102"))
				{
					LocalDataUtil.clearUserInfo(HomeActivity.this);
					ToastUtil.showShortToast(HomeActivity.this, model.message);
					if (fragmentUser != null && fragmentUser.isAdded())
					{
						fragmentUser.updateUserView();
					}
				}
				else if (model != null)
				{
					ToastUtil.showShortToast(HomeActivity.this, model.message);
					if (model.message != null
							&& model.message.equals("用户不存在"))
					{
						LocalDataUtil.clearUserInfo(HomeActivity.this);
						if (fragmentUser != null && fragmentUser.isAdded())
						{
							fragmentUser.updateUserView();
						}
					}
				}
			}

			@Override
			public void failure(String value, int code)
			{
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(HomeActivity.this, code, value);
				if (fragmentUser != null && fragmentUser.isAdded())
				{
					fragmentUser.updateUserView();
				}
			}
		});
	}

	/**
	 * 获取积分数量
	 * @param <T>
	 */
	public <T> void getUserPoints()
	{
		// The popup needs code "0" and a `total_points` that is non-null, non-empty and not the
		// text "null". It is anchored to `activity_home_id` and built from signed days, latest
		// points and total points. A non-zero code only shows a toast.
		UserServer.getUserPoints(this, 1, 1, new HttpCallBack()
		{

			@Override
			public void success(String value, int code)
			{
				LogUtils.i("获取积分数量  ：" + value);

				PointStatusModel model = (PointStatusModel) JsonUtil.JsonToBean(PointStatusModel.class, value);
				if (model != null && model.code != null && model.code.equals("0"))
				{
					if (model.data != null && model.data.total_points != null && !model.data.total_points.equals("") && !model.data.total_points.equals("null")){
						View view = findViewById(R.id.activity_home_id);
						if (view != null){
							PopUtil.showPoint(HomeActivity.this, view, StrUtil.getHtmlPointMsg(model.data.signed_days, model.data.latest_points, model.data.total_points));
						}
					}
				}
				else if (model != null)
				{
					ToastUtil.showShortToast(HomeActivity.this, model.message);
				}
			}

			@Override
			public void failure(String value, int code)
			{
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(HomeActivity.this, code, value);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public <T> void autoLogin()
	{
		// The result is only logged; no stored state changes here.
		UserServer.autoLogin(this, new HttpCallBack()
		{
			@Override
			public void success(String value, int code)
			{
				LogUtils.i("自动登录：" + value);
			}

			@Override
			public void failure(String value, int code)
			{
				LogUtils.i(code + ":" + value);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public <T> void refresh(String x, String y,String radius)
	{
		// Sends the position to the server; the reply is only logged.
		HomeServer.refresh(this, x, y, radius, new HttpCallBack()
		{
			@Override
			public void success(String value, int code)
			{
				LogUtils.i("更新位置：" + value);
			}

			@Override
			public void failure(String value, int code)
			{
				LogUtils.i(code + ":" + value);
			}
		});
	}

	// Handles the broadcasts whose actions are listed in `getIntentFilter`. The download actions
	// are the package name plus a suffix.
	private class DataReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.jalneren.dfcapp.UserMessage".equals(action))
			{
				if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0)
				{
				}
			}
			else if ((getPackageName() + ".Fail").equals(action))
			{
				// Clearing the flag lets `setVersion` prompt again. The failure text sent with the
				// broadcast is shown to the user.
				isAPKLoading = false;
				if (numberProgressBarDialog != null
						&& numberProgressBarDialog.isShowing())
				{
					numberProgressBarDialog.dismiss();
				}
				String value = intent.getStringExtra("value");
				LogUtils.i(value);
				ToastUtil.showShortToast(HomeActivity.this, value);
			}
			else if ((getPackageName() + ".onLoading").equals(action))
			{
				// The value is expected as "max,progress". For example, "2048000,512000" sets a
				// maximum of 2048000 and a progress of 512000. A null value or one with fewer than
				// two parts is ignored.
				isAPKLoading = true;
				String value = intent.getStringExtra("value");
				String[] parts = value == null ? null : value.split(",");
				if (parts == null || parts.length < 2)
				{
					return;
				}
				try
				{
					// Parsed as long and then narrowed to int. A value that is not a number is only
					// logged.
					progressBar.setMax((int) Long.parseLong(parts[0].trim()));
					progressBar.setProgress((int) Long.parseLong(parts[1].trim()));
				}
				catch (NumberFormatException e)
				{
					LogUtils.i(value);
				}
			}
			else if ((getPackageName() + ".Success").equals(action))
			{
				isAPKLoading = false;
				if (numberProgressBarDialog != null
						&& numberProgressBarDialog.isShowing())
				{
					numberProgressBarDialog.dismiss();
				}
			}
			else if ((getPackageName() + ".Cancelled").equals(action))
			{
				isAPKLoading = false;
				if (numberProgressBarDialog != null
						&& numberProgressBarDialog.isShowing())
				{
					numberProgressBarDialog.dismiss();
				}
			}
			else if ((getPackageName() + ".Start").equals(action))
			{
				// Marking the download as running keeps `setVersion` from opening another update
				// prompt.
				isAPKLoading = true;
			}
		}
	}

	private IntentFilter getIntentFilter()
	{
		// Every action checked in `DataReceiver.onReceive` must be listed here, or its broadcast
		// is never delivered.
		IntentFilter i = new IntentFilter();
		i.addAction("com.jalneren.dfcapp.UserMessage");
		i.addAction(getPackageName() + ".Fail");
		i.addAction(getPackageName() + ".onLoading");
		i.addAction(getPackageName() + ".Success");
		i.addAction(getPackageName() + ".Cancelled");
		i.addAction(getPackageName() + ".Start");
		return i;
	}

}
