/*
 * Splash screen that shows one background image and, after a delay, opens either the guide or the
 * home screen. It compares the app's versionCode with the int stored under "GUID", so the guide
 * shows once each time the version rises. The delayed Runnable is created in onCreate, rescheduled
 * in onResume and cancelled in onPause. A dialog method also lets a server address be picked and
 * saved into Config.ADDRESS before going home.
 */
package com.jalneren.dfcapp.app.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity{

    /**
	 * 初始化显示的时间（毫秒）
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3000;
	
	private ImageView bgImageView;
	
	private Handler splashHandler = new Handler();
	
	private Runnable splashRunnable;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        
        bgImageView = (ImageView) findViewById(R.id.welcome_img);
        String uri = "drawable://2130837940";

		App.getImageLoader().displayImage(uri, bgImageView);
        
		goToNextActivity();
    }

	private void goToNextActivity() {
			splashRunnable = new Runnable() {
	            @Override
	            public void run() {
	            	// This default is used if the package lookup throws. On a fresh install the
	            	// stored value is 0, which is below 1, so the guide still shows.
	            	int versionCode = 1;
	            	try {
	            		versionCode = WelcomeActivity.this.getPackageManager()
	            				.getPackageInfo(WelcomeActivity.this.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
	            	} catch (Exception e) {
	            	}

	            	// 版本号变大时先显示引导页
	            	if (LocalDataUtil.getIntValue(WelcomeActivity.this, "GUID", 0) < versionCode) {
						// The version is stored before leaving. With versionCode 5, the first
						// launch reads 0, stores 5 and shows the guide; the next launch reads 5, 5
						// < 5 is false, and it goes home.
						LocalDataUtil.setIntValue(WelcomeActivity.this, "GUID", versionCode);
		            	Intent mainIntent = new Intent(WelcomeActivity.this, GuidActivity.class);
		            	WelcomeActivity.this.startActivity(mainIntent);
		    			WelcomeActivity.this.finish();
					}else{
		            	Intent mainIntent = new Intent(WelcomeActivity.this, HomeActivity.class);
		            	WelcomeActivity.this.startActivity(mainIntent);
		    			WelcomeActivity.this.finish();
					}
	            	
	            }
	        };
			// The Handler is created with the activity on the main thread, so the Runnable can
			// start activities directly.
			splashHandler.postDelayed(splashRunnable, SPLASH_DISPLAY_LENGHT);
	}
	
	/**
	 * Returns the installed versionCode, or 0 if the lookup throws NameNotFoundException.
	 */
	public int getVersionCode(Context mContext) {  
	    int versionCode = 0;  
        try {  
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode  
            versionCode = mContext.getPackageManager().  
                           getPackageInfo(mContext.getPackageName(), 0).versionCode;  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }
        return versionCode;
    }

	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("欢迎页");
		MobclickAgent.onResume(this);
		// onCreate has already posted the Runnable. Removing it first keeps at most one post
		// pending, and the 3000 ms wait starts over.
		if (splashRunnable != null) {
			splashHandler.removeCallbacks(splashRunnable);
			splashHandler.postDelayed(splashRunnable, SPLASH_DISPLAY_LENGHT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("欢迎页");
		MobclickAgent.onPause(this);
		// Cancelling here stops the screen switch while paused; onResume schedules it again.
		if (splashRunnable != null) {
			splashHandler.removeCallbacks(splashRunnable);
		}
	}
	
	/**
	 * 设置需要访问的IP地址
	 */
	private void showWriteIPAdressDialog(){
		// The Button both shows the chosen address and opens the picker. Its text is the value the
		// positive button saves.
		final Button button = new Button(this);
		String IPADDRESS = LocalDataUtil.getValue(WelcomeActivity.this, "IPADDRESS");
		
		
		// A stored address takes precedence over the built-in default.
		if (!TextUtils.isEmpty(IPADDRESS)) {
			button.setText(IPADDRESS);
		}else{
			button.setText("http://demo2.app.example/sjll");
		}
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String[] urls = new String[]{"https://api2.app.example/sjll", "https://api3.app.example/sjll", "http://demo.app.example/sjll", "http://demo2.app.example/sjll", "http://192.168.1.50:3000"};
				
				AlertDialog.Builder builderValue = new AlertDialog.Builder(WelcomeActivity.this);
				// 设置控件的属性
				builderValue.setTitle("选择URL");
				// 显示内容
				builderValue.setItems(urls, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the Button text changes here; nothing is saved until the positive
						// button is pressed.
						button.setText(urls[which]);
					}
				});
				
				AlertDialog aler = builderValue.create();
				aler.show();
				
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入需要访问的IP地址");
		builder.setView(button);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			
			public void onClick(DialogInterface dialog, int which) {
				
				// Sets the shared address for this run, persists it under IPADDRESS, then opens
				// HomeActivity.
				Config.ADDRESS = button.getText().toString();
				
				LocalDataUtil.setValue(WelcomeActivity.this, "IPADDRESS", Config.ADDRESS);
				
				Intent mainIntent = new Intent(WelcomeActivity.this, HomeActivity.class);
            	WelcomeActivity.this.startActivity(mainIntent);
    			WelcomeActivity.this.finish();
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				WelcomeActivity.this.finish();
			}
		});
		// The dialog is not cancelable, so it closes only through its two buttons.
		AlertDialog alert = builder.setCancelable(false).create();
		alert.show();
		
	}
	
	@Override
	public void onReloadClick(View view) {
		ToastUtil.showDebugLongToast(this, "onReloadClick");
	}

}
