/*
 * Replacement for com.cooliris.media.MovieView (outside code, not on Maven Central): a full-screen
 * player Activity on VideoView; it starts at the shared bookmark and saves its position there when
 * it pauses after the video was prepared (0 once the video has played to the end).
 */
package com.cooliris.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class MovieView extends Activity {
	private VideoView mVideoView;
	private boolean mPrepared, mFinished;

	/** url 为 null 时没有可播的，直接返回 */
	public static void gotoMovieView(Context context, String url) {
		if (url == null) {
			return;
		}
		Intent intent = new Intent(context, MovieView.class);
		intent.setData(Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0xff000000);
		mVideoView = new VideoView(this);
		root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		final ProgressBar progress = new ProgressBar(this);
		root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				progress.setVisibility(View.GONE);
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mFinished = true;
				finish();
			}
		});
		mVideoView.setVideoURI(getIntent().getData());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mVideoView.seekTo(MovieViewControl.getBookmark(this));
		mVideoView.start();
	}

	@Override
	protected void onPause() {
		if (mFinished) {
			MovieViewControl.setBookmark(this, 0);
		} else if (mPrepared) {
			MovieViewControl.setBookmark(this, mVideoView.getCurrentPosition());
		}
		mVideoView.pause();
		super.onPause();
	}
}
