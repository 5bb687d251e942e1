/*
 * Shows team members as list rows, each with a portrait, name, job and delete icon, and sends
 * every edit to the server before changing the local copy. Tapping the portrait picks and uploads
 * a picture, then saves the returned path as the member's head_img. Tapping the name or job opens
 * an edit screen. Tapping delete asks for confirmation, and the member leaves the adapter only
 * after the server call succeeds. Edit mode slides two outside views sideways by animating
 * opposite left paddings, which are kept as shared state across calls.
 */
package com.melrobex.vinser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.InfoEditActivity;
import com.melrobex.vinser.bean.Member;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.UploadPath;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.BitmapBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.util.AnimUtil;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.PicGetter;
import com.nineoldandroids.animation.ValueAnimator;
import com.quavalia.util.ActivityResult;
import com.quavalia.widget.util.BaseBeanAdapter;
import com.quavalia.widget.util.Density;

import java.util.ArrayList;

public class TeamMemberAdapter extends BaseBeanAdapter<Member> {

	private View target;
	private View secondTarget;
	/**
	 * Negative width of the delete icon plus 5dp on each side. For example, a 48px icon with 5dp =
	 * 10px gives -(48 + 20) = -68.
	 */
	private int paddingLeft = 0;

	public TeamMemberAdapter(Context context, ArrayList<Member> modelList) {
		super(context, modelList);
		// 左右滑动的基础值
		paddingLeft = -(context.getResources().getDrawable(R.drawable.icon_delete).getIntrinsicWidth() + Density.dp2Px(5) * 2);
	}

	/**
	 * Must be called before setEdit, which reads both views. It puts them in the non-edit
	 * position: target is shifted left by the icon width, and secondTarget is padded by the same
	 * positive amount, so both move together.
	 */
	public void setTarget(View target, View secondTarget) {
		this.target = target;
		this.secondTarget = secondTarget;
		target.setPadding(paddingLeft, 0, 0, 0);
		secondTarget.setPadding(-paddingLeft, 0, 0, 0);
	}

	// 控制显示编辑和删除
	private boolean isEdit = false;

