/*
 * Shows a team's stored profile in three grouped lists and collects the user's changes in a
 * separate Team object, newTeam, while the original team is only updated once the server accepts
 * them. Text fields are edited through InfoEditActivity.EditOnClickListener and the founding date
 * through a date picker, all writing into newTeam. getEditParams turns newTeam into request
 * parameters, and both the title finish button and the back key compare their count with NONE_SIZE
 * to decide between leaving at once and sending one combined edit. The logo works differently: it
 * is uploaded and saved to the server right away, outside that batch.
 */
package com.melrobex.vinser.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.Team;
import com.melrobex.vinser.bean.UploadPath;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.BitmapBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.vinser.util.PicGetter;
import com.melrobex.vinser.util.TextViewUtil;
import com.melrobex.widget.ItemView;
import com.melrobex.widget.ItemsLayout;
import com.quavalia.util.ActivityResult;

import java.util.HashMap;

public class TeamInfoActivity extends BaseActivity {

    /**
     * Team received through the intent; it is displayed, updated after each successful save and
     * handed back as the result.
     */
    private Team team;
    private ItemView nameView, dateView;
    private ItemView weiboView, websiteView, leaderView;
    private ItemView qqView, phoneView, weixinView;
    private ImageView img_logo;

    /**
     * Starts empty and receives each value the user edits in this session; teamEdit merges it into
     * team only after the server accepts the batch.
     */
    private Team newTeam = new Team();

    /**
     * Three groups filled in setViewsContent: logo, name and date; weibo, website and leader; then
     * the leader's qq, phone and weixin.
     */
    private ItemsLayout[] mItemsLayouts = new ItemsLayout[3];
    // token and id are always present in the edit params
    private final int NONE_SIZE = 2;

