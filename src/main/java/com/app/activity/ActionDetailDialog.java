/*
 * Dialog-style screen that shows one long text block from ActionDetailActivity under an image
 * picked by its label. start passes the label as "from" and the text as "content"; onCreate reads
 * both, makes the background partly see-through, offsets the scroll view by the image height, and
 * closes when the image is tapped.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.AppUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.velsanor.activities.TableDemoActivity;
import com.jaldatia.R;

public class ActionDetailDialog extends BaseActivity {

    private ActionDetailDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_detail_dialog);
        dialog = this;
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_actiondetail_dialog);
        // Alpha 100 of 255 makes the background partly transparent, so the screen beneath shows
        // through.
        layout.getBackground().setAlpha(100);
        String from = getIntent().getStringExtra("from");
        String content = getIntent().getStringExtra("content");
        ImageView img = findViewById(R.id.img_ac_dialog_close);
        TextView textView = findViewById(R.id.tv_ac_dialog_context);
        ScrollView scrollView = findViewById(R.id.scroll_dialog);
        // measure(0,0) uses unspecified specs, giving the image's natural height before layout.
        img.measure(0,0);
        // The margin value is the image's measured height in dp minus 30, turned back by dpToPx; a
        // 100 dp image gives 70 dp.
        AppUtil.setMargins2(scrollView,0, TableDemoActivity.dpToPx(dialog,(SizeUtils.px2dp(img.getMeasuredHeight()))-30),0,0);
        // "from" must not be null; any label other than the first two, such as the review-team
        // one, gets the third image.
        if (from.equals("活动起由")) {
            img.setImageResource(R.drawable.img_action_qiyou);
        }
        else if (from.equals("奖项设置"))
        {
            img.setImageResource(R.drawable.img_action_jiang);
        }
        else
        {
           img.setImageResource(R.drawable.img_action_pingteam);
        }
        textView.setText(content);


        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }
    public static void start(Context context,String from,String content)
    {
        Intent intent = new Intent(context,ActionDetailDialog.class);
        intent.putExtra("from",from);
        intent.putExtra("content",content);
        context.startActivity(intent);
    }
}
