/*
 * Plays one video named by the launching intent. onCreate reads the path and title extras,
 * attaches a MediaController and the prepared and error listeners, then sets the URI, which starts
 * preparation. The buffering view stays visible until preparation succeeds or fails, and playback
 * starts only from the prepared callback. onPause pauses the video and onDestroy stops playback,
 * while onResume and onPause also report the page to the analytics agent.
 */
package com.jalneren.dfcapp.app.teacher;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 视频播放: extra "path" 为视频地址, "title" 为标题
 */
public class VideoPlayActivity extends BaseActivity {
	private VideoView videoView;
	private View progressView;// 缓冲中

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplay);
		String path = getIntent().getStringExtra("path");
		String title = getIntent().getStringExtra("title");
		// A missing title, or the literal text "null", is treated as no title and gives an empty
		// bar title.
		setBarTitle(TextUtils.isEmpty(title) || title.equals("null") ? "" : title);

		videoView = (VideoView) findViewById(R.id.videoplay_videoview);
		progressView = findViewById(R.id.videoplay_progressbar);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressView.setVisibility(View.GONE);
				videoView.start();
			}
		});
		// Returning true marks the error as handled, so the failure toast replaces the system
		// error dialog.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				progressView.setVisibility(View.GONE);
				ToastUtil.showShortToast(VideoPlayActivity.this, "视频播放失败");
				// 已处理, 不再弹系统的错误框
				return true;
			}
		});
		// An empty or "null" path never starts preparation, so neither callback will fire; the
		// buffering view has to be hidden here instead.
		if (TextUtils.isEmpty(path) || path.equals("null")) {
			progressView.setVisibility(View.GONE);
			ToastUtil.showShortToast(this, "视频地址错误");
		} else {
			videoView.setVideoURI(Uri.parse(path));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("视频播放页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume never calls start, so after the user returns the video stays paused until the
		// controller resumes it.
		videoView.pause();
		MobclickAgent.onPageEnd("视频播放页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Playback is stopped before the base class teardown runs.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
