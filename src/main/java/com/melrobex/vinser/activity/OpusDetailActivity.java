/*
 * Shows one work's detail page and plays its video. The poster, name and counts are first filled
 * from the intent extras. setViewsContent then requests the detail from the server. Each detail
 * response goes through setViewsOpusDetail, which stores it in the shared detail field that the
 * praise, share and poster click handlers need before they act. A successful response may also
 * fetch the url_56 address and start the OpusVideoView. opusPlay records a play at most once per
 * activity instance, whether the poster is tapped or playback starts on its own.
 */
package com.melrobex.vinser.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseShareFragmentActivity;
import com.melrobex.vinser.bean.Opus;
import com.melrobex.vinser.bean.Opus56;
import com.melrobex.vinser.bean.OpusDetail;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.BitmapBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.BroadcastFilters;
import com.melrobex.vinser.helper.ShareHelper;
import com.melrobex.vinser.helper.SysPhotoCache;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.vinser.view.OpusVideoView;
import com.melrobex.widget.TitleView;
import com.quavalia.bean.BaseBean;
import com.quavalia.util.NumUtil;
import com.quavalia.util.ToastUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class OpusDetailActivity extends BaseShareFragmentActivity {

	public final static String TAG = OpusDetailActivity.class.getSimpleName();

	private RelativeLayout layout_img;
	private ImageView img;
	private TextView txt_name;
	private TextView txt_playNum;
	private TextView txt_praiseNum;
	private ImageView img_share;
	private TextView txt_introduction;
	private OpusVideoView opusVideoView;

	private Opus56.File56 file56;
	private Opus opus;
	private boolean is_play = false;
	private OpusDetail detail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the fullscreen flag is set before any content view
		// exists.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏
		super.onCreate(savedInstanceState);

		// The title bar is added on top of the scrolling content with its background cleared, so
		// the poster shows behind it instead of being pushed down.
		setScrollContentView(R.layout.activity_opus_detail, true);
		title_view = new TitleView(this);
		title_view.setBackgroundDrawable(null);
		addContentView(title_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		// Views must be looked up first, because setViewsContent and setViewsListener use these
		// fields straight away.
		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		opusVideoView = (OpusVideoView) findViewById(R.id.video);
		layout_img = (RelativeLayout) findViewById(R.id.layout_img);
		img = (ImageView) findViewById(R.id.img);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_playNum = (TextView) findViewById(R.id.txt_playNum);
		txt_praiseNum = (TextView) findViewById(R.id.txt_praiseNum);
		img_share = (ImageView) findViewById(R.id.img_share);
		txt_introduction = (TextView) findViewById(R.id.txt_introduction);
	}

	@Override
	protected void setViewsContent() {
		// The list screen's extras are turned back into an Opus, so the page shows data before the
		// network answers.
		opus = new Opus(BaseBean.bundle2JSon(getIntent().getExtras()));
		setOpus(opus);
		// This dialog is closed inside setOpusDetail, either at once when there is no url_56 or in
		// the FinalHttp callbacks.
		DialogUtil.showLoadingProgressDialog(this);
		// onLoadResponse only refreshes the views, while onSuccessResponse also broadcasts the
		// counts and may start playback.
		AsyncBiz.getOpusDetail(opus.type, opus.id, new HttpVBiz.AsyncCallBack(OpusDetail.class, 1, 1) {

			@Override
			public void onLoadResponse(Response response) {
				setViewsOpusDetail((OpusDetail) response.obj);
			}

			@Override
			public void onSuccessResponse(Response response) {
				setOpusDetail((OpusDetail) response.obj);
			}
		});
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
		// A poster tap opens the source page in WebActivity and counts as a play through opusPlay.
		layout_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// detail stays null until the first response, so taps before then do nothing.
				if (detail != null) {
					Bundle bundle = new Bundle();
					bundle.putString("title", opus.name);
					bundle.putString("url", detail.from_url);
					IntentUtil.gotoActivity(_this(), WebActivity.class, bundle);
					overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.none);
					opusPlay();
				}
			}
		});

		txt_praiseNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (detail != null) {
					// Sends the opposite of the current state: with is_praise 1 and praise_num 10
					// the request carries 0, and on success the count becomes 9 and the selection
					// is cleared.
					final int praiseValue = detail.is_praise == 1 ? 0 : 1;
					AsyncBiz.opusPraise(opus.id, praiseValue, new HttpVBiz.AsyncCallBack(OpusDetail.class) {

						@Override
						public void onSuccessResponse(Response response) {
							// Local state changes only after the server accepts, so a failed
							// request leaves the shown count as it was.
							detail.is_praise = praiseValue;
							detail.praise_num += praiseValue == 1 ? 1 : -1;
							txt_praiseNum.setText(NumUtil.getNumString(detail.praise_num));
							txt_praiseNum.setSelected(detail.is_praise == 1);

							BroadcastFilters.sendBroadcast(BroadcastFilters.ACTION_PRAISE_AND_PLAY, opus.type, opus.id, detail.praise_num);
						}
					});
				}
			}
		});

		img_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (detail == null) {

				} else {
					Drawable drawable = img.getDrawable();
					// Sharing happens only once the poster has loaded as a BitmapDrawable;
					// otherwise the tap is ignored.
					if (drawable instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						String introduction = "";
						// The share text is cut to its first 50 characters, so an 80-character
						// introduction is sent as characters 0 to 49.
						if (detail.introduction.length() > 50) {
							introduction = (String) detail.introduction.subSequence(0, 50);
						} else {
							introduction = detail.introduction;
						}
						bitmap = SysPhotoCache.compressBitmap(bitmap, 100);
						ShareHelper.showShareDialog(_this(), bitmap, detail.name, introduction, detail.from_url);
					}
				}
			}
		});

	}

	// --------------------------------------------------------------------------------

	@Override
	public void onPause() {
		// Each lifecycle call is passed to the video view before the superclass runs its own
		// handling.
		if (opusVideoView != null) opusVideoView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		if (opusVideoView != null) opusVideoView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (opusVideoView != null) opusVideoView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is set after super.finish() so that it applies to this closing
		// transition.
		overridePendingTransition(R.anim.none, R.anim.dialog_bottom_exit);
	}

	// ==================================================================================================================================================================
	// 数据
	// ==================================================================================================================================================================

	private void setOpus(Opus opus) {
		// Fills the views from the intent data; setViewsOpusDetail later overwrites all of these
		// except the poster.
		BitmapBiz.setImage(img, opus.poster_url);
		txt_name.setText(opus.name);
		txt_playNum.setText(NumUtil.getNumString(opus.play_num) + "次播放");
		txt_praiseNum.setText(NumUtil.getNumString(opus.praise_num));
	}

	private void setOpusDetail(OpusDetail detail) {
		setViewsOpusDetail(detail);
		// 通知
		BroadcastFilters.sendBroadcast(BroadcastFilters.ACTION_PRAISE_AND_PLAY, opus.type, opus.id, detail.praise_num, detail.play_num);
		// Without url_56 there is nothing to play, so the poster stays and only the dialog is
		// closed.
		if (TextUtils.isEmpty(detail.url_56)) {
			DialogUtil.dismissDialog();
		} else {
			new FinalHttp().get(detail.url_56, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String content) {
					DialogUtil.dismissDialog();
					// If the parsed content has no file56, the dialog is closed but the poster
					// stays and no play is recorded.
					Opus56 opus56 = new Opus56(content);
					file56 = opus56.file56;
					if (file56 != null) {
						// Hiding the poster reveals the video view, which then gets its URL before
						// opusPlay counts the play.
						layout_img.setVisibility(View.GONE);
						opusVideoView.setUrl(file56.url);
						opusPlay();
					}
				}

				@Override
				public void onFailure(Throwable throwable, int errorNo, String strMsg) {
					DialogUtil.dismissDialog();
					ToastUtil.showMessage(strMsg);
				}

			});
		}
	}

	private void setViewsOpusDetail(OpusDetail detail) {
		// Storing detail here is what enables the click handlers and opusPlay.
		this.detail = detail;
		txt_name.setText(detail.name);
		txt_playNum.setText(NumUtil.getNumString(detail.play_num) + "次播放");
		txt_praiseNum.setText(NumUtil.getNumString(detail.praise_num));
		txt_praiseNum.setSelected(detail.is_praise == 1);
		// With a team the text reads as a team line, a blank line and then the introduction line;
		// without one it starts with a newline before the introduction.
		if (TextUtils.isEmpty(detail.team)) {
			txt_introduction.setText("");
		} else {
			txt_introduction.setText("出品: " + detail.team + "\n");
		}
		txt_introduction.append("\n简介: " + detail.introduction);
	}

	private void opusPlay() {
		// Both the poster tap and automatic playback call this method, so is_play limits the
		// server report, the local increment and the broadcast to one each.
		if (!is_play) {
			is_play = true;
			AsyncBiz.opusPlay(opus.id, null);
			detail.play_num++;
			txt_playNum.setText(NumUtil.getNumString(detail.play_num) + "次播放");
			BroadcastFilters.sendBroadcast(BroadcastFilters.ACTION_PRAISE_AND_PLAY, opus.type, opus.id, -1, detail.play_num);
		}
	}

}
