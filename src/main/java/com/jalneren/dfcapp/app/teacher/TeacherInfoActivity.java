/*
 * Shows one teacher's detail page. The teacher id comes either from a deep-link URI or from an
 * "id" intent extra; getTeacherInfo fetches the record through TeacherServer, and on code "0"
 * initData fills the background, the favorite icon and a TeacherInfoAdapter list from the parsed
 * model. That shared model field then feeds favoriting, sharing, calling, consulting and
 * commenting, and each of these returns early or toasts when it is missing. Login-gated actions
 * start LoginActivity for a result, which onActivityResult answers by refetching. A Handler
 * receives dialog and share codes, and list listeners track which row covers the center line.
 */
package com.jalneren.dfcapp.app.teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.message.MessageInfoActivity;
import com.jalneren.dfcapp.app.teacher.adapter.TeacherInfoAdapter;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.model.PointStatusModel;
import com.jalneren.dfcapp.model.TeacherInfoStatusModel;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.CryptoUtil;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.FormateBitmap;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.PopUtil;
import com.jalneren.dfcapp.util.StrUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi") public class TeacherInfoActivity extends BaseActivity implements TeacherInfoAdapter.onCustomClickListener {
	/**
	 * Intent extra key; when true, onCreate shows the go-back view, whose goBack handler returns
	 * result code 9 to the caller.
	 */
	public static final String IS_GOBACK = "IS_GOBACK";
	private ImageView bgView;
	private View goBackView;
	private View loadErrorView;
	private ListView listView;
	private TeacherInfoStatusModel model;
	private TeacherInfoAdapter adapter;
	private View collectView;
	private String id;
	/**
	 * Mirrors the server's favorite state. It is set from had_favorited in initData and flipped
	 * only when a favorite or unfavorite request returns code "0".
	 */
	private boolean isFavorite = false;
	/**
	 * Guards against a second favorite request while one is pending; collect sets it, and every
	 * success and failure callback clears it.
	 */
	private boolean isFavoriteing = false;
	/**
	 * Screen Y of the center line view. Zero means not yet measured, so getChildView measures it
	 * once on the first scroll and reuses it afterwards.
	 */
	private int cLineY = 0;
	private View cLine;
	/**
	 * True when the page was opened from a URI, so back() must start HomeActivity because there
	 * may be no page beneath this one.
	 */
	private boolean isScheme = false;
	private View progressView;
	private ImageView reLoadView;
	private IWXAPI api;
	private WXMediaMessage msg;
	private String videoPath;
	private String videoTitle;
	private View bottomArrow;
	/**
	 * Height and screen Y of the last row found spanning the center line by getChildView; handler
	 * case 15 centers on this row.
	 */
	private int localViewHeight = 0;
	private int localViewY = 0;
	private static final int SCROLL_CENTER_TIME = 500;

	private boolean isTouching = false;
	/**
	 * Stays true until the first successful fetch; while it is true, scrolling does not toggle the
	 * bottom arrow.
	 */
	private boolean loading = true;
	private View contentView;
	private int height;
	/**
	 * Holds the start time in milliseconds, cast to int, from onResume; onStop replaces it with
	 * the elapsed difference.
	 */
	private int stayTime;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacherinfo);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels; // 屏幕高（像素）

		// The API must be registered here because share() and the handler's share cases use it
		// without creating their own.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");

		// A non-empty scheme means the launch came from a URI. The id is the text after the last
		// slash, taken only when the data starts with the tag, so for "<tag>42" the id is "42";
		// otherwise id stays null.
		String scheme = getIntent().getScheme();
		if (scheme != null && !scheme.equals("")) {
			String dataStr = getIntent().getDataString();
			String tag = "sjll929493613://teacher/";
			if (dataStr.startsWith(tag)) {
				id = dataStr.substring(dataStr.lastIndexOf("/") + 1);
			}
			isScheme = true;
		} else {
			isScheme = false;
			id = getIntent().getStringExtra("id");
		}
		// initView must run before getTeacherInfo and the goBackView call below, because both use
		// the views it looks up.
		initView();
		getTeacherInfo();
		if (getIntent().getBooleanExtra(IS_GOBACK, false)) {
			goBackView.setVisibility(View.VISIBLE);
		} else {
			goBackView.setVisibility(View.GONE);
		}
	}

	@Override protected void onResume() {
		super.onResume();
		stayTime = (int) System.currentTimeMillis();
		MobclickAgent.onPageStart("私教详情页");
		MobclickAgent.onResume(this);
	}

	@Override protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("私教详情页");
		MobclickAgent.onPause(this);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// After a login that returns data, refetch so the favorite state reflects the user. Points
		// are fetched at most once per calendar day, tracked by storing the yyyy-MM-dd date under
		// "POINT_TAG".
		case RequestCode.RequestCode_LOGIN:
			if (data != null) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				String time = df.format(new Date());
				getTeacherInfo();
				if (!LocalDataUtil.getValue(this, "POINT_TAG").equals(time)) {
					getUserPoints();
					LocalDataUtil.setValue(this, "POINT_TAG", time);
				}
			}
			break;
		case 19:
			if (data != null) {
				getTeacherInfo();
			}
			break;
		// Result 9 is passed on and this page finishes too, so a goBack from a page stacked above
		// closes each page that handles 9 the same way.
		case 9:
			if (data != null) {
				setResult(resultCode, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Both the toolbar back button and the hardware back key (through onKeyDown) end up here.
	 */
	@Override public void back(View view) {
		if (isScheme) {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		}
		finish();
	}

	public void goBack(View view) {
		// Returns this page's own intent with code 9; a caller that handles 9 as this class does
		// will also finish.
		setResult(9, getIntent());
		finish();
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(null);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override protected void onStop() {
		stayTime = (int) System.currentTimeMillis() - stayTime;
		super.onStop();
	}

	@SuppressLint({ "InflateParams", "CutPasteId" }) public void initView() {
		bottomArrow = findViewById(R.id.teacherinfo_bottomArrow);
		bgView = (ImageView) findViewById(R.id.teacherinfo_bg);
		final RelativeLayout mainView = (RelativeLayout) findViewById(R.id.teacherinfo_id);
		// Runs on every layout pass and stores the root's measured height under "AHEIGHT" each
		// time.
		mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override public void onGlobalLayout() {
				int height = mainView.getMeasuredHeight();
				LocalDataUtil.setIntValue(TeacherInfoActivity.this, "AHEIGHT", height);
			}
		});
		goBackView = findViewById(R.id.teacherinfo_goback);
		progressView = findViewById(R.id.progress_loading);
		loadErrorView = findViewById(R.id.load_error);
		contentView = findViewById(R.id.teacherinfo_content);
		listView = (ListView) findViewById(R.id.teacherinfo_listview);
		cLine = findViewById(R.id.centerLine);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// On each scroll this finds the row under the center line again. Once loading is done,
			// the arrow is hidden when the estimated offset passes 10 px and shown again near the
			// top.
			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listView.getScrollY();
				getChildView();
				if (!loading) {
					if (getScrollY() > 10) {
						bottomArrow.setVisibility(View.GONE);
					} else {
						bottomArrow.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// Records whether a finger is down so handler case 15 does not auto-center during a drag;
		// returning false leaves normal list scrolling intact.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isTouching = true;
					break;
				case MotionEvent.ACTION_UP:
					isTouching = false;
					break;
				default:
					break;
				}
				return false;
			}
		});
		reLoadView = (ImageView) findViewById(R.id.load_reload);
		collectView = findViewById(R.id.teacherinfo_collect);
	}

	@Override public void onReloadClick(View view) { // 点击重新加载
		loadErrorView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		getTeacherInfo();
	}

	@Override public void submitCommentClick(String content) {
		if (model != null && model.data != null && model.data.id != null) {
			postComment(content, "Teacher", model.data.id);
		} else {
			ToastUtil.showLongToast(this, "无法评论");
		}
	}

	/**
	 * A child is recorded when its top is above the line's top and its bottom is below the line's
	 * bottom, and when several qualify the last one wins. Example: cLineY 800, line height 2,
	 * child y 700 and h 200 gives 700 < 800 and 900 > 802, so it is recorded.
	 */
	public void getChildView() {
		if (cLineY == 0) {
			int[] location = new int[2];
			cLine.getLocationOnScreen(location);
			cLineY = location[1];
		}
		int count = listView.getChildCount();
		int[] location = new int[2];
		for (int i = 0; i < count; i++) {
			View v = listView.getChildAt(i);
			if (v == null) {
				break;
			}
			v.getLocationOnScreen(location);
			int h = v.getHeight();
			int y = location[1];
			if (y < cLineY && y + h > cLineY + cLine.getHeight()) {
				localViewHeight = h;
				localViewY = y;
			}
		}
	}

	/**
	 * Estimates the scroll offset by assuming every row has the first visible child's height.
	 * Example: first visible position 3, height 200, top -50 gives 50 + 600 = 650. It returns 0
	 * when there is no child or an exception occurs.
	 */
	public int getScrollY() {
		int i = 0;
		try {
			View c = listView.getChildAt(0);
			if (c != null) {
				int firstVisiblePosition = listView.getFirstVisiblePosition();
				int top = c.getTop();
				i = -top + firstVisiblePosition * c.getHeight();
			}
		} catch (Exception e) {}
		return i;
	}

	/**
	 * Expects model to be non-null; any exception, including a null model, is caught and only
	 * logged. Each call builds a new adapter, so a refetch replaces the whole list.
	 */
	public void initData() {
		try {
			if (model.data != null) {
				// An empty or "null" background URL, or a failed image load, hides the background
				// view instead of leaving it blank.
				if (model.data.bg_url != null && !model.data.bg_url.equals("") && !model.data.bg_url.equals("null")) {
					App.getImageLoader().displayImage(model.data.bg_url, bgView, App.options, new ImageLoadCallBack() {
						@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							App.fadeInDisplay((ImageView) view, loadedImage, 1000);
						}

						@Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							bgView.setVisibility(View.GONE);
						}
					});
				} else {
					bgView.setVisibility(View.GONE);
				}
				if (model.data.had_favorited != null && (model.data.had_favorited.equals("1") || model.data.had_favorited.equals("true"))) {
					isFavorite = true;
					collectView.setBackgroundResource(R.drawable.home_adapter_collect_y);
				} else {
					isFavorite = false;
					collectView.setBackgroundResource(R.drawable.home_adapter_collect_n);
				}
				adapter = new TeacherInfoAdapter(this, model, findViewById(R.id.teacherinfo_id));
				listView.setAdapter(adapter);
				adapter.setonCustomClickListener(this);
				if (model.data.name != null) {
					// Removes every "null" substring from the name before it is used as the title.
					setBarTitle(model.data.name.replace("null", ""));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
			case 15:
				// 未触摸时把中线处的条目滚动到居中位置
				if (!isTouching) {
					// Scrolls by the distance from the recorded row's center to the line's top.
					// Example: localViewY 600, height 200, cLineY 800 gives 600 + 100 - 800 =
					// -100, which scrolls up 100 px over 500 ms.
					int h = localViewY + localViewHeight / 2 - cLineY;
					listView.smoothScrollBy(h, SCROLL_CENTER_TIME);
				}
				break;
			case MsgCode.CODE_DIALOG_L:
			case MsgCode.CODE_TELPHONE_OK:
				// 打电话
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CryptoUtil.getPlainText(model.data.cell)));
				startActivity(intent);
				break;
			case MsgCode.CODE_SHARE_1:
				// 微信好友
				req.scene = SendMessageToWX.Req.WXSceneSession;
				// The transaction is a timestamp, so each send carries a distinct id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				api.sendReq(req);
				break;
			case MsgCode.CODE_SHARE_2:
				// 微信朋友圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				req.transaction = String.valueOf(System.currentTimeMillis());
				api.sendReq(req);
				break;
			}
		}
	};
	/**
	 * Shared request: share() sets its message, and the handler sets its scene and sends it once
	 * the user picks a target in the share dialog.
	 */
	private SendMessageToWX.Req req = new SendMessageToWX.Req();

	/* 收藏 */
	public void collect(View view) {
		// Checks are ordered: a logged-out user is sent to log in first, then a missing model is
		// ignored, and then a request already in flight is ignored. The flag is set before the
		// request starts.
		if (LocalDataUtil.getIntValue(this, "USER_ID", 0) == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
			overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
			return;
		}
		if (model == null) {
			return;
		}
		if (model.data == null) {
			return;
		}
		if (isFavoriteing) {
			return;
		}
		isFavoriteing = true;
		UMUtil.umClick(this, "2_6_click_80", "私教详情收藏");
		if (isFavorite) {
			unfavorite();
		} else {
			favorite();
		}
	}

	/* 分享 */
	public void share(View view) {
		if (api != null) {
			if (!api.isWXAppInstalled()) {
				ToastUtil.showShortToast(this, "您的手机未安装微信，不支持微信分享");
				return;
			}
			if (!api.isWXAppSupportAPI()) {
				ToastUtil.showShortToast(this, "您的微信版本不支持分享");
				return;
			}
		} else {
			ToastUtil.showShortToast(this, "分享初始化出错");
		}
		// Sharing needs the wx_params block from the fetched model; without it no dialog is shown.
		if (model == null || model.data == null || model.data.wx_params == null) {
			ToastUtil.showShortToast(this, "没有可分享的内容");
			return;
		}
		UMUtil.umClick(this, "2_6_click_81", "私教详情分享");
		// The dialog opens before the message is built. The thumbnail loads asynchronously into
		// the same msg object that req.message refers to.
		DialogUtil.showShare(this, handler);
		LogUtils.i("wx_params:" + model.data.wx_params);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = model.data.wx_params.url;
		msg = new WXMediaMessage(webpage);
		msg.title = model.data.wx_params.title;
		msg.description = model.data.wx_params.subtitle;
		/* 生成分享缩略图 */
		String icon = model.data.wx_params.icon;
		if (icon == null || icon.equals("") || icon.equals("null")) {
			icon = "drawable://" + R.drawable.sharekc_logo;
		}
		// A throwaway ImageView is passed only so the loader delivers a bitmap, which is converted
		// into thumbnail bytes taken from element 1 of the returned array.
		App.getImageLoader().displayImage(icon, new ImageView(this), App.options, new ImageLoadCallBack() {
			@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (view == null) {
					return;
				}
				if (loadedImage == null) {
					return;
				}
				try {
					msg.thumbData = (byte[]) FormateBitmap.getShareThumbData(loadedImage, loadedImage, 15, 2, 2)[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		req.message = msg;
	}

	/**
	 * Scales to exactly newWidth by newHeight without keeping the aspect ratio. Example: 200x100
	 * resized to 100x100 uses scales of 0.5 and 1.0.
	 */
	public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
		return bitmap;
	}

	public void playVideo(View view) {
		// Null, empty or "null" paths are rejected with a toast before VideoPlayActivity is
		// started.
		if (videoPath == null || videoPath.equals("") || videoPath.equals("null")) {
			ToastUtil.showShortToast(this, "视频地址错误");
			return;
		}
		Intent intent = new Intent(this, VideoPlayActivity.class);
		intent.putExtra("path", videoPath);
		intent.putExtra("title", videoTitle);
		startActivity(intent);
	}

	public void zixun(View view) {
		if (LocalDataUtil.getIntValue(this, "USER_ID", 0) == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
			overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
			return;
		}
		if (model == null) {
			return;
		}
		if (model.data == null) {
			return;
		}
		if (model.data.name == null) {
			return;
		}
		String activityfrom = getIntent().getStringExtra("activityfrom");
		// When this page was opened from a chat page that is still alive, finishing returns to
		// that chat instead of stacking a second one.
		if (!TextUtils.isEmpty(activityfrom) && "MessageInfoActivity".equals(activityfrom)
				&& AppManager.getAppManager().getActivity(MessageInfoActivity.class) != null) {
			this.finish();
		} else {
			UMUtil.umClick(this, "2_6_click_46", "私教详情的咨询私教点击");
			Intent intent = new Intent(this, MessageInfoActivity.class);
			intent.putExtra("destID", model.data.user_id);
			// Like the title, the chat name has "null" substrings removed; the chat partner is
			// identified by user_id rather than the teacher id.
			intent.putExtra("name", model.data.name.replace("null", ""));
			startActivity(intent);
		}
	}

	public void yuyue(View view) {
		if (LocalDataUtil.getIntValue(this, "USER_ID", 0) == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
			overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
			return;
		}
		if (model == null || model.data == null || model.data.cell == null || model.data.cell.equals("") || model.data.cell.equals("null")) {
			ToastUtil.showShortToast(this, "未获取到电话号码");
			return;
		}
		String phoneString = CryptoUtil.getPlainText(model.data.cell);
		// Only an 11-character number is masked, keeping the first 3 and last 4 characters, so
		// "12345678901" shows as "123****8901"; any other length is shown in full.
		if (phoneString.length() == 11) {
			String s1 = phoneString.substring(0, 3);
			String s2 = phoneString.substring(7, 11);
			phoneString = s1 + "****" + s2;
		}
		// Choosing yes posts a dialog code that the handler turns into the call.
		DialogUtil.showYesOrNoMenu(this, handler, phoneString, "拨打电话", "是", "否");
	}

	/* 拨打电话 */
	public void callPhone(View view) {
		DialogUtil.showTelphoneDialog(this, handler, "拨打电话？", "", "确定", "取消");
	}

	/* 获取教练员详细信息 */
	public <T> void getTeacherInfo() {
		// On code "0" this shows the action bar, share button and content, clears loading and
		// calls initData. Any other code shows the error view and the server message. When the
		// response cannot be parsed, only the progress view is hidden. onReloadClick calls this
		// again after an error.
		TeacherServer.getTeacherInfo(this, id, new HttpCallBack() {
			@Override public void success(String value, int code) {
				LogUtils.i("私教详细  ：" + value);
				progressView.setVisibility(View.GONE);
				model = (TeacherInfoStatusModel) JsonUtil.JsonToBean(TeacherInfoStatusModel.class, value);
				if (model != null && model.code != null && model.code.equals("0")) {
					findViewById(R.id.teacherinfo_zixun_callphone_LinearLayout).setVisibility(View.VISIBLE);
					findViewById(R.id.teacherinfo_share).setVisibility(View.VISIBLE);
					loading = false;
					contentView.setVisibility(View.VISIBLE);
					bottomArrow.setVisibility(View.VISIBLE);
					initData();
				} else if (model != null) {
					findViewById(R.id.teacherinfo_zixun_callphone_LinearLayout).setVisibility(View.GONE);
					findViewById(R.id.teacherinfo_share).setVisibility(View.GONE);
					loadErrorView.setVisibility(View.VISIBLE);
					ToastUtil.showShortToast(TeacherInfoActivity.this, model.message);
				}
			}

			@Override public void failure(String value, int code) {
				progressView.setVisibility(View.GONE);
				loadErrorView.setVisibility(View.VISIBLE);
				findViewById(R.id.teacherinfo_zixun_callphone_LinearLayout).setVisibility(View.GONE);
				findViewById(R.id.teacherinfo_share).setVisibility(View.GONE);
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(TeacherInfoActivity.this, code, value);
			}
		});
	}

	/* 关注 */
	public <T> void favorite() {
		TeacherServer.favorite(this, "Teacher", id, new HttpCallBack() {
			@Override public void success(String value, int code) {
				LogUtils.i("关注  ：" + value);
				CodeModel codeModel = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
				// Code "0" confirms the favorite; code "102" clears stored user info and opens
				// login for a result, whose return triggers a refetch; any other code toasts the
				// server message.
				if (codeModel != null && codeModel.code != null && codeModel.code.equals("0")) {
					ToastUtil.showShortToast(TeacherInfoActivity.this, "已关注");
					isFavorite = true;
					collectView.setBackgroundResource(R.drawable.home_adapter_collect_y);
				} else if (codeModel != null && codeModel.code != null && codeModel.code.equals("102")) {
					LocalDataUtil.clearUserInfo(TeacherInfoActivity.this);
					ToastUtil.showShortToast(TeacherInfoActivity.this, codeModel.message);
					Intent intent = new Intent(TeacherInfoActivity.this, LoginActivity.class);
					startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
				} else if (codeModel != null) {
					ToastUtil.showShortToast(TeacherInfoActivity.this, codeModel.message);
				}
				isFavoriteing = false;
			}

			@Override public void failure(String value, int code) {
				isFavoriteing = false;
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(TeacherInfoActivity.this, code, value);
			}
		});
	}

	/* 取消关注 */
	public <T> void unfavorite() {
		TeacherServer.unfavorite(this, "Teacher", id, new HttpCallBack() {
			@Override public void success(String value, int code) {
				LogUtils.i("取消关注 ：" + value);
				CodeModel model = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
				// Same code handling as favorite(), but on success the state is set to
				// not-favorited.
				if (model != null && model.code != null && model.code.equals("0")) {
					ToastUtil.showShortToast(TeacherInfoActivity.this, "已取消关注");
					isFavorite = false;
					collectView.setBackgroundResource(R.drawable.home_adapter_collect_n);
				} else if (model != null && model.code != null && model.code.equals("102")) {
					LocalDataUtil.clearUserInfo(TeacherInfoActivity.this);
					ToastUtil.showShortToast(TeacherInfoActivity.this, model.message);
					Intent intent = new Intent(TeacherInfoActivity.this, LoginActivity.class);
					startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
				} else if (model != null) {
					ToastUtil.showShortToast(TeacherInfoActivity.this, model.message);
				}
				isFavoriteing = false;
			}

			@Override public void failure(String value, int code) {
				isFavoriteing = false;
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(TeacherInfoActivity.this, code, value);
			}
		});
	}

	/* 获取用户可用的积分数 */
	public <T> void getUserPoints() {
		// The popup is anchored to the root view and appears only when total_points is non-empty
		// and not "null"; failures are only logged.
		UserServer.getUserPoints(this, 1, 1, new HttpCallBack() {
			@Override public void success(String value, int code) {
				LogUtils.i("获取积分数量  ：" + value);
				PointStatusModel model = (PointStatusModel) JsonUtil.JsonToBean(PointStatusModel.class, value);
				if (model != null && model.code != null && model.code.equals("0")) {
					if (model.data != null && model.data.total_points != null && !model.data.total_points.equals("") && !model.data.total_points.equals("null")) {
						View view = findViewById(R.id.teacherinfo_id);
						if (view != null) {
							PopUtil.showPoint(TeacherInfoActivity.this, view, StrUtil.getHtmlPointMsg(model.data.signed_days, model.data.latest_points, model.data.total_points));
						}
					}
				}
			}

			@Override public void failure(String value, int code) {
				LogUtils.i(code + ":" + value);
			}
		});
	}

	/**
	 * 提交评论
	 * 
	 * @param content
	 * @param commentable_type
	 * @param commentable_id
	 */
	public <T> void postComment(final String content, String commentable_type, String commentable_id) {
		// The progress dialog is dismissed in both success and failure callbacks.
		showCustomProgressDialog("正在提交中...", true);
		TeacherServer.postComment(this, commentable_type, commentable_id, content, new HttpCallBack() {
			@Override public void success(String value, int code) {
				dismissCustomProgressDialog();
				LogUtils.i("评论：" + value);
				CodeModel dataModel = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
				// On success the comment text is appended through the adapter without a refetch.
				// Code "1" and any other non-zero code both just toast the server message.
				if (dataModel != null && "0".equals(dataModel.code)) {
					ToastUtil.showShortToast(TeacherInfoActivity.this, "评论成功");
					if (adapter != null) {
						adapter.addCommentModel(content);
					}
				} else if (dataModel != null && "1".equals(dataModel.code)) {
					ToastUtil.showShortToast(TeacherInfoActivity.this, dataModel.message);
				} else if (dataModel != null) {
					ToastUtil.showShortToast(TeacherInfoActivity.this, dataModel.message);
				}
			}

			@Override public void failure(String value, int code) {
				dismissCustomProgressDialog();
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(TeacherInfoActivity.this, code, value);
			}
		});
	}
}
