/*
 * Shows the signed-in user's profile header and a set of menu rows, refreshing them from locally
 * stored user fields on every resume. Most rows check for a non-zero stored USER_ID and send the
 * user to LoginActivity when it is zero. Changing the avatar is a chain: a dialog gets the
 * handler, whose cases start the camera or the gallery; onActivityResult sends the picture to the
 * system crop screen, and the cropped bitmap then goes through getUploadToken, uploadImg and
 * setUserInfo before updateImg redraws it. The progress dialog opened at the start of that chain
 * is dismissed wherever the chain stops or finishes. The same handler also places the support call
 * and sends WeChat share requests held in web_req.
 */
package com.jalneren.dfcapp.app.home.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseFragment;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.art.manager.ArtManagerContainerActivity;
import com.jalneren.dfcapp.app.comment.CommentContainerActivity;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.message.MessageMainActivity;
import com.jalneren.dfcapp.app.point.PointActivity;
import com.jalneren.dfcapp.app.setting.SettingMainActivity;
import com.jalneren.dfcapp.app.setting.SuggestActivity;
import com.jalneren.dfcapp.app.user.ClassArrangementActivity;
import com.jalneren.dfcapp.app.user.CouponListActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.app.user.StudentOrderListActivity;
import com.jalneren.dfcapp.app.user.TeacherManagerActivity;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.TokenModel;
import com.jalneren.dfcapp.model.TokenStatusModel;
import com.jalneren.dfcapp.model.UserStatusModel;
import com.jalneren.dfcapp.model.WXParamsModel;
import com.jalneren.dfcapp.server.UpLoadServer;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.FormateBitmap;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.view.CircleImageView;
import com.lidroid.xutils.util.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

/**
 * Fragment for the user's own page; it is its own click listener for every tappable view.
 */