    /**
     * Runs once a picture has been picked: uploads the file, then saves the returned path as
     * poster_url with a one-field edit, so the logo is stored on the server immediately rather
     * than with the other edits.
     */
    private PicGetter.PicGetListener mPicGetListener = new PicGetter.PicGetListener() {

        @Override
        public void onPicGet(String path, final Bitmap bitmap) {
            DialogUtil.showProgressDialog(_this(), "正在上传LOGO...");
            AsyncBiz.upload(path, new HttpVBiz.AsyncCallBack(UploadPath.class) {

                @Override
                public void onSuccessResponse(Response t) {
                    // newTeam keeps the uploaded path, but getEditParams has no poster_url entry,
                    // so a logo change never counts as a pending edit for the finish or back
                    // checks.
                    newTeam.poster_url = ((UploadPath) t.obj).path;

                    teamEdit("poster_url", newTeam.poster_url, new HttpVBiz.AsyncCallBack() {

                        @Override
                        public void onSuccessResponse(Response t) {
                            // The picked bitmap is shown and team updated only after both the
                            // upload and the edit succeed, so a failure in either step leaves the
                            // old logo on screen.
                            DialogUtil.dismissDialog();
                            img_logo.setImageBitmap(bitmap);
                            team.poster_url = newTeam.poster_url;
                        }
                        
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            // Both failing steps report the same text through onError, together
                            // with the message from the request.
                            String showMsg = "LOGO上传失败，请重新上传";
                            onError(showMsg, strMsg);
                        }

                    });
                }
                
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    String showMsg = "LOGO上传失败，请重新上传";
                    onError(showMsg, strMsg);
                }
                
            });
        }
        
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleScrollContentView(R.layout.activity_team_info, true);

        // These three calls must run in this order, because the item views and img_logo that
        // setViewsListener attaches listeners to are only created in setViewsContent.
        findViews();
        setViewsContent();
        setViewsListener();
    }

    @Override
    protected void findViews() {
        mItemsLayouts[0] = (ItemsLayout) findViewById(R.id.layout_items_0);
        mItemsLayouts[1] = (ItemsLayout) findViewById(R.id.layout_items_1);
        mItemsLayouts[2] = (ItemsLayout) findViewById(R.id.layout_items_2);
    }

    @Override
    protected void setViewsContent() {
        Intent intent = getIntent();
        // team is dereferenced immediately below, so the caller must supply this extra.
        team = intent.getParcelableExtra(IntentUtil.key());

        title_view.setTitleText(R.string.base_info_fill);
        title_view.setUnderLine();

        mItemsLayouts[0].setDriver();
        mItemsLayouts[1].setDriver();
        mItemsLayouts[2].setDriver();

        // The logo row is built by hand because it shows an image instead of text; the upload
        // placeholder stays unless the team already has a poster_url.
        ItemView logoView = new ItemView(this);
        logoView.setLeftText("LOGO");
        img_logo = logoView.setRightImage(R.drawable.img_uplaod);
        if (!TextUtils.isEmpty(team.poster_url)) {
            BitmapBiz.setImage(img_logo, team.poster_url);
        }
        mItemsLayouts[0].addItemView(logoView);

        nameView = mItemsLayouts[0].addArrowItemView("团队名字", TextViewUtil.getBlankStr(team.name));
        dateView = mItemsLayouts[0].addArrowItemView("成立日期", TextViewUtil.getBlankStr(team.establish_date));

        weiboView = mItemsLayouts[1].addArrowItemView("团队微博", TextViewUtil.getBlankStr(team.weibo));
        websiteView = mItemsLayouts[1].addArrowItemView("团队网站", TextViewUtil.getBlankStr(team.website));

        leaderView = mItemsLayouts[1].addArrowItemView("团队负责人", TextViewUtil.getBlankStr(team.leader));

        qqView = mItemsLayouts[2].addArrowItemView("负责人QQ", TextViewUtil.getBlankStr(team.qq));
        phoneView = mItemsLayouts[2].addArrowItemView("负责人手机", TextViewUtil.getBlankStr(team.phone));
        weixinView = mItemsLayouts[2].addArrowItemView("负责人微信", TextViewUtil.getBlankStr(team.weixin));
    }

    @Override
    protected void setViewsListener() {
        title_view.setLeftImg();
        title_view.setRightFinish(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only entries beyond the NONE_SIZE count mean there are edits; with none, the
                // screen closes without any request.
                HashMap<String, Object> params = getEditParams();
                if(params.size() <= NONE_SIZE) {
                    finish();
                    
                } else {
                    teamEdit(params);
                }
            }
        });

        img_logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A picture chosen in this dialog is passed to mPicGetListener, which uploads and
                // saves it at once.
                DialogUtil.showUploadDialog(_this(), true, mPicGetListener);
            }
            
        });

        // Each row is handed to InfoEditActivity.EditOnClickListener together with newTeam and the
        // field key that getEditParams later reads; the constructed objects are not kept here.
        new InfoEditActivity.EditOnClickListener(nameView, newTeam, "name");
        new InfoEditActivity.EditOnClickListener(weiboView, newTeam, "weibo");
        new InfoEditActivity.EditOnClickListener(websiteView, newTeam, "website");
        new InfoEditActivity.EditOnClickListener(leaderView, newTeam, "leader");
        new InfoEditActivity.EditOnClickListener(qqView, newTeam, "qq");
        new InfoEditActivity.EditOnClickListener(phoneView, newTeam, "phone");
        new InfoEditActivity.EditOnClickListener(weixinView, newTeam, "weixin");

        dateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens at the date already picked in this session if there is one,
                // otherwise at the stored establish_date.
                String date = "";
                if(TextUtils.isEmpty(newTeam.establish_date)) {
                    date = team.establish_date;
                    
                } else {
                    date = newTeam.establish_date;
                }
                
                DialogUtil.dateDialogShow(_this(), date, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, hence month + 1; the parts are not
                        // zero-padded, so month index 2 and day 7 give year-3-7.
                        String vauleStr = new StringBuilder().append(year).append("-").append(month + 1).append("-")
                                .append(dayOfMonth).toString();
                        dateView.setRightText(vauleStr);
                        newTeam.establish_date = vauleStr;
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Final so the save listener below can send this same snapshot of the edits.
        final HashMap<String, Object> params = getEditParams();
        if(params.size() <= NONE_SIZE) {
            super.onBackPressed();
            
        } else {
            // The positive listener leaves without saving, while the negative one sends the edits;
            // on success the screen then closes through the callback in teamEdit.
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TeamInfoActivity.super.onBackPressed();
                }
            };
            
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    teamEdit(params);
                }
            };
            
            DialogUtil.showAlert(this, "是否要保存当前编辑的信息？", positiveListener, negativeListener);
        }
    }

    /**
     * Sends a single key and value for team.id with the caller's callback; unlike the batch
     * overload it opens no progress dialog, so the caller shows its own.
     */
    private void teamEdit(String key, String value, HttpVBiz.AsyncCallBack callBack) {
        HashMap<String, Object> params = HttpVBiz.putParam(key, value, true);
        AsyncBiz.teamEdit(team.id, params, callBack);
    }

    /**
     * Sends the batch from getEditParams behind a progress dialog. On success each team field is
     * passed through TextViewUtil.getString together with its newTeam counterpart, then team goes
     * back to the caller through ActivityResult.onFinishResult.
     */
    private void teamEdit(HashMap<String, Object> params) {
        DialogUtil.showRequestProgressDialog(this);
        AsyncBiz.teamEdit(team.id, params, new HttpVBiz.AsyncCallBack() {

            @Override
            public void onSuccessResponse(Response t) {
                DialogUtil.dismissDialog();
                team.name = TextViewUtil.getString(newTeam.name, team.name);
                team.establish_date = TextViewUtil.getString(newTeam.establish_date, team.establish_date);
                team.weibo = TextViewUtil.getString(newTeam.weibo, team.weibo);
                team.website = TextViewUtil.getString(newTeam.website, team.website);
                team.leader = TextViewUtil.getString(newTeam.leader, team.leader);
                team.qq = TextViewUtil.getString(newTeam.qq, team.qq);
                team.phone = TextViewUtil.getString(newTeam.phone, team.phone);
                team.weixin = TextViewUtil.getString(newTeam.weixin, team.weixin);

                ActivityResult.onFinishResult(_this(), team);
            }

        });
    }

    /**
     * Starts from the token map and adds the id plus every editable text field from newTeam;
     * poster_url is left out because the logo is saved separately. Callers only compare the size
     * of the result with NONE_SIZE.
     */
    private HashMap<String, Object> getEditParams() {
        HashMap<String, Object> params = HttpVBiz.putToken();
        HttpVBiz.putParam(params, "id", Integer.valueOf(team.id));
        HttpVBiz.putParam(params, "name", newTeam.name);
        HttpVBiz.putParam(params, "establish_date", newTeam.establish_date);

        HttpVBiz.putParam(params, "weibo", newTeam.weibo);
        HttpVBiz.putParam(params, "website", newTeam.website);

        HttpVBiz.putParam(params, "leader", newTeam.leader);

        HttpVBiz.putParam(params, "qq", newTeam.qq);
        HttpVBiz.putParam(params, "phone", newTeam.phone);
        HttpVBiz.putParam(params, "weixin", newTeam.weixin);

        return params;
    }

}
