/*
 * Runs a shake-to-discover screen. The shake detector calls onShake, which plays a split-image
 * animation, vibrates and plays a sound if the SPHelper flags allow, and unregisters the detector.
 * When the lower half's animation ends, the progress row appears, and one second later a request
 * asks the server for a book. A parsed reply fills the book card, keeps its ISBN for the card's
 * click, and re-registers the detector two seconds later unless the activity has been destroyed.
 * Sounds are loaded on a background thread into a lock-guarded id map that playSound reads.
 */
package com.library.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.QYApplication;
import com.app.activity.BaseActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.BookPoolVO;
import com.app.vo.ShakeBookVo;
import com.database.SPHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.library.ShakeDetector;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldatia.R;

import java.io.IOException;

import org.apache.http.Header;

public class ShakeBookActivity extends BaseActivity implements ShakeDetector.ShakeListener {

    /**
     * Obtained in onCreate. vibrate starts a pattern on it, and a successful reply cancels it.
     */
    Vibrator vibrator;
    /**
     * Created in initViews. onShake, onPause and onRestart use it without a null check, relying on
     * onCreate having run first.
     */
    ShakeDetector shakeManager = null;

    private LinearLayout imageDown;
    private RelativeLayout imageUp;
    private TextView authorView;
    private TextView bookNameView;
    private ImageView bookImage;
    private LinearLayout progressLayout;
    private LinearLayout bookContainer;
    private Button countButton;

    /**
     * Set to false in onCreate. When true, the count button is shown again after the animation
     * ends.
     */
    private boolean matched;
    /**
     * ISBN of the last matched book, passed to BookDetailsActivity when the card is tapped. It
     * stays null until a reply has been parsed.
     */
    private String isbn;

    public static int shakeCount;


    private BookPoolVO book;

