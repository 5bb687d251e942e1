/*
 * Collects a new team member's name, job and optional portrait, then creates the member on the
 * server for the creative_id passed in the intent. Picking a portrait only stores its local path
 * and shows a preview; nothing is uploaded until the title finish button is pressed. At that point
 * both fields are checked, the portrait is uploaded if one was picked, and addTeamUser sends the
 * member, whose success callback returns the filled Member as the result.
 */
package com.melrobex.vinser.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.Member;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.UploadPath;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.vinser.util.PicGetter;
import com.melrobex.vinser.util.TextViewUtil;
import com.quavalia.util.ActivityResult;

public class TeamMemberAddActivity extends BaseActivity {

    /**
     * Read from the int extra under IntentUtil.key(0); -1 when the extra is missing.
     */
    private int creative_id;

    private Member member = new Member();

    private View layout_portrait;
    private ImageView img_portrait;
    private EditText edit_name, edit_job;

    /**
     * Local path of the last picked portrait; a new pick replaces it, and it stays null when none
     * was picked.
     */
    private String uploadPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContentView(R.layout.activity_member_add, true);

        findViews();
        setViewsContent();
        setViewsListener();
    }

    @Override
    protected void findViews() {
        layout_portrait = findViewById(R.id.layout_portrait);
        img_portrait = (ImageView) findViewById(R.id.img_portrait);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_job = (EditText) findViewById(R.id.edit_job);
    }

    @Override
    protected void setViewsContent() {
        Intent intent = getIntent();
        creative_id = intent.getIntExtra(IntentUtil.key(0), -1);

        title_view.setTitleText(R.string.team_menber_add);
        title_view.setUnderLine();
    }

    @Override
    protected void setViewsListener() {
        title_view.setLeftImg();
        title_view.setRightFinish(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String name = edit_name.getText().toString();
                if (!TextViewUtil.isEmpty(name, "名字不能为空！")) {
                    final String job = edit_job.getText().toString();
                    // The job is checked only after the name passes, so each press gives at most
                    // one error text.
                    if (!TextViewUtil.isEmpty(job, "工作不能为空！")) {
                        DialogUtil.showRequestProgressDialog(_this());
                        
                        // Without a portrait, the member is added with a null image url and no
                        // upload is made.
                        if (TextUtils.isEmpty(uploadPath)) {
                            addTeamUser(name, null, job);

                        } else {

                            AsyncBiz.upload(uploadPath, new HttpVBiz.AsyncCallBack(UploadPath.class) {

                                @Override
                                public void onSuccessResponse(Response t) {
                                    // The uploaded path is also stored on member, so the Member
                                    // returned to the caller carries head_img.
                                    member.head_img = ((UploadPath) t.obj).path;
                                    addTeamUser(name, member.head_img, job);
                                }
                            });
                        }
                    }
                }
            }
        });

        layout_portrait.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogUtil.showUploadDialog(_this(), true, new PicGetter.PicGetListener() {

                    @Override
                    public void onPicGet(String path, Bitmap bitmap) {
                        uploadPath = path;
                        img_portrait.setImageBitmap(bitmap);
                    }
                });
            }

        });

    }

    private void addTeamUser(final String name, final String url, final String job) {
        AsyncBiz.addTeamUser(creative_id, name, url, job, new HttpVBiz.AsyncCallBack(Member.class) {

            @Override
            public void onSuccessResponse(Response t) {
                DialogUtil.dismissDialog();

                // Only the id comes from the server's Member; name and job come from the form, and
                // head_img is set only when a portrait was uploaded.
                Member newMember = (Member) t.obj;
                member.id = newMember.id;
                member.name = name;
                member.job = job;

                ActivityResult.onFinishResult(_this(), member);
            }
        });

    }
}
