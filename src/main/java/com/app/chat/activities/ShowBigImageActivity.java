/*
 * Shows one image full-screen in a zoomable PhotoView. The static start method puts the path into
 * the "imgPath" extra, and onCreate reads it back and hands it to ImageLoader2.
 */
package com.app.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.jaldatia.lib.util.ImageLoader2;
import uk.co.senab.photoview.PhotoView;
import com.jaldatia.R;

public class ShowBigImageActivity extends BaseActivity {
    private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);

        photoView = (PhotoView) findViewById(R.id.show_big_image_image);

        String imgPath = getIntent().getExtras().getString("imgPath");
        // A missing path is replaced with an empty string, so ImageLoader2 always gets a non-null
        // value.
        if (imgPath == null) {
            imgPath = "";
        }
        ImageLoader2.displayImage(imgPath, photoView);
    }

    /**
     * The extra key here must match the "imgPath" key that onCreate reads.
     */
    public static void start(Context context, String imgPath) {
        Intent starter = new Intent(context, ShowBigImageActivity.class);
        starter.putExtra("imgPath", imgPath);
        context.startActivity(starter);
    }
}
