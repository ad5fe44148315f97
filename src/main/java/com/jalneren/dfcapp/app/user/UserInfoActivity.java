/*
 * Shows the profile screen and runs the avatar change flow. The stored nickname and avatar URL are
 * displayed locally while getUserInfo checks the session with the server. A photo menu hands the
 * handler a message that starts the camera or the gallery picker. The camera result is cropped
 * into imageUri, loaded into the bitmap field, and then getUploadToken, uploadImg and setUserInfo
 * run in sequence. Each callback depends on fields set by the one before it: bitmap before the
 * upload bytes are built, and imgUrl before setUserInfo sends it. Child screens started with
 * request code 8 end this screen when they return data.
 */
package com.jalneren.dfcapp.app.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.TokenModel;
import com.jalneren.dfcapp.model.TokenStatusModel;
import com.jalneren.dfcapp.model.UserStatusModel;
import com.jalneren.dfcapp.server.UpLoadServer;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.CircleImageView;
import com.lidroid.xutils.util.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
	private CircleImageView userImg;
	private Uri imageUri;
	private TextView userName;
	private CircleImageView defaultBg;
	/**
	 * Set when the cropped image finishes loading and read when the upload bytes are built.
	 */
	private Bitmap bitmap;
	/**
	 * Holds the most recent token response so the success callback can read its data and message.
	 */
	private TokenStatusModel tokenStatusModel;
	/**
	 * URL that comes with the upload token; setUserInfo sends it as the new avatar address.
	 */
	private String imgUrl;
	/**
	 * Passed to the photo menu in setImg; msg.what picks the camera (CODE_PHOTO) or the gallery
	 * picker (CODE_IMG), and other values are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgCode.CODE_PHOTO:
				// 调用系统相机
				Intent intentCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 将拍照结果保存至imageUri中
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// The camera writes to imageUri; onActivityResult then crops that file under
				// request code 7.
				intentCamera.putExtra("return-data", true);
				startActivityForResult(intentCamera, RequestCode.RequestCode_PHOTO);
				break;
			case MsgCode.CODE_IMG:
				// Gallery picker that asks for a 1:1, 200x200 JPEG crop written to imageUri,
				// started with RequestCode_IMG.
				Intent intentPhoto = new Intent(Intent.ACTION_GET_CONTENT, null);
				// 设置文件类型
				intentPhoto.setType("image/*");
				intentPhoto.putExtra("crop", "true");
				intentPhoto.putExtra("aspectX", 1);// 裁剪框比例
				intentPhoto.putExtra("aspectY", 1);
				intentPhoto.putExtra("outputX", 200);// 输出图片大小
				intentPhoto.putExtra("outputY", 200);
				intentPhoto.putExtra("scale", true);
				intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intentPhoto.putExtra("return-data", true);
				intentPhoto.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				intentPhoto.putExtra("noFaceDetection", true);
				// 调用系统裁剪
				startActivityForResult(intentPhoto, RequestCode.RequestCode_IMG);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		setBarTitle("个人中心");
		getUserInfo();
		// Must be set before any photo menu choice, because both the handler and onActivityResult
		// read imageUri.
		imageUri = Uri.parse(Config.tempImg);
		userName = (TextView) findViewById(R.id.userinfo_name);
		defaultBg = (CircleImageView) findViewById(R.id.userinfo_default_bg);
		userImg = (CircleImageView) findViewById(R.id.userinfo_img);
		App.getImageLoader().displayImage("drawable://2130837912",
				defaultBg, App.options);
		updateImg();
		// The default 0 means no application has been recorded, so the apply row and its divider
		// are shown.
		if (LocalDataUtil.getIntValue(this, "CanApply", 0) == 0) {
			findViewById(R.id.userinfo_item1_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.userinfo_item_line).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.userinfo_item1_layout).setVisibility(View.GONE);
			findViewById(R.id.userinfo_item_line).setVisibility(View.GONE);
		}
	}

	public void updateImg() {
		String imgPath = LocalDataUtil.getValue(this, "USER_IMG_URL");
		// Null, empty and the literal text "null" all count as having no avatar and fall back to a
		// bundled drawable.
		if (imgPath == null || imgPath.equals("") || imgPath.equals("null")) {
			App.getImageLoader().displayImage(
					"drawable://2130837622",
					userImg, App.options);
		} else {
			App.getImageLoader().displayImage(imgPath, userImg, App.options);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人中心");
		MobclickAgent.onResume(this);
		// Read on every resume so a nickname changed in SetNickNameActivity appears on return.
		userName.setText(LocalDataUtil.getValue(this, "USER_NICK_NAME"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人中心");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RequestCode.RequestCode_PHOTO:
			if (resultCode == RESULT_OK) {
				// The crop reads and writes the same URI, so the captured photo is replaced by its
				// cropped version.
				cropImageUri(imageUri, 7);
			}
			break;
		case 7:
			if (resultCode == RESULT_OK) {
				LogUtils.i("imgpath:file://" + imageUri.getPath());
				// The cropped file keeps the same path as before, so both caches are cleared to
				// stop the loader showing an older image cached for that URI.
				App.getImageLoader().clearMemoryCache();
				App.getImageLoader().clearDiskCache();
				App.getImageLoader().displayImage("file://" + imageUri.getPath(),
						userImg, App.options, new ImageLoadCallBack() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								// The bitmap must be stored before getUploadToken, because the
								// token callback converts it to bytes.
								bitmap = loadedImage;
								getUploadToken();
							}
						});
			}
			break;
		case 8:
			// Request 8 covers both the nickname and password screens; this screen closes only
			// when the child returned a data intent.
			if (data != null) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 裁剪
	 * 
	 * @param uri
	 */
	private void cropImageUri(Uri uri, int requestCode) {
		// System crop intent producing a square 200x200 JPEG written back over the input URI.
		Intent intentPhoto = new Intent("com.android.camera.action.CROP");
		intentPhoto.setDataAndType(uri, "image/*");
		intentPhoto.putExtra("crop", "true");
		intentPhoto.putExtra("aspectX", 1);// 裁剪框比例
		intentPhoto.putExtra("aspectY", 1);
		intentPhoto.putExtra("outputX", 200);// 输出图片大小
		intentPhoto.putExtra("outputY", 200);
		intentPhoto.putExtra("scale", true);
		intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intentPhoto.putExtra("return-data", true);
		intentPhoto.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intentPhoto.putExtra("noFaceDetection", true);
		// 调用系统裁剪
		startActivityForResult(intentPhoto, requestCode);
	}

	public void uploadImg(String token, String key, byte[] data) {
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(data, key, token, new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info,
					JSONObject response) {
				// Success is detected by finding "status:200" in the ResponseInfo text; on success
				// the progress dialog stays open until setUserInfo finishes.
				if (info.toString().lastIndexOf("status:200") != -1) {
					setUserInfo();
				} else {
					ToastUtil.showShortToast(UserInfoActivity.this, "上传图片出错");
					dismissCustomProgressDialog();
				}
			}
		}, null);
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public void setImg(View v) {
		DialogUtil.showPohtoMenu(this, handler, "上传头像");
	}

	public void setNickName(View v) {
		Intent intent = new Intent(this, SetNickNameActivity.class);
		startActivityForResult(intent, 8);
	}

	public void setPwd(View v) {
		Intent intent = new Intent(this, ChangePwdActivity.class);
		startActivityForResult(intent, 8);
	}

	// 注销账号
	public void logout(View v) {
		// The server logout runs without waiting for its result; local user info is cleared at
		// once and result code 1 is returned to the caller.
		logout();
		LocalDataUtil.clearUserInfo(this);
		ToastUtil.showShortToast(this, "已退出登录");
		setResult(1, getIntent());
		finish();
	}

	public <T> void logout() {
		UserServer.logout(this, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				LogUtils.i("登出：" + value);
			}

			@Override
			public void failure(String value, int code) {
				LogUtils.i(code + ":" + value);
			}
		});
	}

	public <T> void getUploadToken() {
		// Shown here and dismissed on every end path: token failure, any token code, upload error,
		// or the end of setUserInfo.
		showCustomProgressDialog("正在上传头像", false, null);
		UpLoadServer.getUploadToken(this, "1", "u", new HttpCallBack() {
			public void failure(String value, int code) {
				UserInfoActivity.this.dismissCustomProgressDialog();
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(UserInfoActivity.this, code,
						value);
			}

			public void success(String value, int code) {
				LogUtils.i("获取上传授权：" + value);
				UserInfoActivity.this.tokenStatusModel = (TokenStatusModel) JsonUtil
						.JsonToBean(TokenStatusModel.class, value);
				if ((UserInfoActivity.this.tokenStatusModel != null)
						&& (UserInfoActivity.this.tokenStatusModel.code != null)
						&& (UserInfoActivity.this.tokenStatusModel.code
								.equals("0")))
					try {
						// Only the first token is used; a missing data or tokens field, or a null
						// bitmap, surfaces as NullPointerException and is reported as bad token
						// info.
						TokenModel tokenModel = UserInfoActivity.this.tokenStatusModel.data.tokens
								.get(0);
						UserInfoActivity.this.imgUrl = tokenModel.url;
						UserInfoActivity.this
								.uploadImg(
										tokenModel.upload_token,
										tokenModel.key,
										UserInfoActivity.this
												.Bitmap2Bytes(UserInfoActivity.this.bitmap));
					} catch (NullPointerException e) {
						e.printStackTrace();
						UserInfoActivity.this.dismissCustomProgressDialog();
						ToastUtil.showShortToast(UserInfoActivity.this,
								"获取上传授权信息有误");
					}
				else if ((UserInfoActivity.this.tokenStatusModel != null)
						&& (UserInfoActivity.this.tokenStatusModel.code != null)
						&& (UserInfoActivity.this.tokenStatusModel.code
								.equals("1"))) {
					UserInfoActivity.this.dismissCustomProgressDialog();
					LogUtils.i(UserInfoActivity.this.tokenStatusModel.message);
					ToastUtil.showShortToast(UserInfoActivity.this,
							UserInfoActivity.this.tokenStatusModel.message);
				} else {
					// Codes other than "0", "1" and "102" only close the dialog; "102" also shows
					// the message and opens LoginActivity under request code 10.
					if ((UserInfoActivity.this.tokenStatusModel == null)
							|| (UserInfoActivity.this.tokenStatusModel.code == null)
							|| (!UserInfoActivity.this.tokenStatusModel.code
									.equals("102"))) {
						UserInfoActivity.this.dismissCustomProgressDialog();
						return;
					}
					UserInfoActivity.this.dismissCustomProgressDialog();
					LogUtils.i(UserInfoActivity.this.tokenStatusModel.message);
					ToastUtil.showShortToast(UserInfoActivity.this,
							UserInfoActivity.this.tokenStatusModel.message);
					Intent intent = new Intent(UserInfoActivity.this,
							LoginActivity.class);
					UserInfoActivity.this.startActivityForResult(intent,
							10);
				}
			}
		});
	}

	public <T> void setUserInfo() {
		// Only the image URL is filled in; the other three fields are sent as empty strings.
		UserServer.setUserInfo(UserInfoActivity.this, "", "", imgUrl, "",
				new HttpCallBack() {
					@Override
					public void success(String value, int code) {
						LogUtils.i("修改用户信息：" + value);
						UserStatusModel model = (UserStatusModel) JsonUtil
								.JsonToBean(UserStatusModel.class, value);
						if ((model != null)
								&& (model.code != null)
								&& (model.code.equals("0"))) {
							// The returned user data is saved before updateImg so that updateImg
							// reads the new USER_IMG_URL; result code 1 then tells the caller the
							// profile changed.
							LocalDataUtil.saveUserInfo(UserInfoActivity.this,
									model.getData());
							UserInfoActivity.this.updateImg();
							ToastUtil.showShortToast(UserInfoActivity.this,
									"已修改");
							UserInfoActivity.this.setResult(1,
									UserInfoActivity.this.getIntent());
						} else if ((model != null)
								&& (model.code != null)
								&& (model.code.equals("102"))) {
							LocalDataUtil
									.clearUserInfo(UserInfoActivity.this);
							ToastUtil.showShortToast(UserInfoActivity.this,
									model.message);
							UserInfoActivity.this.finish();
						} else if (model != null) {
							ToastUtil.showShortToast(UserInfoActivity.this,
									model.message);
						}
						// Reached on every success response, so the dialog opened in
						// getUploadToken closes whatever the code was.
						UserInfoActivity.this.dismissCustomProgressDialog();
					}

					@Override
					public void failure(String value, int code) {
						UserInfoActivity.this.dismissCustomProgressDialog();
						LogUtils.i(code + ":" + value);
						ToastUtil.showNetMsg(UserInfoActivity.this, code,
								value);
					}
				});
	}

	public <T> void getUserInfo() {
		UserServer.getUserInfo(this, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				// Html.fromHtml only shapes the log text; the raw value is what gets parsed.
				LogUtils.i("获取用户信息 ：" + Html.fromHtml(value));
				UserStatusModel model = (UserStatusModel) JsonUtil
						.JsonToBean(UserStatusModel.class, value);
				// Code "0" changes nothing here. "102" clears login data and closes the screen,
				// any other code shows the server message, and the message "用户不存在" also clears
				// stored user info while staying on screen.
				if ((model == null)
						|| (model.code == null)
						|| (!model.code.equals("0"))) {
					if ((model != null)
							&& (model.code != null)
							&& (model.code.equals("102"))) {
						LocalDataUtil.clearUserInfo(UserInfoActivity.this);
						ToastUtil.showShortToast(UserInfoActivity.this,
								model.message);
						UserInfoActivity.this.finish();
					} else if (model != null) {
						ToastUtil.showShortToast(UserInfoActivity.this,
								model.message);
						if ((model.message != null)
								&& (model.message.equals("用户不存在"))) {
							LocalDataUtil.clearUserInfo(UserInfoActivity.this);
						}
					}
				}
			}

			@Override
			public void failure(String value, int code) {
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(UserInfoActivity.this, code,
						value);
			}
		});
	}
}
