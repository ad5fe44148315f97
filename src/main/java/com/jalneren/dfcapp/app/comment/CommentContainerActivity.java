/*
 * Shows one or more FragmentCommentList pages in a ViewPager, chosen by the "fragmentTag" intent
 * extra. For tags 1 and 2 it shows one page and hides the tab bar and the bottom comment box. For
 * tag 3 it shows three tabbed pages of types 4, 5 and 6, with tab highlighting driven by
 * onPageSelected. Posting from the bottom box first needs a stored USER_ID, then sends the text
 * through ArtNewsServer.commentPost. On success it adds the comment locally to the first page and
 * broadcasts that page's last three comments with the post id.
 */
package com.jalneren.dfcapp.app.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseFragmentActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.comment.adapter.FramentCommentContainerPagerAdapter;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.IntentAction;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.model.CommentBean;
import com.jalneren.dfcapp.server.ArtNewsServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalBroadcastManagerUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.CustomTextWatcher;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

public class CommentContainerActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	public static String TAG = "CommentContainerActivity";

	// 绑定UI组件
	// [课程评论][私教评论][已训评论]
	private TextView barTitleTextView, kechengpinglunTextView, sijiaopinglunTextView, yixunpinglunTextView;
	// viewpager
	private ViewPager viewPager;
	// 绑定数据
	private FramentCommentContainerPagerAdapter framentCommentContainerPagerAdapter;

	// ViewPager要显示的Fragment编号
	private int fragmentTag = 0;

	// 评论所需的id
	private String id = "";

	// 是否有新评论
	private boolean hasNewComment = false;
	
	private EditText bottom_writeEditText;
	private Button bottom_writeButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentcontainer);
		initView();
		initData();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void initView() {
		bottom_writeEditText = (EditText)findViewById(R.id.activity_commentcontainer_bottom_writeEditText);
		bottom_writeButton = (Button) findViewById(R.id.activity_commentcontainer_bottom_writeButton);
		kechengpinglunTextView = (TextView) findViewById(R.id.activity_commentcontainer_choosebar_kechengpinglunTextView);
		sijiaopinglunTextView = (TextView) findViewById(R.id.activity_commentcontainer_choosebar_sijiaopinglunTextView);
		yixunpinglunTextView = (TextView) findViewById(R.id.activity_commentcontainer_choosebar_yiuxunpinglunTextView);
		barTitleTextView = (TextView) findViewById(R.id.bar_title);
		viewPager = (ViewPager) findViewById(R.id.activity_commentcontainer_viewpager);
		viewPager.setOnPageChangeListener(this);
		// With three pages at most, a limit of 3 keeps every page alive while the user swipes
		// between them.
		viewPager.setOffscreenPageLimit(3);
		kechengpinglunTextView.setOnClickListener(this);
		sijiaopinglunTextView.setOnClickListener(this);
		yixunpinglunTextView.setOnClickListener(this);
		bottom_writeButton.setOnClickListener(this);
		
		// The watcher receives the input field and this activity, so it can act on text as it is
		// typed.
		bottom_writeEditText.addTextChangedListener(new CustomTextWatcher(100, bottom_writeEditText, null, null, this));
	}

	public void initData() {
		// Missing extras give tag 0, which matches no branch below: every view stays visible and
		// the pager gets an empty list. getStringExtra returns null when absent, so id can be null
		// despite its "" initializer.
		fragmentTag = getIntent().getIntExtra("fragmentTag", 0);
		id = getIntent().getStringExtra("id");
		
		// Tags 1 and 2 hide the tab bar, its separator lines and the write box; tag 3 hides only
		// the write box.
		if (fragmentTag == 1) {
			findViewById(R.id.activity_commentcontainer_line_2).setVisibility(View.GONE);
			findViewById(R.id.activity_commentcontainer_choosebar_LinearLayout).setVisibility(View.GONE);
			findViewById(R.id.activity_commentcontainer_line_3).setVisibility(View.GONE);
			findViewById(R.id.activity_commentcontainer_line_4).setVisibility(View.GONE);
			findViewById(R.id.activity_commentcontainer_line_5).setVisibility(View.GONE);
			findViewById(R.id.activity_commentcontainer_bottom_writeCommentLinearLayout).setVisibility(View.GONE);
		}else if(fragmentTag == 2){
			findViewById(R.id.activity_commentcontainer_line_2).setVisibility(View.GONE);
			findViewById(R.id.activity_commentcontainer_choosebar_LinearLayout).setVisibility(View.GONE);
			findViewById(R.id.activity_commentcontainer_line_3).setVisibility(View.GONE);
			findViewById(R.id.activity_commentcontainer_line_4).setVisibility(View.GONE);
			findViewById(R.id.activity_commentcontainer_line_5).setVisibility(View.GONE);
			findViewById(R.id.activity_commentcontainer_bottom_writeCommentLinearLayout).setVisibility(View.GONE);
		}else if(fragmentTag == 3){
			findViewById(R.id.activity_commentcontainer_bottom_writeCommentLinearLayout).setVisibility(View.GONE);
		}
		
		ArrayList<FragmentCommentList> list = new ArrayList<FragmentCommentList>();
		// The tag is passed through as the page type for single-page modes, while tag 3 maps to
		// page types 4, 5 and 6, in tab order.
		if (fragmentTag == 1 || fragmentTag == 2) {
			list.add(FragmentCommentList.newInstance(fragmentTag, id));
		} else if (fragmentTag == 3) {
			list.add(FragmentCommentList.newInstance(4, id));
			list.add(FragmentCommentList.newInstance(5, id));
			list.add(FragmentCommentList.newInstance(6, id));
		}
		framentCommentContainerPagerAdapter = new FramentCommentContainerPagerAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(framentCommentContainerPagerAdapter);
	}

	public void setBarTitle(String title) {
		barTitleTextView.setText(title);
	}

	/**
	 * Takes effect only when fragmentTag is 1; for any other tag the call changes nothing.
	 */
	public void setWriteCommentLinearLayoutVisible(int visible){
		if (fragmentTag == 1) {
			findViewById(R.id.activity_commentcontainer_bottom_writeCommentLinearLayout).setVisibility(visible);
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Tab colors change only in tag-3 mode, since the tab bar is hidden otherwise. The
		// selected tab gets white text on color_7_shape_bg, and the others get color_7 text with
		// no background.
		if (fragmentTag == 3) {
			if (position == 0) {
				kechengpinglunTextView.setTextColor(getResources().getColor(R.color.white));
				sijiaopinglunTextView.setTextColor(getResources().getColor(R.color.color_7));
				yixunpinglunTextView.setTextColor(getResources().getColor(R.color.color_7));
				kechengpinglunTextView.setBackgroundResource(R.drawable.color_7_shape_bg);
				sijiaopinglunTextView.setBackgroundResource(0);	
				yixunpinglunTextView.setBackgroundResource(0);			
			} else if (position == 1) {
				kechengpinglunTextView.setTextColor(getResources().getColor(R.color.color_7));
				sijiaopinglunTextView.setTextColor(getResources().getColor(R.color.white));
				yixunpinglunTextView.setTextColor(getResources().getColor(R.color.color_7));
				kechengpinglunTextView.setBackgroundResource(0);	
				sijiaopinglunTextView.setBackgroundResource(R.drawable.color_7_shape_bg);
				yixunpinglunTextView.setBackgroundResource(0);
			} else if (position == 2) {
				kechengpinglunTextView.setTextColor(getResources().getColor(R.color.color_7));
				sijiaopinglunTextView.setTextColor(getResources().getColor(R.color.color_7));
				yixunpinglunTextView.setTextColor(getResources().getColor(R.color.white));
				kechengpinglunTextView.setBackgroundResource(0);	
				sijiaopinglunTextView.setBackgroundResource(0);
				yixunpinglunTextView.setBackgroundResource(R.drawable.color_7_shape_bg);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tab taps map to pages 0, 1 and 2; swipes come back through onPageSelected, which
		// recolors the tabs.
		case R.id.activity_commentcontainer_choosebar_kechengpinglunTextView:
			if (viewPager != null) {
				viewPager.setCurrentItem(0);
			}
			break;
		case R.id.activity_commentcontainer_choosebar_sijiaopinglunTextView:
			if (viewPager != null) {
				viewPager.setCurrentItem(1);
			}
			break;
		case R.id.activity_commentcontainer_choosebar_yiuxunpinglunTextView:
			if (viewPager != null) {
				viewPager.setCurrentItem(2);
			}
			break;
		case R.id.activity_commentcontainer_bottom_writeButton:
			// A stored USER_ID of 0 counts as logged out, so the user goes to LoginActivity and
			// nothing is sent.
			if(LocalDataUtil.getIntValue(this, "USER_ID", 0) == 0){
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
			}else{
				String content = bottom_writeEditText.getText().toString();
				// The second check rejects text that is only whitespace, such as "   ".
				if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())){
					postscomment(id,content);
				}else{
					ToastUtil.showShortToast(this, "请填写评论内容");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		back(null);
	}
	
	@Override
	public void back(View view) {
		finish();
	}
	
	/**
	 * Builds the broadcast from the first page's last three comments. The first page is the only
	 * one that receives locally added comments.
	 */
	private void sendBroadcastComment(){
		if (framentCommentContainerPagerAdapter != null) {
			FragmentCommentList fragmentCommentList = framentCommentContainerPagerAdapter.getFragmentByPosition(0);
			if (fragmentCommentList != null) {
				ArrayList<CommentBean> commentBeans = fragmentCommentList.getLastThreeData();
				if(commentBeans != null && commentBeans.size() >= 0){
					Intent intent = new Intent(IntentAction.IntentAction_Comment);
					intent.putExtra("LastThreeCommentsData", commentBeans);
					// An empty or null id sends post_id 0; otherwise the id string is parsed as an
					// int.
					if(TextUtils.isEmpty(id)){
						intent.putExtra("post_id", 0);
					}else{
						intent.putExtra("post_id", Integer.parseInt(id));
					}
					LocalBroadcastManagerUtil.sendBroadcast(this, intent);
				}
			}
		}
	}
	
	public <T> void postscomment(String id, final String comment) {
		// The dialog is dismissed in both success and failure callbacks, so every reply closes it.
		showCustomProgressDialog("正在提交评论中...",false,null);
		ArtNewsServer.commentPost(this,id,comment, new HttpCallBack() {
			@Override
			public void success(String value,int resultcode) {
				LogUtils.i("指定文章发表评论：" + value);
				dismissCustomProgressDialog();
				CodeModel model = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
				// The response code is compared as a string: "0" is success, "102" ends the login
				// session, and any other code shows the server message.
				if (model != null && model.code != null && "0".equals(model.code)) {
					ToastUtil.showShortToast(CommentContainerActivity.this,"评论成功");
					bottom_writeEditText.setText("");
					if (framentCommentContainerPagerAdapter != null) {
						FragmentCommentList fragmentCommentList = framentCommentContainerPagerAdapter.getFragmentByPosition(0);
						hasNewComment = true;
						if (fragmentCommentList != null) {
							CommentBean bean = new CommentBean();
							
							bean.img_url = LocalDataUtil.getValue(CommentContainerActivity.this, "USER_IMG_URL");
							bean.name = LocalDataUtil.getValue(CommentContainerActivity.this, "USER_NICK_NAME");
							// The new comment is built from stored user data, not from the server
							// reply. Its time shows as "刚刚" ("just now") until the list is
							// reloaded.
							bean.created_at = "刚刚";
							bean.comment = comment;
							fragmentCommentList.addModelFromContainer(bean);
						}
					}
					// Runs after the local comment reaches the first page, so the broadcast is
					// built from its updated data.
					sendBroadcastComment();
				}else if(model != null && model.code != null && "102".equals(model.code)){
					// Stored user info is cleared before opening LoginActivity, so the next post
					// attempt asks for login again.
					LocalDataUtil.clearUserInfo(CommentContainerActivity.this);
					Intent intent = new Intent(CommentContainerActivity.this,LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
					ToastUtil.showShortToast(CommentContainerActivity.this, model.message);
				} else if(model != null){
					ToastUtil.showShortToast(CommentContainerActivity.this, model.message);
				}else{
					ToastUtil.showShortToast(CommentContainerActivity.this, "失败");
				}
			}


			@Override
			public void failure(String value,int resultcode) {
				dismissCustomProgressDialog();
				LogUtils.i(resultcode+":"+value);
				// Network or HTTP failures go to ToastUtil.showNetMsg with the result code; the
				// text stays in the box for a retry.
				ToastUtil.showNetMsg(CommentContainerActivity.this, resultcode, value);
			}
		});
	}
}
