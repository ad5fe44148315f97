/*
 * Loads one requirement's details by the id passed in the Intent, fills the screen, and lets the
 * user favorite it, share it to WeChat as a web page, or contact the person who posted it.
 * onCreate reads the extras and calls requiDetail. A successful reply is parsed into dataModel and
 * handed to initData, which fills the views and loads the avatar; the avatar callback shrinks it
 * into msg.thumbData. updateWX then builds the reusable share request, which the handler sends
 * once the share dialog reports a choice. The flags isFavoriteing and isrequiContact drop repeated
 * taps while a request is running, and a login result reloads the details.
 */
package com.jalneren.dfcapp.app.need;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.collect.CollectListActivity;
import com.jalneren.dfcapp.app.message.MessageInfoActivity;
import com.jalneren.dfcapp.app.point.PointRuleActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.model.CodeMsgModel;
import com.jalneren.dfcapp.model.PointStatusModel;
import com.jalneren.dfcapp.model.RequiDetailStatusModel;
import com.jalneren.dfcapp.server.NeedTeacherServer;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.PopUtil;
import com.jalneren.dfcapp.util.StrUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.view.CircleImageView;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NeedInfoActivity extends BaseActivity {

	/**
	 * WeChat API handle created in onCreate; share() checks it is non-null and the app is usable
	 * before the handler calls sendReq on it.
	 */
	private IWXAPI api;
	private TextView subjectView, timeView, contactView, userNameView,
			descriptionView, areasView, lessonTimeView, sexView,
			teacherYearView, priceView;
	private View collectView, shareView, loadErrorView, progressView;
	/**
	 * Shared share message; its thumbData comes from the avatar callback in initData, or from the
	 * launcher icon in share() when that never arrived.
	 */
	private WXMediaMessage msg;
	private WXWebpageObject webpageObject;
	private CircleImageView userImgView;
	/**
	 * Last parsed detail reply, null until the first successful request; updateWX, sendMsg and
	 * requiContact all read it.
	 */
	private RequiDetailStatusModel dataModel;
	/**
	 * status comes from the Intent; the values "1", "2" and "3" hide the message button in
	 * initData, and ruleUrl is only set by a contact reply of status "2".
	 */
	private String requirement_id, ruleUrl, status;
	/**
	 * favorited mirrors the server state shown by the collect icon; the other two flags are set
	 * before a request starts and cleared in both its callbacks.
	 */
	private boolean favorited = false, isFavoriteing = false,
			isrequiContact = false;
	private ImageView sendMsg, reLoadView;
	/**
	 * One request object is reused for every share; the handler overwrites its scene and
	 * transaction each time.
	 */
	private SendMessageToWX.Req req = new SendMessageToWX.Req();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_needinfo);
		// The same app id is given to both createWXAPI and registerApp.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		msg = new WXMediaMessage();
		webpageObject = new WXWebpageObject();
		// This id is sent with every detail, contact and favorite request made by this screen.
		requirement_id = getIntent().getStringExtra("requirement_id");
		status = getIntent().getStringExtra("status");
		// initView must run before requiDetail, because the request callbacks touch progressView
		// and loadErrorView.
		initView();
		requiDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a login result that carries data reloads the details, so favorited state and button
		// visibility reflect the new user.
		if (data != null && requestCode == RequestCode.RequestCode_LOGIN) {
			requiDetail();
			// 登录成功后获取积分
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String time = df.format(new Date());
			if (!LocalDataUtil.getValue(this, "POINT_TAG").equals(time)) {
				getUserPoints();
				LocalDataUtil.setValue(this, "POINT_TAG", time);
			}
		}
	}

	@SuppressLint("CutPasteId")
	public void initView() {
		subjectView = (TextView) findViewById(R.id.needinfo_subject);
		timeView = (TextView) findViewById(R.id.needinfo_time);
		contactView = (TextView) findViewById(R.id.needinfo_contact);
		userNameView = (TextView) findViewById(R.id.needinfo_username);
		descriptionView = (TextView) findViewById(R.id.needinfo_description);
		areasView = (TextView) findViewById(R.id.needinfo_areas);
		lessonTimeView = (TextView) findViewById(R.id.needinfo_lessontime);
		sexView = (TextView) findViewById(R.id.needinfo_sex);
		teacherYearView = (TextView) findViewById(R.id.needinfo_teacheryear);
		priceView = (TextView) findViewById(R.id.needinfo_price);
		userImgView = (CircleImageView) findViewById(R.id.needinfo_userimg);
		collectView = findViewById(R.id.needinfo_collect);
		shareView = findViewById(R.id.needinfo_share);
		sendMsg = (ImageView) findViewById(R.id.needinfo_sendmsg);
		progressView = findViewById(R.id.progress_loading);
		loadErrorView = findViewById(R.id.load_error);
		reLoadView = (ImageView) findViewById(R.id.load_reload);
		// Retrying hides the error view and shows the spinner again before repeating the same
		// detail request.
		reLoadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadErrorView.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
				requiDetail();
			}
		});
	}

	public void initData() {
		// With no parsed data only a toast is shown; collect and share stay hidden, so they cannot
		// be used before data exists.
		if (dataModel != null && dataModel.data != null) {
			// USER_ID is stored as an int and compared as a string, so a user viewing their own
			// requirement gets no message button.
			if (dataModel.data.user_id != null
					&& dataModel.data.user_id.equals(LocalDataUtil
							.getIntValue(this, "USER_ID", 0) + "")) {
				sendMsg.setVisibility(View.GONE);
			}
			if (status != null) {
				if ("1".equals(status) || "2".equals(status)
						|| "3".equals(status)) {
					sendMsg.setVisibility(View.GONE);
				}
			}
			collectView.setVisibility(View.VISIBLE);
			shareView.setVisibility(View.VISIBLE);
			subjectView.setText(dataModel.data.subject);
			timeView.setText(dataModel.data.friendly_time + "发布");
			contactView.setText(dataModel.data.contact_count + "名私教正在联系");
			userNameView.setText(dataModel.data.user_name);
			String description = dataModel.data.description;
			// Empty, null and the literal text "null" all display as "无".
			if (description == null || description.equals("")
					|| description.equals("null")) {
				descriptionView.setText("无");
			} else {
				descriptionView.setText(description);
			}
			// Areas arrive separated by "|", so "A|B" is displayed as "A、B".
			areasView.setText("上课区域：" + dataModel.data.areas.replace("|", "、"));
			lessonTimeView.setText("上课时间：" + dataModel.data.lesson_time);
			sexView.setText("私教性别：" + dataModel.data.sex);
			teacherYearView.setText("私教教龄：" + dataModel.data.year_range);
			priceView.setText("私教价格：" + dataModel.data.price_range);
			String imgUrl = dataModel.data.user_img_url;
			// Without a usable URL the loader is pointed at a built-in drawable URI instead.
			if (imgUrl == null || imgUrl.equals("") || imgUrl.equals("null")) {
				imgUrl = "drawable://2130837622";
			}
			App.getImageLoader().displayImage(imgUrl, userImgView,
					App.optionsUser, new ImageLoadCallBack() {
						@Override
						public void onLoadingComplete(String imageUri, View v,
								Bitmap bitmap) {
							if (v != null && bitmap != null) {
								double maxSize = 15.0;
								try {
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
									bitmap.compress(Bitmap.CompressFormat.PNG,
											100, baos);
									byte[] b = baos.toByteArray();
									// Worked example: a 60 KB PNG gives mid 60 > 15, so i = 4 and
									// sqrt(i) = 2; a 200x200 avatar becomes 100x100, a quarter of
									// the pixels, aiming near 15 KB. b.length / 1024 is integer
									// division, so 15.9 KB counts as 15 and is kept as is.
									double mid = b.length / 1024; // 获取bitmap大小
																	// 是允许最大大小的多少倍
									if (mid > maxSize) {
										double i = mid / maxSize; // 开始压缩
										bitmap = zoomImage(
												bitmap,
												bitmap.getWidth()
														/ Math.sqrt(i),
												bitmap.getHeight()
														/ Math.sqrt(i));
									}
									bitmap.compress(Bitmap.CompressFormat.PNG,
											100, baos2);
									// If compression throws, the exception is swallowed and
									// thumbData keeps its earlier value, so share() may still fall
									// back to the launcher icon.
									msg.thumbData = baos2.toByteArray();
									baos.close();
									baos2.close();
								} catch (Exception e) {
								}

							}
						}
					});
			// Either "1" or "true" counts as favorited; anything else, including null, shows the
			// empty icon.
			if (dataModel.data.favorited != null
					&& (dataModel.data.favorited.equals("1") || dataModel.data.favorited
							.equals("true"))) {
				collectView.setBackgroundResource(R.drawable.teacherinfo_collect_y);
				favorited = true;
			} else {
				collectView.setBackgroundResource(R.drawable.teacherinfo_collect);
				favorited = false;
			}
			// Called last, so the share request reads data already checked non-null above.
			updateWX();
		} else {
			ToastUtil.showShortToast(this, "未获取到数据");
		}
	}

	/**
	 * Copies the share URL, title and description into the reusable message; a null description or
	 * one equal to "无" leaves msg.description as it was.
	 */
	public void updateWX() {
		webpageObject.webpageUrl = dataModel.data.share_url;
		msg.title = dataModel.data.subject;
		String des = dataModel.data.description;
		if (des != null && !des.equals("无"))
			msg.description = des;
		msg.mediaObject = webpageObject;
		req.message = msg;
	}

	public void collect(View v) {
		// A USER_ID of 0 means nobody is logged in; the login screen is opened for a result, and
		// onActivityResult then reloads the details.
		if (LocalDataUtil.getIntValue(this, "USER_ID", 0) == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
			overridePendingTransition(R.anim.activity_bottom_enter,
					R.anim.activity_top_out);
		} else {
			// Taps are dropped while a favorite or unfavorite request is still running.
			if (!isFavoriteing) {
				UMUtil.umClick(this, "2_6_click_82", "私教需求详情收藏");
				if (favorited) {
					unfavorite(requirement_id);
				} else {
					favorite(requirement_id);
				}
			}
		}
	}

	/**
	 * Bails out with a toast when the API is missing, WeChat is not installed or its API is
	 * unsupported; otherwise it opens a dialog that posts the chosen target to handler.
	 */
	public void share(View v) {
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
			return;
		}
		// Guarantees the message has a thumbnail even when the avatar never loaded or could not be
		// compressed.
		if (msg.thumbData == null) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			msg.thumbData = baos.toByteArray();
		}
		UMUtil.umClick(this, "2_6_click_83", "私教需求详情分享");
		DialogUtil.showShare(NeedInfoActivity.this, handler);
	}

	public void sendMsg(View v) {
		// Taps are ignored while a contact request is running; the progress dialog shown here is
		// dismissed by both requiContact callbacks.
		if (!isrequiContact) {
			if (LocalDataUtil.getIntValue(this, "USER_ID", 0) == 0) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
				overridePendingTransition(R.anim.activity_bottom_enter,
						R.anim.activity_top_out);
			} else {
				// The chat screen opened after contact needs the poster's id and name, so nothing
				// is sent until those are loaded.
				if (dataModel == null || dataModel.data == null
						|| dataModel.data.user_name == null) {
					return;
				}
				UMUtil.umClick(this, "2_6_click_47", "私教需求详情的 私信学员按钮");
				showCustomProgressDialog("正在加载", false, null);
				requiContact();
			}
		}
	}

	/**
	 * Scales each axis separately: a 200x100 bitmap asked for 100x50 gets factors 0.5 and 0.5, and
	 * createBitmap applies the matrix with filtering to the whole source.
	 */
	public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	/**
	 * CODE_DIALOG_L comes from the yes/no dialog opened in requiContact and opens the points rule
	 * page with the stored ruleUrl; the two share codes pick chat or timeline and get a fresh
	 * millisecond transaction id.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MsgCode.CODE_DIALOG_L:
				Intent intent = new Intent(NeedInfoActivity.this,
						PointRuleActivity.class);
				intent.putExtra("url", ruleUrl);
				startActivity(intent);
				break;
			case MsgCode.CODE_SHARE_1:// 分享到好友
				req.scene = SendMessageToWX.Req.WXSceneSession;
				req.transaction = String.valueOf(System.currentTimeMillis());
				api.sendReq(req);
				break;
			case MsgCode.CODE_SHARE_2:// 分享到朋友圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				req.transaction = String.valueOf(System.currentTimeMillis());
				api.sendReq(req);
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("需求详情页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("需求详情页");
		MobclickAgent.onPause(this);
	}

	/**
	 * 需求详情
	 */
	public <T> void requiDetail() {
		// On success the spinner is hidden and code "0" fills the screen; any other code shows the
		// server message and the retry view. A reply that cannot be parsed leaves only the spinner
		// hidden.
		NeedTeacherServer.requiDetail(this, requirement_id, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				progressView.setVisibility(View.GONE);
				LogUtils.i("需求详情：" + value);
				dataModel = (RequiDetailStatusModel) JsonUtil.JsonToBean(
						RequiDetailStatusModel.class, value);
				if (dataModel != null && "0".equals(dataModel.code)) {
					initData();
				} else if (dataModel != null) {
					ToastUtil.showShortToast(NeedInfoActivity.this,
							dataModel.message);
					loadErrorView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void failure(String value, int code) {
				progressView.setVisibility(View.GONE);
				loadErrorView.setVisibility(View.VISIBLE);
				dismissCustomProgressDialog();
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(NeedInfoActivity.this, code, value);
			}
		});
	}

	/**
	 * 联系学员
	 */
	public <T> void requiContact() {
		// Set before the request so sendMsg ignores further taps until a callback clears it.
		isrequiContact = true;
		NeedTeacherServer.requiContact(this, requirement_id,
				new HttpCallBack() {
					@Override
					public void success(String value, int code) {
						dismissCustomProgressDialog();
						isrequiContact = false;
						LogUtils.i("联系学员：" + value);
						CodeMsgModel model = (CodeMsgModel) JsonUtil
								.JsonToBean(CodeMsgModel.class, value);
						// Code "0" opens the chat with the poster's id and name, with any "null"
						// text removed. Code "102" clears stored user info. Code "1" with data
						// status "2" saves the rule URL and asks yes or no. Other "1" messages
						// break lines after each full-width comma.
						if (model != null && "0".equals(model.code)) {
							Intent intent = new Intent(NeedInfoActivity.this,
									MessageInfoActivity.class);
							intent.putExtra("destID", dataModel.data.user_id);
							intent.putExtra("name",
									dataModel.data.user_name.replace("null", ""));
							startActivity(intent);
						} else if (model != null && "102".equals(model.code)) {
							LocalDataUtil.clearUserInfo(NeedInfoActivity.this);
							ToastUtil.showShortToast(NeedInfoActivity.this,
									model.message);
						} else if (model != null && "1".equals(model.code)) {
							if (model.data != null
									&& "2".equals(model.data.status)) {
								ruleUrl = model.data.url;
								DialogUtil.showYesOrNoMenu(
										NeedInfoActivity.this, handler,
										model.data.msg, "提示", "确定", "取消");
							} else if (model.message != null) {
								ToastUtil.showLongToast(NeedInfoActivity.this,
										model.message.replace("，", "，\n"));
							}
						} else if (model != null) {
							ToastUtil.showShortToast(NeedInfoActivity.this,
									model.message);
						}
					}

					@Override
					public void failure(String value, int code) {
						dismissCustomProgressDialog();
						isrequiContact = false;
						LogUtils.i(code + ":" + value);
					}
				});
	}

	/**
	 * 收藏
	 * 
	 * @param id
	 */
	public <T> void favorite(String id) {
		// Marks a request in flight and asks the server to favorite this id with the type
		// "Requirement".
		isFavoriteing = true;
		TeacherServer.favorite(this, "Requirement", id, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				isFavoriteing = false;
				LogUtils.i("收藏  ：" + value);
				CodeModel model = (CodeModel) JsonUtil.JsonToBean(
						CodeModel.class, value);
				// On success the icon, flag and cached data are updated together; code "102"
				// clears the stored user and opens login, whose result reloads the details.
				if (model != null && model.code != null
						&& model.code.equals("0")) {
					ToastUtil.showShortToast(NeedInfoActivity.this, "已收藏");
                    collectView.setBackgroundResource(R.drawable.teacherinfo_collect_y);
					favorited = true;
					if (dataModel != null && dataModel.data != null)
						dataModel.data.favorited = "1";
				} else if (model != null && model.code != null
						&& model.code.equals("102")) {
					LocalDataUtil.clearUserInfo(NeedInfoActivity.this);
					ToastUtil.showShortToast(NeedInfoActivity.this,
							model.message);
					Intent intent = new Intent(NeedInfoActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
					overridePendingTransition(R.anim.activity_bottom_enter,
							R.anim.activity_top_out);
				} else if (model != null) {
					ToastUtil.showShortToast(NeedInfoActivity.this,
							model.message);
				}
			}

			@Override
			public void failure(String value, int code) {
				isFavoriteing = false;
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(NeedInfoActivity.this, code, value);
			}
		});
	}

	/**
	 * 取消收藏
	 * 
	 * @param id
	 */
	public <T> void unfavorite(String id) {
		// Mirrors favorite, but on success restores the empty icon and keeps the cached data at
		// "0".
		isFavoriteing = true;
		TeacherServer.unfavorite(this, "Requirement", id, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				isFavoriteing = false;
				LogUtils.i("取消收藏  ：" + value);
				CodeModel model = (CodeModel) JsonUtil.JsonToBean(
						CodeModel.class, value);
				if (model != null && model.code != null
						&& model.code.equals("0")) {
					ToastUtil.showShortToast(NeedInfoActivity.this, "已取消收藏");
					collectView.setBackgroundResource(R.drawable.teacherinfo_collect);
					favorited = false;
					// Raises the static isUpdate flag on CollectListActivity after a removal.
					CollectListActivity.isUpdate = true;
					if (dataModel != null && dataModel.data != null)
						dataModel.data.favorited = "0";
				} else if (model != null && model.code != null
						&& model.code.equals("102")) {
					LocalDataUtil.clearUserInfo(NeedInfoActivity.this);
					ToastUtil.showShortToast(NeedInfoActivity.this,
							model.message);
					Intent intent = new Intent(NeedInfoActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
					overridePendingTransition(R.anim.activity_bottom_enter,
							R.anim.activity_top_out);
				} else if (model != null) {
					ToastUtil.showShortToast(NeedInfoActivity.this,
							model.message);
				}
			}

			@Override
			public void failure(String value, int code) {
				isFavoriteing = false;
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(NeedInfoActivity.this, code, value);
			}
		});
	}

	/**
	 * 获取积分
	 */
	public <T> void getUserPoints() {
		// Both request parameters are fixed at 1.
		int token_type = 1;
		int device_type = 1;
		UserServer.getUserPoints(this, token_type, device_type,
				new HttpCallBack() {

					@Override
					public void success(String value, int code) {
						LogUtils.i("获取积分数量  ：" + value);
						PointStatusModel model = (PointStatusModel) JsonUtil
								.JsonToBean(PointStatusModel.class, value);
						// The popup needs code "0" and a total_points value that is neither empty
						// nor the text "null"; signed days, latest points and total are formatted
						// by StrUtil.
						if (model != null && model.code != null
								&& model.code.equals("0") && model.data != null
								&& model.data.total_points != null
								&& !model.data.total_points.equals("")
								&& !model.data.total_points.equals("null")) {
							// The popup is anchored to the root view with id activity_needinfo and
							// is skipped if that view is not found.
							View view = findViewById(R.id.activity_needinfo);
							if (view != null)
								PopUtil.showPoint(NeedInfoActivity.this, view,
										StrUtil.getHtmlPointMsg(
												model.data.signed_days,
												model.data.latest_points,
												model.data.total_points));
						}
					}

					@Override
					public void failure(String value, int code) {
						LogUtils.i(code + ":" + value);
					}
				});
	}
}
