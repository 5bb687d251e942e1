/*
 * Shows a video from a path passed to setUrl inside a relative layout, with a large spinner
 * centred on top until playback has been prepared. Once the video's own size is known, it animates
 * this view's layout height to the screen width times the video's height-to-width ratio. The
 * playback position is shared with MovieViewControl's bookmark: onPause saves it, and onResume and
 * the prepared callback seek to it, while construction and onDestroy reset it to 0. setUrl creates
 * the media controller and the player listeners, so it has to run before the lifecycle methods.
 */
package com.melrobex.vinser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.cooliris.media.MovieView;
import com.cooliris.media.MovieViewControl;
import com.melrobex.vinser.R;
import com.melrobex.vinser.util.AnimUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.quavalia.util.DLog;
import com.quavalia.widget.util.Density;

public class OpusVideoView extends RelativeLayout {

	private static final String TAG = OpusVideoView.class.getSimpleName();

	private VideoView mVideoView;
	private ProgressBar mProgressBar;
	/**
	 * Read when the full-screen button is clicked and by getThumbnail, so it holds the last path
	 * passed to setUrl.
	 */
	private String url;
	private ObjectAnimator mObjectAnimator;

	public OpusVideoView(Context context) {
		super(context);
		initViews(getContext());
	}

	public OpusVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(getContext());
	}

	public void onPause() {
		// The position is stored before pausing so that onResume, or a later prepare, can seek
		// back to it.
		MovieViewControl.setBookmark(getContext(), mVideoView.getCurrentPosition());
		mVideoView.pause();
	}

	public void onResume() {
		// Playback resumes first, then jumps to the saved position.
		mVideoView.start();
		int bookmark = MovieViewControl.getBookmark(getContext());
		mVideoView.seekTo(bookmark);
	}

	public void onDestroy() {
		mVideoView.stopPlayback();
		// The bookmark goes back to 0 so that a later prepare starts from the beginning.
		MovieViewControl.setBookmark(getContext(), 0);
	}

	public void setUrl(String url){
		setVisibility(View.VISIBLE);
		// This runs on every call, so each setUrl installs a fresh controller and fresh listeners.
		initVideoView();
		this.url = url;
		playVideo(url);
	}

	protected void initViews(Context context) {
		// With the bookmark cleared, the first prepare seeks to position 0.
		MovieViewControl.setBookmark(getContext(), 0);
		mVideoView = new VideoView(context) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				DLog.i("onSizeChanged", "w,h,oldw,oldh=" + w + "," + h + "," + oldw + "," + oldh);
				super.onSizeChanged(w, h, oldw, oldh);
				// The ratio passed on is height over width; for example 1920x1080 gives 0.5625.
				resetHeight((float) h / w);
			}
		};

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mVideoView, params);

		// The spinner stays visible until 500 ms after the player is prepared.
		mProgressBar = new ProgressBar(getContext(),null,android.R.attr.progressBarStyleLarge);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mProgressBar,params);
	}

	private void initVideoView() {
		final MediaController mediaController = new MediaController(getContext()){
			@Override
			public void setAnchorView(View view) {
				super.setAnchorView(view);
				// A right-aligned full-screen icon is added to the controller's frame, padded 10dp
				// on three sides and 20dp on top.
				ImageView imageView = new ImageView(getContext());
				imageView.setImageResource(R.drawable.img_fullscreen);
				int padding = Density.dp2Px(10);
				imageView.setPadding(padding,padding * 2,padding,padding);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, Gravity.RIGHT);

				addView(imageView, layoutParams);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The url field is read at click time, so the button opens the most recent
						// path.
						MovieView.gotoMovieView(view.getContext(), url);
					}
				});
			}
		};

		mVideoView.setMediaController(mediaController);

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// After seeking to the bookmark, the player runs for about half a second and is
				// then paused, with the spinner hidden and the controller shown.
				int bookmark = MovieViewControl.getBookmark(getContext());
				mVideoView.seekTo(bookmark);
				mediaPlayer.start();
				mVideoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                        mVideoView.pause();
                        mediaController.show();
                    }
                },500);
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Pausing at completion keeps the player, so the controller can replay the video.
				mVideoView.pause();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				mVideoView.pause();
				// Returning true marks the error as handled, so VideoView neither shows its own
				// error dialog nor calls the completion listener.
				return true;
			}
		});
    }

	private void playVideo(String url) {
		DLog.i(TAG, "url = " + url);
		mVideoView.setVideoPath(url);
	}

	private void resetHeight(final float heightScale) {
		// Only one height animation runs at a time, and size changes that arrive during it are
		// ignored. The field is cleared when the animated value reaches 1.0.
		if (mObjectAnimator == null) {
			final ViewGroup.LayoutParams params = getLayoutParams();
			int start = params.height;
			float screenWidth = Density.getScreenWidth();
			// For example, a screen width of 1080 and a ratio of 0.5625 give an end height of 607.
			// If the current height is 400, the offset is 207 and it is animated over 200 ms.
			int end = (int) (screenWidth * heightScale);
			final int offset = end - start;
			// When the height already matches, no animator is created and the field stays null for
			// later calls.
			if (offset != 0) {
				final int from = params.height;
				mObjectAnimator = AnimUtil.animate(200, new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float scale = ((Float) animation.getAnimatedValue());
						// The animated value is used as a 0 to 1 fraction; at 0.5 with the numbers
						// above the height becomes 400 + 103.5, truncated to 503.
						params.height = (int) (from + offset * scale);
						setLayoutParams(params);
						if (scale == 1.0f) {
							mObjectAnimator = null;
						}
					}
				});
			}
		}
	}

	@SuppressLint("NewApi")
	private Bitmap getThumbnail() {
		// The frame at time 0 is read from the stored url, and the method returns null when
		// setDataSource or getFrameAtTime throws a RuntimeException.
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		Bitmap bitmap = null;
        try {
            mmr.setDataSource(url);
            bitmap = mmr.getFrameAtTime(0);
        }catch(RuntimeException ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

}
