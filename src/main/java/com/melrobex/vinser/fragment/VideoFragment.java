/*
 * Plays the URL given through setUrl in a VideoView, whose MediaController gains a fullscreen
 * button that opens MovieView with the same URL. When prepared, playback seeks to curPosition and
 * starts, then after one second the spinner is hidden and the video paused, so it rests on an
 * early frame. Completion resets curPosition to 0, and errors hide the spinner. setUrl must be
 * called before setViewsContent, which starts loading.
 */
package com.melrobex.vinser.fragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.cooliris.media.MovieView;
import com.melrobex.vinser.R;
import com.quavalia.util.DLog;
import com.quavalia.widget.util.Density;

public class VideoFragment extends BaseFragment {
	private static final String TAG = VideoFragment.class.getSimpleName();
	private VideoView mVideoView;
	private ProgressBar progress;
	/**
	 * Position in milliseconds sought to on prepare; reset to 0 when playback completes.
	 */
	private int curPosition = 0;
	private String url;

	@SuppressLint("InflateParams")
	@Override
	protected View inflateViews(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_video, null);
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	protected void findViews() {
		mVideoView = (VideoView) findViewById(R.id.videoview);
		progress = (ProgressBar) findViewById(R.id.progress);
	}

	@Override
	protected void setViewsContent() {
		initVideoView();
		// Uses whatever url holds now, so setUrl must already have been called.
		playVideo(url);
	}

	private void initVideoView() {
		MediaController mediaController = new MediaController(getActivity()) {

			@Override
			public void setAnchorView(View view) {
				// The button is added after super so MediaController's own content is already in
				// place when it is inserted.
				super.setAnchorView(view);

				ImageView imageView = new ImageView(getActivity());
				imageView.setImageResource(R.drawable.img_fullscreen);
				// 10dp padding on three sides and 20dp on top; Gravity.RIGHT puts the button at
				// the controller's top right.
				int pad = Density.dp2Px(10);
				imageView.setPadding(pad, pad * 2, pad, pad);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT,
						Gravity.RIGHT);
				addView(imageView, params);

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MovieView.gotoMovieView(v.getContext(),  url);
					}
				});
			}

		};
		mVideoView.setMediaController(mediaController);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaplayer) {
				// Seeking before start resumes from curPosition.
				mVideoView.seekTo(curPosition);
				mediaplayer.start();
				// One second of playback before pausing lets a frame appear under the spinner.
				mVideoView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						progress.setVisibility(View.GONE);
						mVideoView.pause();
					}
				}, 1000);
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaplayer) {
				// After completion the next prepare or play begins at 0.
				curPosition = 0;
				mVideoView.pause();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
				progress.setVisibility(View.GONE);
				mVideoView.pause();
				// Returning false lets VideoView tell the user with its own error dialog.
				return false;
			}
		});
	}

	private void playVideo(String url) {
		DLog.i(TAG, "url = " + url);
		// setVideoPath starts asynchronous preparation, which later triggers the onPrepared
		// listener set above.
		mVideoView.setVideoPath(url);
	}

}