    @SuppressLint("UseSparseArrays")
    private SparseArray<Integer> soundIds;
    private SoundPool soundPool;
    /**
     * Set in onDestroy so the delayed re-registration in requestShake does not restart the
     * detector for a finished screen.
     */
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_books);
        matched = false;
        soundIds = new SparseArray<>();
        QYApplication.emptyText = "摇书";
        vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Loading starts before any shake can arrive but finishes asynchronously, so playSound
        // skips keys that are not loaded yet.
        loadSounds();
        initTopBar();
        initViews();
    }

    private void initTopBar() {
        TextView content = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        next.setText("设置");
        content.setText("摇书");
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShakeBookSettingActivity.start(ShakeBookActivity.this);
            }
        });
    }

    private void initViews() {
        imageUp = (RelativeLayout) findViewById(R.id.shake_book_img_up);
        imageDown = (LinearLayout) findViewById(R.id.shake_book_img_down);
        progressLayout = (LinearLayout) findViewById(R.id.shake_book_progressBar_ll);
        authorView = (TextView) findViewById(R.id.shake_book_author);
        bookImage = (ImageView) findViewById(R.id.shake_book_book_img);
        bookNameView = (TextView) findViewById(R.id.shake_book_name);
        countButton = (Button) findViewById(R.id.shake_book_count);
        bookContainer = (LinearLayout) findViewById(R.id.shake_book_bookContainer);
        shakeManager = new ShakeDetector(this);
        shakeManager.setOnShakeListener(this);
        bookContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDetailsActivity.launch(ShakeBookActivity.this,isbn);
            }
        });
        countButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }

    public static void start(Context c) {
        c.startActivity(new Intent(c, ShakeBookActivity.class));
    }

    /**
     * Both halves move apart by half their own height over 800 ms, then from 1000 ms move back
     * over 500 ms. The two translations in each set add up, so each half ends where it started:
     * the upper half, for example, goes from 0 to -0.5 of its height and returns to 0 at 1500 ms.
     */
    public void playAnimation() {
        // 上面
        AnimationSet animationSetUp = new AnimationSet(true);

        TranslateAnimation translateAnimationUp1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -0.5f); // 设置起始和结束的属性

        translateAnimationUp1.setDuration(800); // 设置动画时间为800ms
        TranslateAnimation translateAnimationUp2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.5f); // 设置起始和结束的属性

        translateAnimationUp2.setDuration(500); // 设置动画时间为500ms

        translateAnimationUp2.setStartOffset(1000);// 动画启动延迟
        animationSetUp.addAnimation(translateAnimationUp1);
        animationSetUp.addAnimation(translateAnimationUp2);

        imageUp.startAnimation(animationSetUp);
        // 下面图片的动画
        AnimationSet animationSetDown = new AnimationSet(true);
        TranslateAnimation translateAnimationDown1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.5f); // 设置起始和结束的属性

        translateAnimationDown1.setDuration(800); // 设置动画时间为800ms

        TranslateAnimation translateAnimationDown2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -0.5f); // 设置起始和结束的属性

        translateAnimationDown2.setDuration(500); // 设置动画时间为500ms

        translateAnimationDown2.setStartOffset(1000);// 动画启动延迟
        animationSetDown.addAnimation(translateAnimationDown1);
        animationSetDown.addAnimation(translateAnimationDown2);
        // Only the lower set carries the listener; both sets share the same timing, so its end
        // marks the end of the whole animation.
        animationSetDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Clears the previous result while the halves are open.
                progressLayout.setVisibility(View.GONE);
                bookContainer.setVisibility(View.GONE);
                countButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressLayout.setVisibility(View.VISIBLE);
                if (matched) countButton.setVisibility(View.VISIBLE);
                // Waits another second after the animation, so the request goes out about 2.5 s
                // after the shake (1500 ms of animation plus 1000 ms).
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestShake();
                    }
                }, 1000);
            }

        });
        imageDown.startAnimation(animationSetDown);

    }

    public void vibrate() {
        // Android reads the array as alternating off and on times: wait 500 ms, buzz 200 ms, pause
        // 500 ms, buzz 200 ms. A repeat index of -1 plays the pattern once.
        long[] pattern = {500, 200, 500, 200};
        vibrator.vibrate(pattern, -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the screen finished for any pending re-register runnable before the detector is
        // unregistered.
        destroyed = true;
        if (shakeManager != null) {
            shakeManager.unregister();
        }
    }

    @Override
    public void onShake() {
        playAnimation();
        if (SPHelper.getShakeBookVibratorFlag())
            vibrate();
        if (SPHelper.getShakeBookVoiceFlag())
            playSound(0, 1.2f);
        // Unregistered here and registered again in requestShake after a parsed reply, or in
        // onRestart.
        shakeManager.unregister();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onRestart is the counterpart here, and it runs only after the activity has been stopped.
        shakeManager.unregister();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        shakeManager.register();
    }

    private void requestShake() {
        Log.e("摇书：", "http://203.0.113.10:9001/LibDataApp/findByShake");
        HttpUtil.post("http://203.0.113.10:9001/LibDataApp/findByShake", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The match sound plays for any non-null reply, before it is known whether the
                // body parses.
                if (response != null) {
                    if (SPHelper.getShakeBookVoiceFlag())
                        playSound(1, 1);
                    ShakeBookVo book;
                    try {
                        // A reply that is not valid JSON leaves book null. The card is still made
                        // visible below but keeps its previous contents.
                        book = new Gson().fromJson(response.toString().trim(), ShakeBookVo.class);
                    } catch (JsonParseException e) {
                        book = null;
                    }
                    progressLayout.setVisibility(View.GONE);
                    bookContainer.setVisibility(View.VISIBLE);
                    if (book != null) {
                        // The cover loads only when the reply carries cover data; title and author
                        // are set regardless.
                        if (book.getBook().getIsbnCover() != null) {
                            ImageLoader2.display(book.getBook().getIsbnCover().getCoverUrl(), bookImage, ImageLoader2.DEFAULT_OPTIONS);
                        }
                        bookNameView.setText(book.getBook().getmTitle());
                        authorView.setText(book.getBook().getmAuthor());
                        // Stops a vibration pattern that may still be running from the shake.
                        vibrator.cancel();
                        isbn = book.getBook().getmIsbn();
                        Handler handler = new Handler();
                        // Re-enables shaking after two seconds so the user sees the result first.
                        // The destroyed check covers a screen closed during the wait.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed) shakeManager.register();
                            }
                        }, 2000);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable
                    throwable) {
                // The card stays hidden, as it has been since the animation started, and only a
                // short encouragement toast is shown.
                progressLayout.setVisibility(View.GONE);
                ToastUtil.showShort(ShakeBookActivity.this, "再接再厉！");
            }
        });
    }

    private void loadSounds() {
        // Allows up to 2 simultaneous streams, played on the system audio stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        // Loading runs off the UI thread. Both loads share one try block, so an IOException on the
        // first file also skips the second.
        new Thread() {
            @Override
            public void run() {
                try {
                    int shakeId = soundPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1);
                    synchronized (soundIds) {
                        soundIds.put(0, shakeId);
                    }
                    int matchId = soundPool.load(getAssets().openFd("sound/shake_match.mp3"), 1);
                    synchronized (soundIds) {
                        soundIds.put(1, matchId);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * key selects the sound (0 shake, 1 match) and rate sets its playback speed; 1.2, for example,
     * plays the shake sound 20% faster. Playback uses full volume on both channels, priority 0 and
     * no loop. A key not yet in the map plays nothing.
     */
    private void playSound(int key, float rate) {
        Integer id;
        synchronized (soundIds) {
            id = soundIds.get(key);
        }
        if (id != null) soundPool.play(id, 1, 1, 0, 0, rate);
    }

}