public class FragmentUser extends BaseFragment implements View.OnClickListener {
	private View view;
	private ImageView userSexImageView;
	private CircleImageView userImgCircleImageView;
	private TextView userNameTextView, messageTextView, commentTextView;
	private LinearLayout teachermanagerLinearLayout, myOrdersLinearLayout,
			keshianpaiLinearLayout, myCouponsLinearLayout, jifenLinearLayout,
			settingLinearLayout, feedbackLinearLayout, lianxikefuLinearLayout,
			yixunguanliLinearLayout;
	/**
	 * Last parsed upload-token response, written in getUploadToken's success callback.
	 */
	private TokenStatusModel tokenStatusModel;
	/**
	 * The camera writes its photo to the external storage root under picFileName, and
	 * onActivityResult reads that same path, so both must use this one name. imgUrl is set from
	 * the token response before the upload starts and is then sent by setUserInfo.
	 */
	private String picFileName = "temp.jpg", imgUrl;
	/**
	 * Number dialled by the CODE_TELPHONE_OK case of the handler.
	 */
	private String phone = "000-00000000";

	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_user, null);
		// Views must be bound here, because onResume runs after onCreateView and calls
		// updateUserView on these fields.
		initView();
		initData();
		return view;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RequestCode.RequestCode_PHOTO:
			// -1 is Activity.RESULT_OK; a cancelled capture leaves the old avatar unchanged.
			if (resultCode == -1) {
				// The photo is read from the file named in EXTRA_OUTPUT when the camera was
				// started, not from the returned intent.
				File picture = new File(
						Environment.getExternalStorageDirectory() + "/"
								+ picFileName);
				if (picture.exists()) {
					startPhotoZoom(Uri.fromFile(picture));
				}
			}
			break;
		case RequestCode.RequestCode_IMG:
			if (resultCode == -1) {
				// The gallery returns a content URI, which is handed straight to the crop screen.
				Uri uri = data.getData();
				if (uri != null) {
					startPhotoZoom(uri);
				}
			}
			break;
		case RequestCode.RequestCode_CROP:
			// The crop screen puts the bitmap in the "data" extra because startPhotoZoom asked for
			// return-data.
			if (data != null) {
				Bundle extras = data.getExtras();
				// 取得裁剪后的图片并上传
				if (extras != null) {
					// A bitmap of about 250 by 250 pixels, as requested in startPhotoZoom; a null
					// bitmap ends the flow with no message.
					Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						getUploadToken(photo);
					}
				} else {
					showShortToast("裁剪图片失败");
				}
			}
			break;
		case RequestCode.RequestCode_CourseH5Activity:
			if (data != null) {
				String courseH5_Action = data.getStringExtra("CourseH5_Action");
				// The course page can ask, through this extra, to switch the home screen to its
				// course list; the cast requires the host activity to be HomeActivity.
				if (!TextUtils.isEmpty(courseH5_Action)
						&& "toCourseList".equals(courseH5_Action)) {
					HomeActivity parentActivity = (HomeActivity) getActivity();
					parentActivity.menuClick(parentActivity.getCourseListView());
				}
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		userSexImageView = (ImageView) view.findViewById(R.id.fragment_usersex);
		userImgCircleImageView = (CircleImageView) view
				.findViewById(R.id.fragment_userimg);
		userNameTextView = (TextView) view.findViewById(R.id.fragment_username);
		messageTextView = (TextView) view.findViewById(R.id.fragment_user_xiaoxi);
		commentTextView = (TextView) view.findViewById(R.id.fragment_user_pinglun);
		teachermanagerLinearLayout = (LinearLayout) view
				.findViewById(R.id.fragment_user_teachermanager_linearLayout);
		myOrdersLinearLayout = (LinearLayout) view
				.findViewById(R.id.fragment_user_myorder_linearLayout);
		keshianpaiLinearLayout = (LinearLayout) view
				.findViewById(R.id.fragment_user_keshianpai_linearLayout);
		yixunguanliLinearLayout = (LinearLayout) view
				.findViewById(R.id.fragment_user_yixunguanli_linearLayout);
		myCouponsLinearLayout = (LinearLayout) view
				.findViewById(R.id.fragment_user_youhuiquan_linearLayout);
		jifenLinearLayout = (LinearLayout) view
				.findViewById(R.id.fragment_user_jifen_linearLayout);
		settingLinearLayout = (LinearLayout) view
				.findViewById(R.id.fragment_user_setting_linearLayout);
		feedbackLinearLayout = (LinearLayout) view
				.findViewById(R.id.fragment_user_feedback);
		lianxikefuLinearLayout = (LinearLayout) view
				.findViewById(R.id.fragment_user_lianxikefu);
		// Every listener is this fragment, and onClick dispatches on the view id.
		userImgCircleImageView.setOnClickListener(this);
		userNameTextView.setOnClickListener(this);
		messageTextView.setOnClickListener(this);
		commentTextView.setOnClickListener(this);
		teachermanagerLinearLayout.setOnClickListener(this);
		myOrdersLinearLayout.setOnClickListener(this);
		keshianpaiLinearLayout.setOnClickListener(this);
		yixunguanliLinearLayout.setOnClickListener(this);
		myCouponsLinearLayout.setOnClickListener(this);
		jifenLinearLayout.setOnClickListener(this);
		settingLinearLayout.setOnClickListener(this);
		feedbackLinearLayout.setOnClickListener(this);
		lianxikefuLinearLayout.setOnClickListener(this);
	}

	private void initData() {
		// Only the WeChat API is set up here; user data is loaded later, in onResume.
		initWEBWXAPI();
	}

	// 友盟统计
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page-view record that onResume starts, under the same page name.
		MobclickAgent.onPageEnd("个人中心页");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人中心页");
		// Refreshing on each resume makes a login, logout or profile change made on another screen
		// show when the user comes back.
		updateUserView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar and the name share one action: the photo menu when logged in, login
		// otherwise.
		case R.id.fragment_userimg:
		case R.id.fragment_username:
			userImagOrNameClick();
			break;
		case R.id.fragment_user_xiaoxi:
			// A stored USER_ID of 0 means no one is logged in; here login is started without a
			// result code, unlike userImagOrNameClick.
			if (LocalDataUtil.getIntValue(getActivity(), "USER_ID", 0) == 0) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
			} else {
				Intent intent = new Intent(getActivity(), MessageMainActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.fragment_user_pinglun:
			if (LocalDataUtil.getIntValue(getActivity(), "USER_ID", 0) == 0) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
			} else {
				Intent intent = new Intent(getActivity(), CommentContainerActivity.class);
				// The container receives fragmentTag 3 as its only extra.
				intent.putExtra("fragmentTag", 3);
				startActivity(intent);
			}
			break;
		case R.id.fragment_user_teachermanager_linearLayout:
			teacherManagerClick();
			break;
		case R.id.fragment_user_myorder_linearLayout:
			myOrder();
			break;
		case R.id.fragment_user_keshianpai_linearLayout:
			keshianpaiClick();
			break;
		case R.id.fragment_user_yixunguanli_linearLayout:
			artnewsManagerClick();
			break;
		case R.id.fragment_user_youhuiquan_linearLayout:
			myCouponsClick();
			break;
		case R.id.fragment_user_jifen_linearLayout:
			creditClick();
			break;
		case R.id.fragment_user_setting_linearLayout:
			settingClick();
			break;
		case R.id.fragment_user_feedback:
			feedbackClick();
			break;
		case R.id.fragment_user_lianxikefu:
			lianxikefuClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the header from stored values. When logged in, the avatar falls back to a bundled
	 * drawable if the stored URL is null, empty or the text "null"; the teacher row shows only
	 * when USER_TEACHER_ID is above 0; sex "1" gives the boy icon, any other non-empty value the
	 * girl icon, and an empty value hides the icon. When logged out, the header is reset and the
	 * host's message marker is cleared.
	 */
	public void updateUserView() {
		String imgPath = LocalDataUtil.getValue(getActivity(), "USER_IMG_URL");
		try {
			if (LocalDataUtil.getIntValue(getActivity(), "USER_ID", 0) != 0) {
				userNameTextView.setText(LocalDataUtil.getValue(getActivity(), "USER_NICK_NAME"));
				if (imgPath == null || imgPath.equals("") || imgPath.equals("null")) {
					App.getImageLoader().displayImage("drawable://2130837632", userImgCircleImageView, App.options);
				} else {
					App.getImageLoader().displayImage(imgPath, userImgCircleImageView, App.options);
				}
				if (LocalDataUtil.getIntValue(getActivity(), "USER_TEACHER_ID", 0) > 0) {
					teachermanagerLinearLayout.setVisibility(View.VISIBLE);
				} else {
					teachermanagerLinearLayout.setVisibility(View.GONE);
				}
				String sex = LocalDataUtil.getValue(getActivity(), "USER_SEX");
				if (TextUtils.isEmpty(sex)) {
					userSexImageView.setVisibility(View.GONE);
				} else {
					userSexImageView.setVisibility(View.VISIBLE);
					if (sex.equals("1")) {
						userSexImageView.setImageResource(R.drawable.fragment_user_sex_boy);
					} else {
						userSexImageView.setImageResource(R.drawable.fragment_user_sex_girl);
					}
				}		
			} else {
				userSexImageView.setVisibility(View.GONE);
				userNameTextView.setText("登录");
				teachermanagerLinearLayout.setVisibility(View.GONE);
				App.getImageLoader().displayImage("drawable://2130837727",
						userImgCircleImageView, App.options);
				// getActivity() is null once the fragment is detached, so the host is only called
				// while attached.
				if(getActivity()!=null){
					((HomeActivity) getActivity()).resetMsgView(false);
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	// 点击头像
	private void userImagOrNameClick() {
		if (LocalDataUtil.getIntValue(getActivity(), "USER_ID", 0) != 0) {
			UMUtil.umClick(getActivity(), "2_6_click_30", "我的点击头像");
			// The dialog is given the handler, whose CODE_PHOTO and CODE_IMG cases start the
			// camera or the gallery.
			DialogUtil.showPohtoMenu(getActivity(), handler);
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// RequestCode_LOGIN has no case in onActivityResult; the header is refreshed by
			// onResume when this fragment returns.
			startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
			getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
		}
	}

	// 积分
	private void creditClick() {
		if (LocalDataUtil.getIntValue(getActivity(), "USER_ID", 0) != 0) {
			UMUtil.umClick(getActivity(), "2_6_click_34", "我的点击积分");
			Intent attentionIntent = new Intent(getActivity(),
					PointActivity.class);
			getActivity().startActivity(attentionIntent);

		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
			getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
		}
	}

	// 我的优惠券
	private void myCouponsClick() {
		if (LocalDataUtil.getIntValue(getActivity(), "USER_ID", 0) != 0) {
			// Logs the click with an event id only, without the label the other rows pass.
			UMUtil.umClick(getActivity(), "3_1_click_117");
			Intent intent = new Intent(getActivity(), CouponListActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
			getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
		}
	}

	// 我的订单
	private void myOrder() {
		if (LocalDataUtil.getIntValue(getActivity(), "USER_ID", 0) != 0) {
			Intent intent = new Intent(getActivity(),StudentOrderListActivity.class);
			
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
			getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
		}
	}

	// 课时安排
	private void keshianpaiClick() {
		if (LocalDataUtil.getIntValue(getActivity(), "USER_ID", 0) == 0) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.activity_bottom_enter, R.anim.activity_top_out);
		} else {
			Intent intent = new Intent(getActivity(),ClassArrangementActivity.class);
			startActivity(intent);
		}
	}

	// 艺讯
	private void artnewsManagerClick() {
		if (LocalDataUtil.getIntValue(getActivity(), "USER_ID", 0) == 0) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.activity_bottom_enter, R.anim.activity_top_out);
		} else {
			Intent intent = new Intent(getActivity(),ArtManagerContainerActivity.class);
			startActivity(intent);
		}
	}

	// 设置
	private void settingClick() {
		// Settings and feedback open without the login check.
		UMUtil.umClick(getActivity(), "2_6_click_37", "我的点击设置");
		Intent intent = new Intent(getActivity(), SettingMainActivity.class);
		startActivity(intent);
	}

	// 私教管理
	private void teacherManagerClick() {
		if (LocalDataUtil.getIntValue(getActivity(), "USER_ID", 0) == 0) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.activity_bottom_enter, R.anim.activity_top_out);
		} else {
			UMUtil.umClick(getActivity(), "3_0_click_105", "私教管理按钮");
			Intent intent = new Intent(getActivity(),TeacherManagerActivity.class);
			startActivity(intent);
		}
	}

	// 意见反馈
	private void feedbackClick() {
		UMUtil.umClick(getActivity(), "2_6_click_40", "我的点击意见反馈");
		Intent suggestIntent = new Intent(getActivity(), SuggestActivity.class);
		startActivity(suggestIntent);
	}

	// 联系客服
	private void lianxikefuClick() {
		UMUtil.umClick(getActivity(), "2_6_click_41",
				"我的点击联系客服");
		// A confirmed dialog posts CODE_TELPHONE_OK, which dials the number in phone.
		DialogUtil.showTelphoneDialog(getActivity(), handler, "拨打客服电话？","","确定","取消");
	}

	/**
	 * Created with the no-argument constructor while the fragment is built, so messages run on the
	 * thread that built it; it serves the photo menu, the phone dialog and the share cases.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case MsgCode.CODE_TELPHONE_OK:
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission at run time.
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				startActivity(intent);
				break;
			case MsgCode.CODE_PHOTO:
				// The capture target lives on external storage, so the camera is only started when
				// that storage is mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					intent = new Intent("android.media.action.IMAGE_CAPTURE");
					// 下面这句指定调用相机拍照后的照片存储的路径
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(Environment
									.getExternalStorageDirectory()
									+ "/"
									+ picFileName)));
					startActivityForResult(intent, RequestCode.RequestCode_PHOTO);
				} else {
					showLongToast("SDCard不存在，无法拍照");
				}
				break;
			case MsgCode.CODE_IMG:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// Picks from the external image store; the chosen URI comes back under
					// RequestCode_IMG.
					intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, RequestCode.RequestCode_IMG);
				} else {
					showLongToast("SDCard不存在，无法选择文件");
				}
				break;
			// WEB微信朋友
			case MsgCode.CODE_SHARE_1:
				// Both share cases send the message that WebWXShare last attached to web_req,
				// changing only the target scene; the current time in milliseconds gives each
				// request its own transaction id.
				web_req.scene = SendMessageToWX.Req.WXSceneSession;
				web_req.transaction = String.valueOf(System.currentTimeMillis());
				web_api.sendReq(web_req);
				break;
			// WEB微信朋友圈
			case MsgCode.CODE_SHARE_2:
				web_req.scene = SendMessageToWX.Req.WXSceneTimeline;
				web_req.transaction = String.valueOf(System.currentTimeMillis());
				web_api.sendReq(web_req);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 将图片裁剪,二次处理
	 * 
	 */
	public void startPhotoZoom(Uri uri) {
		// Starts the crop screen for the given image and returns its result under
		// RequestCode_CROP.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 5);
		// An aspect ratio of 5 to 5 gives a square crop.
		intent.putExtra("aspectY", 5);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		// Asks for the cropped bitmap inside the result intent instead of a file, which
		// onActivityResult reads from the "data" extra.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RequestCode.RequestCode_CROP);
	}

	/**
	 * Encodes as PNG, which is lossless, so the quality value of 100 has no effect; the bytes are
	 * what uploadImg sends.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Returns a 250 by 250 copy with rounded corners of radius pixels, or null for a null input.
	 * The longer side is first cut to a centred square; for example, 400 by 300 gives an x offset
	 * of (400 - 300) / 2 = 50 and a 300 by 300 square, which is then scaled by 250 / 300 to 250 by
	 * 250.
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = null;
		if (bitmap != null) {
			Bitmap source = bitmap;

			if (source.getWidth() > source.getHeight()) {
				source = Bitmap.createBitmap(source,
						(source.getWidth() - source.getHeight()) / 2, 0,
						source.getHeight(), source.getHeight());
			} else {
				source = Bitmap.createBitmap(source, 0,
						(source.getHeight() - source.getWidth()) / 2,
						source.getWidth(), source.getWidth());
			}

			float width = source.getWidth();
			float height = source.getHeight();
			Matrix matrix = new Matrix();
			// Scaling to a fixed 250 makes every result the same size as the crop output.
			float scaleWidth = 250 / width;
			float scaleHeight = 250 / height;
			matrix.postScale(scaleWidth, scaleHeight);
			source = Bitmap.createBitmap(source, 0, 0, (int) width,
					(int) height, matrix, true);

			output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(output);

			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());

			RectF rectF = new RectF(rect);
			float roundPx = pixels;

			paint.setAntiAlias(true);
			// The output starts fully transparent, so the corners outside the rounded rectangle
			// stay see-through.
			canvas.drawARGB(0, 0, 0, 0);
			// Only the paint's alpha matters, since SRC_IN keeps source pixels only where this
			// shape was drawn.
			paint.setColor(0xff424242);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// With SRC_IN, the bitmap drawn next shows only inside the rounded rectangle.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(source, rect, rect, paint);
		}
		return output;
	}

	/**
	 * Uploads the bytes under the key and token from getUploadToken. Success is decided by finding
	 * "status:200" in the ResponseInfo text; on success the progress dialog stays open until
	 * setUserInfo's callback closes it.
	 */
	public void uploadImg(String token, String key, byte[] bytes,final Bitmap photo) {
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(bytes, key, token, new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				if (info.toString().lastIndexOf("status:200") != -1) {
					setUserInfo(photo);
				} else {
					ToastUtil.showShortToast(getActivity(), "上传图片出错");
					dismissCustomProgressDialog();
				}
			}
		}, null);
	}

	/**
	 * Redraws only the avatar, with the same fallback rule for a null, empty or "null" URL as
	 * updateUserView.
	 */
	public void updateImg() {
		String path = LocalDataUtil.getValue(getActivity(), "USER_IMG_URL");
		if (path == null || path.equals("") || path.equals("null")) {// 如果没有图片地址就用默认头像
			App.getImageLoader().displayImage("drawable://2130837632", userImgCircleImageView, App.options);
		} else {
			App.getImageLoader().displayImage(path, userImgCircleImageView,App.options);
		}
	}

	/**
	 * WeChat share state, built by WebWXShare and sent by the handler's share cases.
	 */
	private IWXAPI web_api;
	private WXMediaMessage web_msg;
	private WXWebpageObject web_webpageObject;
	private SendMessageToWX.Req web_req = new SendMessageToWX.Req();

	// WEB微信
	private void initWEBWXAPI() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		web_api = WXAPIFactory.createWXAPI(getActivity(),
				"YOUR_WEIXIN_APP_ID", true);
		// 将应用的appId注册到微信
		web_api.registerApp("YOUR_WEIXIN_APP_ID");
	}

	// 判断微信
	private boolean checkWebWXShare(boolean isShowToast) {
		// Returns true only when the API exists, WeChat is installed and it supports the API;
		// otherwise it returns false and, if asked, shows a toast naming the first check that
		// failed.
		boolean status = false;
		if (web_api != null) {
			if (web_api.isWXAppInstalled()) {
				if (web_api.isWXAppSupportAPI()) {
					status = true;
				} else {
					if (isShowToast) {
						ToastUtil.showShortToast(getActivity(), "您的微信版本不支持分享");
					}
				}
			} else {
				if (isShowToast) {
					ToastUtil.showShortToast(getActivity(),
							"您的手机未安装微信，不支持微信分享");
				}
			}
		} else {
			if (isShowToast) {
				ToastUtil.showShortToast(getActivity(), "分享初始化出错");
			}
		}
		return status;
	}

	/**
	 * Builds a web-page message from web_model, using a default URL, title and description when a
	 * field is empty, and stores it in web_req. The thumbnail loads asynchronously into an
	 * off-screen ImageView, and its callback fills thumbData on the same web_msg already attached
	 * to web_req, so a share sent before the image loads goes without a thumbnail.
	 */
	private void WebWXShare(final WXParamsModel web_model, boolean isWXFriend) {
		if (checkWebWXShare(false)) {
			web_msg = new WXMediaMessage();
			web_webpageObject = new WXWebpageObject();
			web_webpageObject.webpageUrl = web_model.url;
			if (TextUtils.isEmpty(web_webpageObject.webpageUrl)) {
				web_webpageObject.webpageUrl = "http://m.sample.example";
			}
			web_msg.mediaObject = web_webpageObject;
			web_msg.title = web_model.title;
			if (TextUtils.isEmpty(web_msg.title)) {
				web_msg.title = "私教来了";
			}
			web_msg.description = web_model.subtitle;
			if (TextUtils.isEmpty(web_msg.description)) {
				web_msg.description = "私教来了";
			}
			if (web_msg.thumbData == null) {
				App.getImageLoader().displayImage(web_model.icon, new ImageView(getActivity()), App.options, new ImageLoadCallBack() {
					public void onLoadingComplete(String imageUri,View loadedView, Bitmap bitmap) {
						try {
							// Index 1 of the returned array holds the thumbnail bytes; any
							// exception leaves the message without a thumbnail.
							web_msg.thumbData = (byte[]) FormateBitmap.getShareThumbData(getActivity(),bitmap, R.drawable.ic_launcher, 15, 2,2)[1];
						} catch (Exception e) {
							web_msg.thumbData = null;
							e.printStackTrace();
						}
					}
				});
			}
			web_req.message = web_msg;
		}
	}

	// 七牛上传-获取上传授权
	public <T> void getUploadToken(final Bitmap photo) {
		// Asks the server for an upload token. On code "0" the first token's url is kept in imgUrl
		// and the bitmap is uploaded; on "1" the server message is shown; on "102" the user is
		// sent to log in again; any other or unparsable reply just closes the dialog.
		showCustomProgressDialog("正在上传头像", false, null);
		UpLoadServer.getUploadToken(getActivity(), "1", "u",new HttpCallBack() {
			public void success(String jsonObj, int code) {
				LogUtils.i("获取上传授权：" + code);
				tokenStatusModel = JsonUtil.JsonToBean(TokenStatusModel.class,jsonObj);
				if (tokenStatusModel != null	&& tokenStatusModel.code != null	&& tokenStatusModel.code.equals("0")) {
					try {
						// A response with no data or token list is caught as a
						// NullPointerException below and reported as bad token data.
						TokenModel tokenModel = tokenStatusModel.data.tokens.get(0);
						imgUrl = tokenModel.url;
						uploadImg(tokenModel.upload_token, tokenModel.key,Bitmap2Bytes(photo), photo);
					} catch (NullPointerException e) {
						dismissCustomProgressDialog();
						e.printStackTrace();
						ToastUtil.showShortToast(getActivity(), "获取上传授权信息有误");
					}
				} else if (tokenStatusModel != null && tokenStatusModel.code != null	&& tokenStatusModel.code.equals("1")) {
					dismissCustomProgressDialog();
					LogUtils.i(tokenStatusModel.message);
					ToastUtil.showShortToast(getActivity(),tokenStatusModel.message);
				} else if (tokenStatusModel != null	&& tokenStatusModel.code != null && tokenStatusModel.code.equals("102")) {
					// 授权出错，需要重新授权操作
					dismissCustomProgressDialog();
					LogUtils.i(tokenStatusModel.message);
					ToastUtil.showShortToast(getActivity(),tokenStatusModel.message);
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					// Request code 10 has no case in onActivityResult, so the result is ignored.
					startActivityForResult(intent, 10);
				} else {
					dismissCustomProgressDialog();
				}
			}

			public void failure(String error, int code) {
				dismissCustomProgressDialog();
				LogUtils.i(code + ":" + error);
				ToastUtil.showNetMsg(getActivity(), code, error);
			}
		});
	}

	// 修改用户信息
	public <T> void setUserInfo(final Bitmap photo) {
		// Sends only the new avatar URL, with the other fields empty. On code "0" the returned
		// user is saved and the avatar redrawn; on "102" the stored user is cleared; any other
		// parsed reply shows its message. Every success reply closes the dialog at the end.
		UserServer.setUserInfo(getActivity(), "", "", imgUrl, "",new HttpCallBack() {
			public void success(String jsonObj, int code) {
				LogUtils.i("修改用户信息：" + jsonObj);
				UserStatusModel userStatusModel = JsonUtil.JsonToBean(UserStatusModel.class,jsonObj);
				if (userStatusModel != null	&& userStatusModel.code != null	&& userStatusModel.code.equals("0")) {
					LocalDataUtil.saveUserInfo(getActivity(),userStatusModel.getData());
					updateImg();
					ToastUtil.showShortToast(getActivity(), "已修改");
				} else if (userStatusModel != null && userStatusModel.code != null && userStatusModel.code.equals("102")) {
					// 授权出错，需要重新授权操作
					LocalDataUtil.clearUserInfo(getActivity());
					updateUserView();
					ToastUtil.showShortToast(getActivity(),userStatusModel.message);
				} else if (userStatusModel != null) {
					ToastUtil.showShortToast(getActivity(),userStatusModel.message);
				}
				dismissCustomProgressDialog();
			}

			public void failure(String error, int code) {
				dismissCustomProgressDialog();
				LogUtils.i(code + ":" + error);
				ToastUtil.showNetMsg(getActivity(), code, error);
			}
		});
	}
}
