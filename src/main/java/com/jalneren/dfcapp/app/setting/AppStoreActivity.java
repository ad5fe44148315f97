/*
 * Lists recommended apps fetched from the server. onCreate binds the views and calls getApps. Its
 * callback parses the JSON into AppStatusModel and then does one of three things: fills the
 * ListView through AppstoreAdapter, shows the empty view when the app list is null or empty, or
 * toasts the server message when code is not "0". Network failures go to ToastUtil.showNetMsg.
 * Page views are reported to MobclickAgent in onResume and onPause.
 */
package com.jalneren.dfcapp.app.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.setting.adapter.AppstoreAdapter;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.AppStatusModel;
import com.jalneren.dfcapp.server.SettingServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class AppStoreActivity extends BaseActivity{
	private ListView listView;
	private View emptyView;
	private TextView emptyValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appstore);
		setBarTitle("精品应用推荐");
		listView = (ListView)findViewById(R.id.appstore_listview);
		emptyView = findViewById(R.id.empty);
		emptyValue = (TextView)findViewById(R.id.empty_value);
	
		getApps();
	}
	
	@Override
	protected void onResume() {//友盟统计
		super.onResume();
		MobclickAgent.onPageStart("精品应用推荐");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("精品应用推荐");
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取推荐应用
	 */
	private AppStatusModel model;
	public <T> void getApps(){
		// The empty view is hidden before each request, so it shows only if this response comes
		// back with no apps.
		emptyView.setVisibility(View.GONE);
		SettingServer.getApps(AppStoreActivity.this, new HttpCallBack() {
			
			@Override
			public void success(String value, int code) {
				LogUtils.i("获取推荐应用 ："+value);
				model = (AppStatusModel)JsonUtil.JsonToBean(AppStatusModel.class, value);
				// "0" is the success code. A null model (JSON that could not be parsed) matches
				// neither branch, so nothing is shown or toasted.
				if(model!=null&&model.code!=null&&model.code.equals("0")){
					// A success response is expected to carry data; only the apps list inside it
					// is tested, for null or size 0.
					if(model.data.apps==null||model.data.apps.size()==0){
						emptyView.setVisibility(View.VISIBLE);
					}else{
						listView.setAdapter(new AppstoreAdapter(AppStoreActivity.this, model.data.apps));
					}
				}else if(model!=null){
					ToastUtil.showShortToast(AppStoreActivity.this, model.message);
				}
			}
			
			@Override
			public void failure(String value, int code) {
				LogUtils.i(code+":"+value);
				ToastUtil.showNetMsg(AppStoreActivity.this, code, value);
			}
		});
	}
	
}
