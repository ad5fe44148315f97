/*
 * Shows the detail screen for one news article. It reads an article id from the launching intent,
 * fetches the article through ArtNewsServer.showPost, and fills the title, author, date, first
 * image, content and up to three comments from the parsed ArtNewsDetailStatusModel. The model
 * field is the state every action reads; it is null until a load replies, so click handlers check
 * it before use. Favorite and comment results reach the screen as local broadcasts, which the
 * registered receiver applies to the model and counters, and login or logout broadcasts trigger a
 * full reload. WeChat sharing is split between share(), which builds the request, and the handler,
 * which sends it once the share dialog reports a target.
 */
package com.jalneren.dfcapp.app.artnews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.artnews.bean.ArtNewsDetailDataModel;
import com.jalneren.dfcapp.app.artnews.bean.ArtNewsDetailDataUserModel;
import com.jalneren.dfcapp.app.artnews.bean.ArtNewsDetailStatusModel;
import com.jalneren.dfcapp.app.comment.CommentContainerActivity;
import com.jalneren.dfcapp.app.teacher.ImagePageActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.IntentAction;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.model.CommentBean;
import com.jalneren.dfcapp.server.ArtNewsServer;
import com.jalneren.dfcapp.util.DensityUtil;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.FormateBitmap;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalBroadcastManagerUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.CircleImageView;
import com.jalneren.dfcapp.view.CustomTextWatcher;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//资讯详情页面
public class ArtNewsDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Taken from the launching intent's "id" extra in initData and sent to showPost on the first
	 * load and on every reload.
	 */
	private String id;// 文章id
	/**
	 * Set from each successful HTTP reply in show_post, even one whose code is not 0, and null if
	 * parsing fails; the favorite, comment and share paths read their article id and state from
	 * here.
	 */
	private ArtNewsDetailStatusModel model;
	private TextView titleTextView;
	private CircleImageView headImgeView;
	private TextView userNameTextView;
	private TextView createAtTextView;
	private ImageView imageView;
	private TextView contentTextView;

	private TextView favoriteCountTextView;
	private TextView commentsCountTextView;

	private View favoriteView;
	private View commentView;
	private View shareView;

	private EditText writeCommentEditText;
	private TextView commentMsgTextText;
	private View submitCommentView;
	private View moreImageView;

	/**
	 * Built by setCommentList as comment rows followed by a divider and a footer text view;
	 * postscomment relies on the footer being the last child.
	 */
	private LinearLayout commentListLinearLayout;
	private LinearLayout image_name_time_LinearLayout;

	/**
	 * Created in onCreate; share() checks it for null and for an installed, supported WeChat
	 * before any request is sent.
	 */
	private IWXAPI api;
	private WXMediaMessage msg;
	/**
	 * Shared between share(), which sets its message, and the handler, which sets scene and
	 * transaction and sends it, so share() must run before a dialog choice arrives.
	 */
	private SendMessageToWX.Req req = new SendMessageToWX.Req();

	/**
	 * Receives the share dialog's choice; the two cases differ only in scene, a chat with a friend
	 * versus the timeline.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgCode.CODE_SHARE_1:// 分享给微信好友
				req.scene = SendMessageToWX.Req.WXSceneSession;
				// A fresh millisecond timestamp gives each send its own transaction string.
				req.transaction = String.valueOf(System.currentTimeMillis());
				api.sendReq(req);
				break;
			case MsgCode.CODE_SHARE_2:// 分享到朋友圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				req.transaction = String.valueOf(System.currentTimeMillis());
				api.sendReq(req);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Checks the WeChat setup and that the loaded article carries share parameters, then opens the
	 * share dialog and prepares req.message while the dialog is showing; the actual send happens
	 * later in the handler.
	 */
	public void share() {
		// 微信分享api
		if (api == null) {
			ToastUtil.showLongToast(this, "不支持微信分享");
			return;
		} else if (api != null && !api.isWXAppInstalled()) {
			ToastUtil.showLongToast(this, "你的手机未安装微信,不支持微信分享");
			return;
		} else if (api != null && !api.isWXAppSupportAPI()) {
			ToastUtil.showLongToast(this, "当前微信版本不支持分享");
			return;
		} else {
			// wx_params comes from the loaded article, so before a successful load there is
			// nothing to share and only a toast is shown.
			if (model == null || model.data == null
					|| model.data.wx_params == null) {
				ToastUtil.showShortToast(this, "没有可分享的内容");
			} else {
				// 有可用的分享内容
				DialogUtil.showShare(this, handler);

				LogUtils.i("wx_params:" + model.data.wx_params);
				// The shared item is a web page: its URL, title and subtitle all come from
				// wx_params.
				WXWebpageObject webpageObject = new WXWebpageObject();
				webpageObject.webpageUrl = model.data.wx_params.url;// 微信分享网页地址
				// 用WXWebpageObject对象初始化一个WXMediaMessage对象
				msg = new WXMediaMessage();
				msg.mediaObject = webpageObject;
				msg.title = model.data.wx_params.title;// 分享标题
				msg.description = model.data.wx_params.subtitle;// 分享摘要

				// 加载分享图标，没有时使用本地图片
				String icon = model.data.wx_params.icon;// 分享图标地址
				// A null icon, an empty string or the literal text "null" all fall back to a
				// bundled drawable URI.
				if (icon == null || icon.equals("") || icon.equals("null")) {
					icon = "drawable://2130837714";
				}
				// The thumbnail is attached asynchronously: msg is the same object placed in
				// req.message below, so the bitmap bytes land on it whenever loading finishes, and
				// a failed load leaves thumbData unset.
				ImageLoadCallBack loadCallBack = new ImageLoadCallBack() {
					@Override
					public void onLoadingComplete(String imageUri, View v,
							Bitmap bitmap) {
						if (v != null && bitmap != null) {
							try {
								// Element 1 of the returned array is used as the thumbnail bytes;
								// any exception during conversion is printed and the message is
								// sent without a thumbnail.
								msg.thumbData = (byte[]) FormateBitmap
										.getShareThumbData(ArtNewsDetailActivity.this, bitmap,
												R.drawable.ic_launcher, 15, 2, 2)[1];

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				};
				// A throwaway ImageView serves only as the display target so the image loader runs
				// the callback above.
				App.getImageLoader().displayImage(icon, new ImageView(this),
						App.options, loadCallBack);
				// Assigned right away, before the thumbnail arrives, so a quick dialog choice
				// still sends a request with title, description and URL.
				req.message = msg;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化微信api
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// The API is registered before any view setup, so share() can use it as soon as the screen
		// is shown.
		api.registerApp("YOUR_WECHAT_APP_ID");

		setContentView(R.layout.activity_artnewsdetail);

		// Views must be bound before initData, because initData shows the loading state and the
		// load callback fills these fields.
		initView();
		initData();
		initLocalBroadcastManagerRegister();
	}

	public void initView() {
		image_name_time_LinearLayout = (LinearLayout) findViewById(R.id.activity_artnewsdetail_yixunxiangqing_userinfoLinearLayout);
		favoriteView = findViewById(R.id.activity_artnewsdetail_favourateImageView);
		favoriteCountTextView = (TextView) findViewById(R.id.activity_artnewsdetail_favourateCountTextView);
		commentView = findViewById(R.id.activity_artnewsdetail_commentView);
		commentsCountTextView = (TextView) findViewById(R.id.activity_artnewsdetail_commentCountTextView);
		shareView = findViewById(R.id.activity_artnewsdetail_shareView);

		titleTextView = (TextView) findViewById(R.id.activity_artnewsdetail_yixunxiangqing_titleTextView);
		headImgeView = (CircleImageView) findViewById(R.id.activity_artnewsdetail_yixunxiangqing_imageheadView);
		userNameTextView = (TextView) findViewById(R.id.activity_artnewsdetail_yixunxiangqing_nameTextView);
		createAtTextView = (TextView) findViewById(R.id.activity_artnewsdetail_yixunxiangqing_timeTextView);
		imageView = (ImageView) findViewById(R.id.activity_artnewsdetail_yixunxiangqing_imageView);
		// The image area is sized from the screen: width is screen width minus 20dp and height is
		// 70% of that width; for example, if 20dp converts to 60px on a 1080px screen, width is
		// 1020 and height is 714 after truncation.
		int pw = getResources().getDisplayMetrics().widthPixels;
		int itemWidth = pw - DensityUtil.dip2px(this, 20);
		int itemHeight = (int) (itemWidth * 0.7);
		RelativeLayout.LayoutParams imageViewRelativeLayoutLayoutParams = new RelativeLayout.LayoutParams(
				itemWidth, itemHeight);
		imageView.setLayoutParams(imageViewRelativeLayoutLayoutParams);
		moreImageView = findViewById(R.id.activity_artnewsdetail_yixunxiangqing_multiplepicView);

		contentTextView = (TextView) findViewById(R.id.activity_artnewsdetail_yixunxiangqing_desTextView);
		writeCommentEditText = (EditText) findViewById(R.id.activity_artnewsdetail_xiepinglun_commentEditText);
		commentMsgTextText = (TextView) findViewById(R.id.activity_artnewsdetail_xiepinglun_msgTextView);
		submitCommentView = findViewById(R.id.activity_artnewsdetail_xiepinglun_commentSubmitButton);

		commentListLinearLayout = (LinearLayout) findViewById(R.id.activity_artnewsdetail_pinglunlist_LinearLayout);

		// Every click goes to onClick below, which switches on the view id.
		favoriteView.setOnClickListener(this);
		commentView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		submitCommentView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		image_name_time_LinearLayout.setOnClickListener(this);
	}

	public void initData() {

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// A missing or empty id closes the screen at once, so no request is made with a null id.
		if (TextUtils.isEmpty(id)) {
			ToastUtil.showLongToast(this, "获取ID失败");
			finish();
		} else {
			// The loading overlay is shown before the request, and show_post replaces it with
			// content, empty or error.
			setViewShowStatus(1);
			show_post();
		}
	}

	// 注册监听，用于更新收藏状态，评论状态
	private void initLocalBroadcastManagerRegister() {
		// Keeps this screen in step with favorite and comment actions made here or on other
		// screens, matched by the broadcast's post_id; broadcasts for other articles, or arriving
		// before a model is loaded, change nothing.
		myBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any registered action other than favorite or comment, that is login or logout,
				// falls through to onReloadClick, since favorite state depends on who is logged
				// in.
				String action = intent.getAction();
				if (IntentAction.IntentAction_Fav.equals(action)) {// 收藏或者取消收藏
					// Both extras default to 0, so a broadcast without "favorited" is applied as
					// an unfavorite.
					int favorited = intent.getIntExtra("favorited", 0);
					int post_id = intent.getIntExtra("post_id", 0);
					if (model != null && model.data != null) {
						if (model.data.id == post_id) {
							// 收藏或者取消收藏是相同的文章时才执行下列方法
							if (favorited == 0) {
								// The counter moves by one instead of reloading; for example 7
								// favorites become 6 on unfavorite, or 8 on favorite.
								model.data.favorited = 0;// 取消收藏
								model.data.favorites_count--;
								favoriteView
										.setBackgroundResource(R.drawable.artnewsdetail_unfavourate);
								favoriteCountTextView.setText(""
										+ model.data.favorites_count);
							} else {
								model.data.favorited = 1;// 收藏
								ToastUtil.showShortToast(ArtNewsDetailActivity.this, "收藏成功");
								favoriteView
										.setBackgroundResource(R.drawable.artnewsdetail_favourate);
								model.data.favorites_count++;
								favoriteCountTextView.setText(""
										+ model.data.favorites_count);
							}
						}
					}
				} else if (IntentAction.IntentAction_Comment.equals(action)) {
					// 评论指定文章
					boolean isLocal = intent.getBooleanExtra("isLocal", false);
					// Broadcasts marked isLocal come from postscomment in this activity, which has
					// already updated the count and list, so skipping them avoids counting the
					// same comment twice.
					if (!isLocal) {
						int post_id = intent.getIntExtra("post_id", 0);
						if (model != null && model.data != null) {
							if (model.data.id == post_id) {
								// 评论是相同的文章时才执行下列方法
								model.data.comments_count++;
								commentsCountTextView.setText(""
										+ model.data.comments_count);
								// 更新评论列表数据
								if (intent != null) {
									@SuppressWarnings("unchecked")
									ArrayList<CommentBean> lastThreeCommentsData = (ArrayList<CommentBean>) intent
											.getSerializableExtra("LastThreeCommentsData");
									// The comments carried by the broadcast replace the displayed
									// list.
									setCommentList(lastThreeCommentsData);
								}
							}
						}
					}
				} else {// 登录或者退出登录
					// 重新加载数据
					onReloadClick(null);
				}
			}
		};
		// Only these four actions reach the receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(IntentAction.IntentAction_LOGININ);
		intentFilter.addAction(IntentAction.IntentAction_LOGINOUT);
		intentFilter.addAction(IntentAction.IntentAction_Fav);
		intentFilter.addAction(IntentAction.IntentAction_Comment);
		LocalBroadcastManager.getInstance(this).registerReceiver(
				myBroadcastReceiver, intentFilter);
	}

	// 移除监听
	private void destoryLocalBroadcastManagerRegister() {
		// The null check covers a destroy that happens before the receiver was created.
		if (myBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					myBroadcastReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops broadcasts from touching views of a finished
		// activity.
		destoryLocalBroadcastManagerRegister();
		super.onDestroy();
	}

	private BroadcastReceiver myBroadcastReceiver = null;

	// 设置数据
	private void setData() {
		// Called only from show_post after it has checked that model and model.data are non-null.
		ArtNewsDetailDataModel data = model.data;
		// 收藏状态
		int favorited = data.favorited;
		// Only the value 1 counts as favorited; any other value shows the unfavorited background.
		if (favorited == 1) {
			favoriteView.setBackgroundResource(R.drawable.artnewsdetail_favourate);
		} else {
			favoriteView.setBackgroundResource(R.drawable.artnewsdetail_unfavourate);
		}
		favoriteCountTextView.setText("" + data.favorites_count);
		commentsCountTextView.setText("" + data.comments_count);
		titleTextView.setText(data.title == null ? "" : data.title);
		ArtNewsDetailDataUserModel user = data.user;
		// The whole author block is hidden when the response has no user.
		if (user != null) {
			App.getImageLoader().displayImage(user.img_url, headImgeView,
					App.optionsUser);
			userNameTextView.setText(user.name == null ? "" : user.name);
			findViewById(
					R.id.activity_artnewsdetail_yixunxiangqing_userinfoLinearLayout)
					.setVisibility(View.VISIBLE);
		} else {
			findViewById(
					R.id.activity_artnewsdetail_yixunxiangqing_userinfoLinearLayout)
					.setVisibility(View.GONE);
		}

		createAtTextView
				.setText(data.created_at == null ? "" : data.created_at);
		List<String> images = data.images;
		// Only the first image is displayed; the "more" marker appears when there are two or more,
		// and tapping the image opens the full list.
		if (images != null && images.size() > 0) {
			if (images.size() == 1) {
				moreImageView.setVisibility(View.GONE);
			} else {
				moreImageView.setVisibility(View.VISIBLE);
			}
			App.getImageLoader().displayImage(images.get(0), imageView,
					App.options);
			findViewById(
					R.id.activity_artnewsdetail_yixunxiangqing_imageViewRelativeLayout)
					.setVisibility(View.VISIBLE);
		} else {
			findViewById(
					R.id.activity_artnewsdetail_yixunxiangqing_imageViewRelativeLayout)
					.setVisibility(View.GONE);
		}
		contentTextView.setText(data.content == null ? "" : data.content);
		// A new watcher is attached on every setData call, which runs after each successful load
		// or reload.
		writeCommentEditText
				.addTextChangedListener(new CustomTextWatcher(100,
						writeCommentEditText, commentMsgTextText, null, this));

		// 显示最后三条评论
		setCommentList(data.comments);
	}

	// 设置评论列表
	private void setCommentList(List<CommentBean> comments) {
		// The list is rebuilt from scratch on each call, whether from setData, the receiver or
		// onActivityResult.
		commentListLinearLayout.removeAllViews();
		if (comments != null && comments.size() > 0) {
			List<CommentBean> tempComments = new ArrayList<CommentBean>();
			// At most the first three comments are shown; with five comments only indices 0 to 2
			// are used.
			if (comments.size() > 3) {
				for (int i = 0; i < 3; i++) {
					tempComments.add(comments.get(i));
				}
			} else {
				tempComments.addAll(comments);
			}

			for (int i = 0; i < tempComments.size(); i++) {
				CommentBean bean = tempComments.get(i);
				// Each row uses the shared comment row layout with its top line shown and bottom
				// line hidden.
				View commentView = LayoutInflater.from(this).inflate(
						R.layout.artnewscommentlistadapter, null);
				commentView.findViewById(
						R.id.artnewscommentlistadapter_upLineView).setVisibility(
						View.VISIBLE);
				commentView.findViewById(
						R.id.artnewscommentlistadapter_bottomLineView)
						.setVisibility(View.GONE);
				CircleImageView commentUserHeadImage = (CircleImageView) commentView
						.findViewById(R.id.fragmentteacherlistadapter_head_imageview);
				TextView commentUserName = (TextView) commentView
						.findViewById(R.id.fragmentteacherlistadapter_nameTextView);
				TextView commentUserTime = (TextView) commentView
						.findViewById(R.id.fragmentteacherlistadapter_timeTextView);
				TextView commentUserConnent = (TextView) commentView
						.findViewById(R.id.fragmentteacherlistadapter_commentTextView);
				commentUserName.setTextColor(this.getResources().getColor(R.color.black));
				commentUserTime.setTextColor(this.getResources().getColor(R.color.color_3));
				commentUserConnent.setTextColor(this.getResources().getColor(R.color.color_959595));
				App.getImageLoader().displayImage(bean.img_url,
						commentUserHeadImage, App.optionsUser);
				commentUserName
						.setText(bean.name == null ? "" : bean.name);
				commentUserTime
						.setText(bean.created_at == null ? ""
								: bean.created_at);
				commentUserConnent
						.setText(bean.comment == null ? "" : bean.comment);
				commentListLinearLayout.addView(commentView);
			}
		}

		// 底部分割线
		View lineView = new View(this);
		// The divider and footer are added whether or not there are comments, so the layout always
		// ends with rows, then divider, then footer.
		lineView.setBackgroundColor(this.getResources().getColor(R.color.color_3));
		LinearLayout.LayoutParams lineViewLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(this, 1));
		lineViewLP.leftMargin = DensityUtil.dip2px(this, 10);
		lineViewLP.rightMargin = DensityUtil.dip2px(this, 10);
		lineView.setLayoutParams(lineViewLP);
		commentListLinearLayout.addView(lineView);

		// 查看全部评论
		final TextView commentOtherTextView = new TextView(this);
		commentOtherTextView.setGravity(Gravity.CENTER);
		commentOtherTextView.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams commentOtherTextViewLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(this, 50));
		commentOtherTextView.setLayoutParams(commentOtherTextViewLP);
		// The footer text doubles as state: "view all comments" when the list has items, "no
		// comments yet" when it is null or empty.
		if (comments != null && comments.size() > 0) {
			commentOtherTextView.setText("查看全部评论");
		} else {
			commentOtherTextView.setText("暂无评论");
		}
		commentOtherTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String txt=commentOtherTextView.getText().toString();
				// The footer opens the full list only when its text is not the "no comments" text;
				// postscomment swaps this text after a successful post, which enables the click.
				if(!"暂无评论".equals(txt))
				{
					if (model != null && model.data != null) {
						showCommentList();
					}	
				}
			}
		});
		commentListLinearLayout.addView(commentOtherTextView);
	}

	@Override
	public void onReloadClick(View view) {
		// Same path as initData's load; the receiver also calls it with a null view after login or
		// logout.
		setViewShowStatus(1);
		show_post();
	}

	/**
	 * Requires model.data to be non-null; passes the article id as a string with fragmentTag 1,
	 * and the result comes back through onActivityResult.
	 */
	private void showCommentList() {
		Intent intent = new Intent(this, CommentContainerActivity.class);
		intent.putExtra("fragmentTag", 1);
		intent.putExtra("id", model.data.id + "");
		startActivityForResult(intent, RequestCode.equestCode_CommentContainerActivity);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code with result code 35 and non-null data updates the list; any other
		// result leaves it unchanged.
		if (requestCode == RequestCode.equestCode_CommentContainerActivity && resultCode == 35 && data != null) {
			ArrayList<CommentBean> lastThreeCommentsData = (ArrayList<CommentBean>) data
					.getSerializableExtra("LastThreeCommentsData");
			setCommentList(lastThreeCommentsData);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_artnewsdetail_favourateImageView:
			// A stored USER_ID of 0, which is also the default when none is stored, is treated as
			// not logged in and opens the login screen instead.
			if (LocalDataUtil.getIntValue(ArtNewsDetailActivity.this, "USER_ID", 0) == 0) {
				Intent intent = new Intent(ArtNewsDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_bottom_enter,
						R.anim.activity_top_out);
			} else {
				if (model != null && model.data != null) {
					// The id string comes from the loaded model, so toggle_favorite can parse it
					// back to an int.
					toggle_favorite("" + model.data.id);
				} else {
					ToastUtil.showLongToast(ArtNewsDetailActivity.this, "ID错误");
				}
			}
			break;
		case R.id.activity_artnewsdetail_commentView:
			// Opens the full comment list regardless of the footer's state.
			showCommentList();
			break;
		case R.id.activity_artnewsdetail_shareView:
			share();
			break;
		case R.id.activity_artnewsdetail_xiepinglun_commentSubmitButton:
			if (LocalDataUtil.getIntValue(ArtNewsDetailActivity.this, "USER_ID", 0) == 0) {
				Intent intent = new Intent(ArtNewsDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_bottom_enter,
						R.anim.activity_top_out);
			} else {
				String comment = writeCommentEditText.getText().toString();
				// Rejects empty and whitespace-only input; for example "   " trims to empty and
				// only shows a prompt.
				if (TextUtils.isEmpty(comment)
						|| TextUtils.isEmpty(comment.trim())) {
					ToastUtil.showLongToast(this,"请填写评论内容");
				} else {
					if (model != null && model.data != null) {
						postscomment("" + model.data.id, comment);
					} else {
						ToastUtil.showLongToast(this,"ID错误");
					}
				}
			}
			break;
		case R.id.activity_artnewsdetail_yixunxiangqing_userinfoLinearLayout:
			// Opens the author's home page only when the loaded article has a user with a
			// non-empty id.
			if (model != null && model.data != null
					&& model.data.user != null
					&& !TextUtils.isEmpty(model.data.user.id)) {
				Intent intent = new Intent(this, PersonHomePageActivity.class);
				intent.putExtra("id", model.data.user.id + "");
				startActivity(intent);
			}
			break;
		case R.id.activity_artnewsdetail_yixunxiangqing_imageView:
			if (model != null && model.data != null && model.data.images != null
					&& model.data.images.size() > 0) {
				Intent intent = new Intent(this, ImagePageActivity.class);
				Bundle bundle = new Bundle();
				// The image list is cast to Serializable to fit into the bundle, and the viewer
				// starts at position 0.
				bundle.putSerializable("imgs", (Serializable) model.data.images);
				intent.putExtra("title", "图片");
				intent.putExtra("p", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Tag 1 is loading, 2 is content, 3 is empty, 4 is network error; any other value changes
	 * nothing.
	 */
	private void setViewShowStatus(int tag) {
		switch (tag) {
		case 1:// 数据加载中
			findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
			findViewById(R.id.load_error).setVisibility(View.GONE);
			findViewById(R.id.load_empty).setVisibility(View.GONE);

			findViewById(R.id.activity_artnewsdetail_progresserrorempty_FrameLayout)
					.setVisibility(View.VISIBLE);
			findViewById(
					R.id.activity_artnewsdetail_topbarbutton_LinearLayout)
					.setVisibility(View.GONE);
			break;
		// Showing content only hides the overlay frame and shows the bottom bar, leaving the inner
		// progress, error and empty views as they were.
		case 2:
			findViewById(R.id.activity_artnewsdetail_progresserrorempty_FrameLayout)
					.setVisibility(View.GONE);
			findViewById(
					R.id.activity_artnewsdetail_topbarbutton_LinearLayout)
					.setVisibility(View.VISIBLE);
			break;
		case 3://数据为空
			findViewById(R.id.progress_loading).setVisibility(View.GONE);
			findViewById(R.id.load_error).setVisibility(View.GONE);
			findViewById(R.id.load_empty).setVisibility(View.VISIBLE);

			findViewById(R.id.activity_artnewsdetail_progresserrorempty_FrameLayout)
					.setVisibility(View.VISIBLE);
			findViewById(
					R.id.activity_artnewsdetail_topbarbutton_LinearLayout)
					.setVisibility(View.GONE);
			break;
		case 4:// 网络异常
			findViewById(R.id.progress_loading).setVisibility(View.GONE);
			findViewById(R.id.load_error).setVisibility(View.VISIBLE);
			findViewById(R.id.load_empty).setVisibility(View.GONE);

			findViewById(R.id.activity_artnewsdetail_progresserrorempty_FrameLayout)
					.setVisibility(View.VISIBLE);
			findViewById(
					R.id.activity_artnewsdetail_topbarbutton_LinearLayout)
					.setVisibility(View.GONE);
			break;
		}
	}

	/***
	 * 获取文章详情
	 */
	public <T> void show_post() {
		// Loads the article for the current id; used for the first load and for every reload.
		ArtNewsServer.showPost(ArtNewsDetailActivity.this, id, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				LogUtils.i("获取文章详情：" + value);
				// The parse result is assigned to the field directly, so earlier data is replaced
				// even when this reply is an error or fails to parse.
				model = (ArtNewsDetailStatusModel) JsonUtil.JsonToBean(
						ArtNewsDetailStatusModel.class, value);
				if (model != null && model.code == 0 && model.data != null) {
					// A successful reply whose title and content are both empty is treated as a
					// deleted article and shown through the empty state with its own text.
					if(TextUtils.isEmpty(model.data.title)&&TextUtils.isEmpty(model.data.content))
					{
						// 文章已被删除
						setViewShowStatus(3);
						((TextView) findViewById(R.id.empty_value)).setText("文章已被删除");
					}else{
						setViewShowStatus(2);
					setData();
					}
				} else if (model != null && model.code == 102) {
					// Code 102 clears stored user info, opens the login screen and shows the
					// server message; toggle_favorite and postscomment handle 102 the same way.
					LocalDataUtil.clearUserInfo(ArtNewsDetailActivity.this);
					Intent intent = new Intent(ArtNewsDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_bottom_enter,
							R.anim.activity_top_out);
					ToastUtil.showShortToast(ArtNewsDetailActivity.this, model.message);
				} else {
					// Any other code, or an unparsable reply, shows the network error state.
					setViewShowStatus(4);
				}
			}

			@Override
			public void failure(String value, int code) {
				setViewShowStatus(4);
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(ArtNewsDetailActivity.this, code, value);
			}
		});
	}

	/***
	 * 收藏或者取消收藏
	 * 
	 * @param id
	 *            文章id
	 */
	public <T> void toggle_favorite(final String id) {
		// Reads model.data directly, so callers must make sure an article is loaded, as onClick
		// does; the dialog text depends on the state before toggling.
		if (model.data.favorited == 1) {
			showCustomProgressDialog("正在取消收藏中...", true);
		} else {
			showCustomProgressDialog("正在收藏中...", true);
		}
		ArtNewsServer.toggle_favorite(ArtNewsDetailActivity.this, id, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				LogUtils.i("收藏或者取消收藏：" + value);
				dismissCustomProgressDialog();
				CodeModel model = (CodeModel) JsonUtil.JsonToBean(
						CodeModel.class, value);
				// CodeModel.code is compared as a string against "0" and "102".
				if (model != null && model.code != null
						&& "0".equals(model.code)) {
					// The new state is not written here; the broadcast reaches this activity's own
					// receiver, which flips favorited and adjusts the counter, and any other
					// screen listening for it.
					Intent intent = new Intent(IntentAction.IntentAction_Fav);
					// The id was built from model.data.id in onClick, so it parses back to the
					// same int the receiver compares against.
					intent.putExtra("post_id", Integer.parseInt(id));
					// favorited still holds the value from before the toggle here, so 1 means the
					// server has just removed the favorite.
					if (ArtNewsDetailActivity.this.model.data.favorited == 1) {// 取消收藏成功后
						ToastUtil.showShortToast(ArtNewsDetailActivity.this, "取消收藏成功");
						intent.putExtra("favorited", 0);
					} else {// 收藏成功后
						ToastUtil.showShortToast(ArtNewsDetailActivity.this, "收藏成功");
						intent.putExtra("favorited", 1);
					}
					LocalBroadcastManagerUtil.sendBroadcast(
							ArtNewsDetailActivity.this, intent);
				} else if (model != null && model.code != null
						&& "102".equals(model.code)) {
					LocalDataUtil.clearUserInfo(ArtNewsDetailActivity.this);
					Intent intent = new Intent(ArtNewsDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_bottom_enter,
							R.anim.activity_top_out);
					ToastUtil.showShortToast(ArtNewsDetailActivity.this, model.message);
				} else {
					if (model != null) {
						ToastUtil.showShortToast(ArtNewsDetailActivity.this, model.message);
					} else {
						ToastUtil.showShortToast(ArtNewsDetailActivity.this, "失败");
					}
				}
			}

			@Override
			public void failure(String value, int code) {
				dismissCustomProgressDialog();
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(ArtNewsDetailActivity.this, code, value);
			}
		});
	}

	/***
	 * 指定文章发表评论
	 * 
	 * @param id
	 * @param comment
	 */
	public <T> void postscomment(final String id, final String comment) {
		// Only called from onClick after the login check, a non-blank comment and a loaded model.
		showCustomProgressDialog("正在提交评论中...", true);
		ArtNewsServer.commentPost(ArtNewsDetailActivity.this, id, comment,
				new HttpCallBack() {
					@Override
					public void success(String value, int code) {
						LogUtils.i("指定文章发表评论：" + value);
						dismissCustomProgressDialog();
						CodeModel model = (CodeModel) JsonUtil.JsonToBean(
								CodeModel.class, value);
						if (model != null && model.code != null
								&& "0".equals(model.code)) {
							ToastUtil.showShortToast(ArtNewsDetailActivity.this, "评论成功");
							// The count and list are updated here directly rather than through the
							// receiver, which is why the broadcast below is marked isLocal.
							ArtNewsDetailActivity.this.model.data.comments_count++;
							writeCommentEditText.setText("");
							commentsCountTextView
									.setText(""
											+ ArtNewsDetailActivity.this.model.data.comments_count);
							((TextView) commentListLinearLayout
									.getChildAt(commentListLinearLayout
											.getChildCount() - 1))
									.setText("查看全部评论");
							// The footer, the last child, now reads "view all comments"; with
							// three rows the layout has five children (row, row, row, divider,
							// footer), and removing index 2 drops the third row so that after
							// inserting the new row there are still three.
							if (commentListLinearLayout.getChildCount() >= 5) {
								commentListLinearLayout.removeViewAt(2);
							}
							View commentView = LayoutInflater.from(
									ArtNewsDetailActivity.this).inflate(
									R.layout.artnewscommentlistadapter, null);
							commentView.findViewById(
									R.id.artnewscommentlistadapter_upLineView)
									.setVisibility(View.VISIBLE);
							commentView
									.findViewById(
											R.id.artnewscommentlistadapter_bottomLineView)
									.setVisibility(View.GONE);
							CircleImageView commentUserHeadImage = (CircleImageView) commentView
									.findViewById(R.id.fragmentteacherlistadapter_head_imageview);
							TextView commentUserName = (TextView) commentView
									.findViewById(R.id.fragmentteacherlistadapter_nameTextView);
							TextView commentUserTime = (TextView) commentView
									.findViewById(R.id.fragmentteacherlistadapter_timeTextView);
							TextView commentUserConnent = (TextView) commentView
									.findViewById(R.id.fragmentteacherlistadapter_commentTextView);
							commentUserName.setTextColor(ArtNewsDetailActivity.this.getResources().getColor(R.color.black));
							commentUserTime.setTextColor(ArtNewsDetailActivity.this.getResources().getColor(R.color.color_3));
							commentUserConnent.setTextColor(ArtNewsDetailActivity.this.getResources().getColor(R.color.color_959595));
							// The new row's name and avatar come from locally stored user data,
							// not from the server reply, and its time shows as "just now".
							String img_url = LocalDataUtil.getValue(
									ArtNewsDetailActivity.this, "USER_IMG_URL");
							App.getImageLoader().displayImage(img_url,
									commentUserHeadImage, App.optionsUser);
							String name = LocalDataUtil.getValue(
									ArtNewsDetailActivity.this, "USER_NICK_NAME");
							commentUserName.setText(name == null ? "" : name);
							commentUserTime.setText("刚刚");
							commentUserConnent.setText(comment);
							// Inserted at index 0 so the newest comment appears on top.
							commentListLinearLayout
									.addView(commentView, 0);
							// The isLocal flag makes this activity's receiver skip the update
							// already made above, while post_id lets other listeners identify the
							// article.
							Intent intent = new Intent(
									IntentAction.IntentAction_Comment);
							// An empty id is sent as post_id 0.
							intent.putExtra("post_id",
									TextUtils.isEmpty(id) ? 0 : Integer
											.parseInt(id));
							intent.putExtra("isLocal", true);
							LocalBroadcastManagerUtil.sendBroadcast(
									ArtNewsDetailActivity.this, intent);
						} else if (model != null && model.code != null
								&& "102".equals(model.code)) {
							LocalDataUtil
									.clearUserInfo(ArtNewsDetailActivity.this);
							Intent intent = new Intent(ArtNewsDetailActivity.this,
									LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(
									R.anim.activity_bottom_enter,
									R.anim.activity_top_out);
							ToastUtil.showShortToast(ArtNewsDetailActivity.this,
									model.message);
						} else {
							if (model != null) {
								ToastUtil.showShortToast(ArtNewsDetailActivity.this,
										model.message);
							} else {
								ToastUtil.showShortToast(ArtNewsDetailActivity.this, "失败");
							}
						}
					}

					@Override
					public void failure(String value, int code) {
						dismissCustomProgressDialog();
						LogUtils.i(code + ":" + value);
						ToastUtil.showNetMsg(ArtNewsDetailActivity.this, code, value);
					}
				});
	}
}
