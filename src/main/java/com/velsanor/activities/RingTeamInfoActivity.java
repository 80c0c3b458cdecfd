/*
 * loadData fetches the ring named by the "ringId" extra, fills the name, introduction, tags and
 * picture, and keeps the entity in ring. initView wires the action texts, and all of them pass the
 * same ring id on. The member and invite actions depend on that loaded entity: until loadData
 * succeeds they do nothing. Once it has, they fetch the members, rewrite the ring's local
 * GroupMembers rows and open PeopleListActivity with a RingThemesTmp built from ring. The
 * organisation bar is made visible only for type code 4.
 */
package com.velsanor.activities;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.app.activity.DonateBookCreateActivity;
import com.app.activity.OrgActionListActivity;
import com.app.endpoints.ApiEndpoints;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.vo.PersonVO;
import com.app.vo.RingThemeDetailVO;
import com.database.DBConversion;
import com.database.DBHelper;
import com.database.bean.GroupMembers;
import com.database.bean.RingThemesTmp;
import com.google.gson.Gson;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.lib.util.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A ring's page: its name, introduction, tags and picture, as the server keeps them, with the ring's
 * screens: editing it, its members, inviting friends to it and publishing a post in it; an
 * organisation's page also lists its activities and starts a new one.
 */
public class RingTeamInfoActivity extends AppBaseActivity {

    private TextView themeText;
    private TextView introduceText;
    private TextView tagsText;
    private ImageView image;
    /**
     * Null until loadData gets a good reply. openPeople reads it, so the member and invite actions
     * wait on it.
     */
    private RingThemeDetailVO.RingThemeEntity ring;

    /**
     * This one id is what loadData fetches and what every action on the page passes on.
     */
    public static void start(Context context, String ringId) {
        Intent intent = new Intent(context, RingTeamInfoActivity.class);
        intent.putExtra("ringId", ringId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ring_team_info;
    }

    @Override
    protected void initView() {
        themeText = findViewById(R.id.ring_theme_tv);
        introduceText = findViewById(R.id.ring_introduce_tv);
        tagsText = findViewById(R.id.ring_tags_tv);
        image = findViewById(R.id.ring_image_iv);
        // Final so the click listeners can capture it; every action below sends this same id.
        final String ringId = getIntent().getStringExtra("ringId");
        findViewById(R.id.ring_edit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditRingInfoActivity.start(RingTeamInfoActivity.this, ringId);
            }
        });
        findViewById(R.id.ring_publish_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PublishedActivity reads the id under "groupId", not "ringId".
                startActivity(new Intent(RingTeamInfoActivity.this, PublishedActivity.class).putExtra("groupId", ringId));
            }
        });
        findViewById(R.id.ring_org_actions_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrgActionListActivity.start(RingTeamInfoActivity.this, ringId);
            }
        });
        findViewById(R.id.ring_org_create_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DonateBookCreateActivity.start(RingTeamInfoActivity.this, ringId);
            }
        });
        findViewById(R.id.ring_members_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true opens the member list; the invite action below passes false for the friends
                // list.
                openPeople(ringId, true);
            }
        });
        findViewById(R.id.ring_invite_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPeople(ringId, false);
            }
        });
    }

    /**
     * Loads the ring's members and keeps them as its local GroupMembers rows, which the member list
     * reads; then opens that list, or the friends to invite (or share with) less those members.
     */
    private void openPeople(final String ringId, final boolean memberList) {
        // Taps before the ring has loaded, or after a failed load, are ignored without any
        // message.
        if (ring == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("ringId", ringId);
        HttpHelper.postSigned(this, ApiEndpoints.ringThemeMembersUrl, params, new StringCallback() {
            @Override
            public void onResponse(String response) {
                // A reply without "list" is treated as a server error and changes no local rows.
                JSONArray list = JSON.parseObject(response).getJSONArray("list");
                if (list == null) {
                    showToast(getString(R.string.server_is_busy));
                    return;
                }
                List<PersonVO> people = list.toJavaList(PersonVO.class);
                // This ring's old rows are deleted first, so members who have left do not linger
                // and no one is stored twice.
                DBHelper.getInstance().delete(GroupMembers.class, "groupid=?", ringId);
                ArrayList<String> memberIds = new ArrayList<>();
                // memberIds follows the order of the saved rows and goes to the next screen
                // together with them.
                for (GroupMembers member : DBConversion.getInstance().getGroupMembers(people, ringId)) {
                    member.save();
                    memberIds.add(member.getMemberId());
                }
                // Carries the fields the next screen needs, copied from the loaded entity: theme
                // as the group name and personId as the initiator.
                RingThemesTmp tmp = new RingThemesTmp();
                tmp.setGroupId(ringId);
                tmp.setGroupName(ring.getTheme());
                tmp.setInitatorId(ring.getPersonId());
                tmp.setIntroduce(ring.getIntroduce());
                tmp.setPicPath(ring.getImage());
                // memberList chooses the member list (true) or the invite list (false). The
                // picture goes both inside tmp and as its own argument.
                PeopleListActivity.startWithMembers(RingTeamInfoActivity.this, tmp, memberIds, memberList, ring.getImage());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(getString(R.string.server_is_busy));
            }
        });
    }

    @Override
    protected void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ringId", getIntent().getStringExtra("ringId"));
        HttpHelper.postSigned(this, ApiEndpoints.ringThemeInfoUrl, params, new StringCallback() {
            @Override
            public void onResponse(String response) {
                RingThemeDetailVO detail = new Gson().fromJson(response, RingThemeDetailVO.class);
                // A non-zero errcode or a missing ringTheme shows the busy toast, leaves ring
                // unchanged and keeps whatever was shown before.
                if (detail.getErrcode() != 0 || detail.getRingTheme() == null) {
                    showToast(getString(R.string.server_is_busy));
                    return;
                }
                ring = detail.getRingTheme();
                themeText.setText(ring.getTheme());
                introduceText.setText(ring.getIntroduce());
                if (ring.getTags() != null) {
                    // Tags are joined with two spaces, so [history, poetry] shows as "history
                    // poetry". With no tags the view keeps the text from its layout.
                    tagsText.setText(TextUtils.join("  ", ring.getTags()));
                }
                if (ring.getTypeCode() == 4) { // an organisation (MakeRingActivity's isORG): its activities
                    findViewById(R.id.ring_org_bar).setVisibility(View.VISIBLE);
                }
                // With no picture, the image view keeps what the layout gave it.
                if (ring.getImage() != null) {
                    ImageLoader2.displayImage(ring.getImage(), image);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves ring as it was, so the member and invite actions stay
                // inactive if nothing has loaded yet.
                showToast(getString(R.string.server_is_busy));
            }
        });
    }
}
