/*
 * Shows the comment list screen: onCreate sets the layout and calls initView, which is empty, so
 * nothing loads when the screen opens. requiDetail would send a detail request with the id "0"
 * through NeedTeacherServer, but neither callback reads the result.
 */
package com.jalneren.dfcapp.app.artnews;

import android.os.Bundle;
import android.view.View;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.artnews.adapter.ArtNewsCommentListAdapter;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.server.NeedTeacherServer;

/**
 * 名人动态页评论列表页面<br>
 * 
 */
public class ArtNewsCommentListActivity extends BaseActivity {

	// 自定义的BaseAdapter
	private ArtNewsCommentListAdapter artNewsCommentListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artnewscommentlist);
		// initData is not called here, and neither is requiDetail, so creating the screen sends no
		// request.
		initView();
	}

	public void initView() {
	}

	public void initData() {
	}

	// 请求老师详情
	public <T> void requiDetail() {
		NeedTeacherServer.requiDetail(this, "0", new HttpCallBack() {

			@Override
			public void success(String value, int code) {
			}

			@Override
			public void failure(String value, int code) {
			}

		});
	}

	/**
	 * 重新加载
	 * 
	 * @param view
	 */
	@Override
	public void onReloadClick(View view) {
	}
}
