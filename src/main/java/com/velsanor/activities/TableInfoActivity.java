/*
 * Shows one timetable lesson and starts a roll call for it. The lesson arrives as a serialized
 * MyTableInfo.DataEntity under the "tableinfo" extra, which start() sets and onCreate reads back.
 * The roll-call button reads a draft kept as JSON in AppUtil.userName to choose the roll call's
 * title. Each onCreate overwrites the static instance field with the newest page.
 */
package com.velsanor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.AppUtil;
import com.app.activity.BaseActivity;
import com.app.activity.DianMingFirstActivity;
import com.app.tools.util.DataUtil;
import com.database.bean.IsKebiao;
import com.database.bean.MyTableInfo;
import com.google.gson.Gson;
import com.jaldatia.R;

/**
 * 课程详情：课表中点开的一节课，可由此发起这节课的点名。发布点名后由PeiZhiActivity关闭。
 */
public class TableInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the page created last. Nothing in this class resets it.
     */
    public static TableInfoActivity instance;
    private MyTableInfo.DataEntity tableInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_info);
        instance = this;
        // Needs the extra that start() puts in. Without it, tableInfo is null and the setText
        // calls below throw.
        tableInfo = (MyTableInfo.DataEntity) getIntent().getSerializableExtra("tableinfo");
        initTopBar();
        ((TextView) findViewById(R.id.tv_info_course)).setText(tableInfo.getCourseName());
        ((TextView) findViewById(R.id.tv_info_time)).setText("第" + tableInfo.getPart() + "节 " + tableInfo.getCourseTime());
        ((TextView) findViewById(R.id.tv_info_addr)).setText(tableInfo.getAddr());
        ((TextView) findViewById(R.id.tv_info_teacher)).setText(tableInfo.getTeacherName());
        ((TextView) findViewById(R.id.tv_info_class)).setText(tableInfo.getSchoolClass());
        findViewById(R.id.tv_info_dianming).setOnClickListener(this);
    }

    private void initTopBar() {
        TextView title = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        title.setText("课程详情");
        next.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A roll call being configured saved its choices as a draft before the timetable opened;
        // its type is kept, otherwise a course roll call is started for this class.
        String title = "课程";
        // An empty draft string skips parsing entirely. A non-empty one must be IsKebiao JSON, and
        // if its title is empty the default 课程 is kept.
        if (!DataUtil.isEmpty(AppUtil.userName)) {
            IsKebiao draft = new Gson().fromJson(AppUtil.userName, IsKebiao.class);
            if (!DataUtil.isEmpty(draft.getTitle())) {
                title = draft.getTitle();
            }
        }
        // Started for a result with request code 1, passing the lesson and the chosen title.
        DianMingFirstActivity.startForResult(this, 1, tableInfo, null, title, false);
    }

    public static void start(Context context, MyTableInfo.DataEntity tableInfo) {
        Intent intent = new Intent(context, TableInfoActivity.class);
        // The entity travels as a Serializable extra, and onCreate reads it back under the same
        // key.
        intent.putExtra("tableinfo", tableInfo);
        context.startActivity(intent);
    }
}
