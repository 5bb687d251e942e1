/*
 * Lists a team's members, which arrive in the intent together with creative_id, and lets the user
 * switch the adapter into an edit mode and add new members. The add button sits in a list footer
 * and opens TeamMemberAddActivity, and a returned Member is appended to the adapter. Whatever the
 * adapter holds when the screen closes is handed back to the caller under the "members" extra.
 */
package com.melrobex.vinser.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.adapter.TeamMemberAdapter;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.Member;
import com.melrobex.vinser.util.IntentUtil;
import com.quavalia.util.ActivityResult;
import com.quavalia.widget.util.Density;

import java.util.ArrayList;

public class TeamMembersActivity extends BaseActivity {

    private ListView mListView;
    private TeamMemberAdapter mAdapter;
    /**
     * Taken from the int extra under IntentUtil.key(0), defaulting to 0, and passed on when a
     * member is added.
     */
    private int creative_id;

    private Button btn_add;
    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContentView(R.layout.activity_list);
        setBackGround(R.color.white);

        findViews();
        setViewsContent();
        setViewsListener();
    }

    /**
     * Created in newAddButton and also handed to the adapter through setTarget.
     */
    private LinearLayout footerLayout;

    @Override
    protected void findViews() {
        mListView = (ListView) findViewById(R.id.list);

        // The footer is attached here, before setViewsContent sets the adapter, which older
        // ListView versions require for footer views.
        newAddButton();
    }

    @Override
    protected void setViewsContent() {
        Intent intent = getIntent();
        creative_id = intent.getIntExtra(IntentUtil.key(0), 0);
        ArrayList<Member> members = intent.getParcelableArrayListExtra(IntentUtil.key(1));

        title_view.setTitleText(R.string.team_menbers);
        title_view.setUnderLine();

        mAdapter = new TeamMemberAdapter(this, members);
        mAdapter.setTarget(mListView, footerLayout);

        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setViewsListener() {
        title_view.setLeftImg();
        txt_title = title_view.setRightEdit(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAdapter.setEdit(!mAdapter.isEdit());
                // The right-hand title text follows the mode: finish while editing, edit
                // otherwise.
                txt_title.setText(mAdapter.isEdit() ? R.string.finish : R.string.edit);
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // creative_id goes along to TeamMemberAddActivity, which reads its own creative_id
                // from the int extra under IntentUtil.key(0).
                IntentUtil.gotoActivityForResult(_this(), TeamMemberAddActivity.class, new ActivityResult() {

                    @Override
                    public void onActivityResult(Intent data) {
                        Member member = (Member) getDataParcelable(data);
                        mAdapter.add(member);
                    }
                }, creative_id);
            }
        });
    }

    @Override
    public void finish() {
        ArrayList<Member> members = mAdapter.getList();
        Intent data = new Intent();
        data.putExtra("members", members);
        setResult(RESULT_OK, data);
        super.finish();
    }

    private void newAddButton() {
        btn_add = new Button(this);
        btn_add.setTextColor(Color.WHITE);
        btn_add.setTextSize(18);
        btn_add.setText("添加团队成员");
        btn_add.setGravity(Gravity.CENTER);
        btn_add.setBackgroundResource(R.drawable.btn_pink_selector);

        footerLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10 dp is converted to pixels and used as the margin on all four sides of the button
        // inside the footer.
        final int margin = Density.dp2Px(10);
        lp.setMargins(margin, margin, margin, margin);
        footerLayout.addView(btn_add, lp);
        mListView.addFooterView(footerLayout);
    }
}
