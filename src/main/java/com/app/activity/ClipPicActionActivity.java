/*
 * Started for a result with a picture path, a round flag and a JPEG quality. It decodes the file,
 * shows it above a confirm button, and on click writes a new file under AppPaths.imageDir and
 * returns its absolute path. A failure to decode or to write finishes without setting a result, so
 * the caller gets RESULT_CANCELED.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Clips a picture for a screen that asked for one: shows it, and on "确定" writes the clipped copy
 * (the centre square for a round head picture, else the whole picture) as a JPEG of the given
 * quality and hands its path back as "cut_pic".
 */
public class ClipPicActionActivity extends Activity {

    public static void start(Activity activity, String picPath, int requestCode, boolean round, int quality) {
        Intent intent = new Intent(activity, ClipPicActionActivity.class);
        intent.putExtra("picPath", picPath);
        intent.putExtra("round", round);
        intent.putExtra("quality", quality);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or undecodable file decodes to null, and the screen closes at once.
        final Bitmap picture = BitmapFactory.decodeFile(getIntent().getStringExtra("picPath"));
        if (picture == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(picture);
        // Height 0 with weight 1 gives the image all the space the button does not need.
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button okButton = new Button(this);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip(picture);
            }
        });
        layout.addView(okButton);
        setContentView(layout);
    }

    private void clip(Bitmap picture) {
        Bitmap clipped = picture;
        if (getIntent().getBooleanExtra("round", false)) {
            // Takes the largest centred square: for a 400 by 300 picture, side is 300 and the
            // square starts at x 50, y 0.
            int side = Math.min(picture.getWidth(), picture.getHeight());
            clipped = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        }
        File dir = new File(AppPaths.imageDir);
        // If the folder cannot be made, the FileOutputStream throws and the catch below finishes
        // the screen.
        dir.mkdirs();
        // The timestamp in the name gives each clip its own file.
        File out = new File(dir, "cut_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Quality defaults to 100 when the extra is absent, though start always passes one.
            clipped.compress(Bitmap.CompressFormat.JPEG, getIntent().getIntExtra("quality", 100), stream);
        } catch (IOException e) {
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("cut_pic", out.getAbsolutePath()));
        finish();
    }
}
