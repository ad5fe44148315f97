/*
 * Lets the user write a comment on a resource whose type and id arrive as intent extras, then
 * posts it to the server. submit trims the text, rejects empty input, shows a progress dialog and
 * calls send. On code "0", send returns result code 19 carrying the stored nickname, avatar URL,
 * the comment text and a fixed "just now" time, so the caller can show the new comment without
 * reloading, and then finishes.
 */
package com.jalneren.dfcapp.app.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

//写评论
public class CommentWriteActivity  extends BaseActivity {
	
	/**
	 * Both ids are passed unchanged to postComment and are null if the caller left out the extras.
	 */
	private String commentable_type;  //评论资源类型
    private String  commentable_id;  //评论资源id
    private EditText editText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentwrite);
		setBarTitle("评论");
		commentable_type=getIntent().getStringExtra("commentable_type");
		commentable_id=getIntent().getStringExtra("commentable_id");
		initView();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("撰写评论页"); 
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("撰写评论页"); 
		MobclickAgent.onPause(this);
	}
	
	public void initView(){
		editText=(EditText)findViewById(R.id.commentwrite_content);

	}

	@Override
	public void onReloadClick(View loadView) {
	
		
	}
	
	public void submit(View view){
		String content=editText.getText().toString().trim();
		// Because of the trim, input made only of whitespace counts as empty.
		if (content.length()>0) {
			// The dialog is dismissed in both callbacks, whatever the response.
			showCustomProgressDialog("正在提交", false, null);
			send(content);
		}else{
			ToastUtil.showShortToast(CommentWriteActivity.this, "请填写评论内容");
		}

	}
	
	public <T> void send(final String content) {
		
		TeacherServer.postComment(this, commentable_type, commentable_id, content, new HttpCallBack() {
			
			@Override
			public void success(String value,int SucceedType) {
				dismissCustomProgressDialog();
				LogUtils.i("评论："+value);
				CodeModel   dataModel=(CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
				// Here the code field is compared as a string, "0" meaning success.
				if(dataModel!=null&&"0".equals(dataModel.code)){
					ToastUtil.showShortToast(CommentWriteActivity.this, "评论成功");
					Intent intent=new Intent();
					String user_name=LocalDataUtil.getValue(CommentWriteActivity.this, "USER_NICK_NAME");
					// Missing or empty stored values become "" so the returned extras are never
					// null.
					if (TextUtils.isEmpty(user_name)) {
						user_name="";
					}
					String img_url=LocalDataUtil.getValue(CommentWriteActivity.this, "USER_IMG_URL");
					if (TextUtils.isEmpty(img_url)) {
						img_url="";
					}
					intent.putExtra("user_name", user_name);
					intent.putExtra("img_url", img_url);
					intent.putExtra("comment", content);
					intent.putExtra("created_at", "刚刚");
					// The caller must check for result code 19 to read these extras.
					setResult(19, intent);
					finish();
				}else if (dataModel!=null&&"1".equals(dataModel.code)) {
					ToastUtil.showShortToast(CommentWriteActivity.this, dataModel.message);
				}else if (dataModel!=null) {
					ToastUtil.showShortToast(CommentWriteActivity.this, dataModel.message);
				}
			}
			
			
			@Override
			public void failure(String value,int HttpResultType) {
				dismissCustomProgressDialog();
				LogUtils.i(HttpResultType+":"+value);
				ToastUtil.showNetMsg(CommentWriteActivity.this,HttpResultType, value);
			}
		});
	}

	
}