	/**
	 * Animates over 300ms from the current padding, not a fixed start, so toggling mid-animation
	 * continues smoothly. The end value is 0 when editing and paddingLeft otherwise.
	 */
	public void setEdit(boolean edit) {
		this.isEdit = edit;
		final int padingFrom = target.getPaddingLeft();
		final int padingTo = edit ? 0 : paddingLeft;
		AnimUtil.animate(300, new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float fraction = (Float) animation.getAnimatedValue();
				int padingOffset = padingTo - padingFrom;
				// Linear interpolation by the animated fraction. For example, going from -68 to 0
				// with a fraction of 0.5 gives -34, and secondTarget gets +34.
				int left = (int) (padingFrom + padingOffset * fraction);
				target.setPadding(left, 0, 0, 0);
				secondTarget.setPadding(-left, 0, 0, 0);
			}
		});
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * One holder per recycled row; it is also the click listener, so clicks act on the Member
	 * bound at the time of the click.
	 */
	class ViewHolder implements View.OnClickListener {

		View layout_portrait;
		ImageView img_portrait;
		TextView txt_change;
		ImageView img_delete;
		TextView txt_name;
		TextView txt_job;
		Member member;

		public void findViews(View convertView) {
			layout_portrait = convertView.findViewById(R.id.layout_portrait);
			img_portrait = (ImageView) convertView.findViewById(R.id.img_portrait);
			txt_change = (TextView) convertView.findViewById(R.id.txt_change);
			img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
			txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			txt_job = (TextView) convertView.findViewById(R.id.txt_job);
		}

		/**
		 * member is stored first because setHeaderImage reads member.head_img.
		 */
		public void setViewsContent(Member member) {
			this.member = member;
			setHeaderImage(member.head_img);
			txt_name.setText(member.name);
			txt_job.setText(member.job);
		}

		private void setHeaderImage(String header_image) {
			// A null or empty path clears the picture and hides the change label.
			if (TextUtils.isEmpty(member.head_img)) {
				img_portrait.setImageDrawable(null);
				txt_change.setVisibility(View.GONE);
			} else {
				BitmapBiz.setImage(img_portrait, member.head_img);
				txt_change.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onClick(View v) {
			// The callbacks act on the member clicked, even if the row is rebound before they run.
			final Member member = this.member;
			switch (v.getId()) {
			case R.id.layout_portrait:
				DialogUtil.showUploadDialog(mContext, true, new PicGetter.PicGetListener() {

					@Override
					public void onPicGet(String path, Bitmap bm) {
						DialogUtil.showUploadProgressDialog(mContext);
						// Two chained calls. The upload returns a server path, which is then saved
						// as the member's head_img. The progress dialog is dismissed and the local
						// member is updated only when the second call succeeds.
						AsyncBiz.upload(path, new HttpVBiz.AsyncCallBack(UploadPath.class) {

							@Override
							public void onSuccessResponse(Response t) {
								// 保存头像地址
								final String header_image = ((UploadPath) t.obj).path;
								AsyncBiz.editTeamUser(member.id, "head_img", header_image, new HttpVBiz.AsyncCallBack() {

									@Override
									public void onSuccessResponse(Response t) {
										DialogUtil.dismissDialog();
										member.head_img = header_image;
										setHeaderImage(member.head_img);
									}
								});
							}
						});
					}
				});
				break;
			case R.id.txt_name:
				InfoEditActivity.gotoInfoEdit(mContext, member.name, "成员名称", new ActivityResult() {

					@Override
					public void onActivityResult(Intent data) {
						String value = getDataString(data);
						// The local name changes only after the server accepts it. A failed call
						// leaves the old value shown.
						AsyncBiz.editTeamUser(member.id, "name", value, new HttpVBiz.AsyncCallBack() {

							@Override
							public void onSuccessResponse(Response t) {
								member.name = value;
								txt_name.setText(member.name);
							}
						});
					}
				});
				break;
			case R.id.img_delete:
				showDelete((ImageView) v, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.dismissDialog();
						DialogUtil.showRequestProgressDialog(mContext);
						// The confirmation dialog is dismissed before the progress dialog is
						// shown. The member is removed from the adapter only on a successful
						// response.
						AsyncBiz.delTeamUser(member.id, new HttpVBiz.AsyncCallBack() {

							@Override
							public void onSuccessResponse(Response t) {
								DialogUtil.dismissDialog();
								TeamMemberAdapter.this.remove(member);
							}
						});
					}
				});
				break;
			case R.id.txt_job:
				InfoEditActivity.gotoInfoEdit(mContext, member.job, "成员职务", new ActivityResult() {

					@Override
					public void onActivityResult(Intent data) {
						String value = getDataString(data);
						AsyncBiz.editTeamUser(member.id, "job", value, new HttpVBiz.AsyncCallBack() {

							@Override
							public void onSuccessResponse(Response t) {
								member.job = value;
								txt_job.setText(member.job);
							}
						});
					}
				});
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Member member = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_team_member, null);
			holder = new ViewHolder();
			holder.findViews(convertView);

			// Listeners are attached once per inflated row. Because the holder reads its member at
			// click time, recycled rows need no rebinding.
			holder.layout_portrait.setOnClickListener(holder);
			holder.img_delete.setOnClickListener(holder);
			holder.txt_name.setOnClickListener(holder);
			holder.txt_job.setOnClickListener(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setViewsContent(member);
		return convertView;
	}

	/**
	 * One RotateAnimation, from 90 to 0 degrees about the icon's centre, is reused both when the
	 * confirmation opens, with the pressed icon, and when it is dismissed, with the normal icon.
	 */
	private void showDelete(final ImageView v, final View.OnClickListener l) {
		final RotateAnimation rotateAnimation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(300);
		v.setImageResource(R.drawable.icon_delete_click);
		v.startAnimation(rotateAnimation);
		DialogUtil.showDelete(v.getContext(), l);
		// Registered after the dialog is shown. It restores the normal icon however the dialog
		// closes.
		DialogUtil.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				v.setImageResource(R.drawable.icon_delete);
				v.startAnimation(rotateAnimation);
			}
		});
	}

}
