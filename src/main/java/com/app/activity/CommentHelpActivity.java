/*
 * Help overlay with a translucent background that closes when its OK text is tapped.
 */
package com.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaldatia.R;

public class CommentHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_help);
        RelativeLayout relHelp = (RelativeLayout) findViewById(R.id.rel_commenthelpdialog);
        // An alpha of 100 out of 255 leaves the background drawable at about 40% opacity.
        relHelp.getBackground().setAlpha(100);

        findViewById(R.id.tv_help_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
