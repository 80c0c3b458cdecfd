/*
 * Shows the roll-call name list as a three-page ViewPager of AttendFragment, LateAttendFragment
 * and UnsignedAttendFragment, under three tappable headers with a title, a count and an underline
 * each. A header tap runs onClick, which restyles the headers and moves the pager. A swipe runs
 * onPageSelected, which applies the same styling, so the two paths must stay in step. onCreate
 * reads the list code and teacher flag from the intent before building the views. The list code
 * and the three count TextViews are public static, so other classes can reach them without a
 * reference to this activity.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.WriterException;
import com.velsanor.fragment.AttendFragment;
import com.velsanor.fragment.LateAttendFragment;
import com.velsanor.fragment.UnsignedAttendFragment;
import com.mining.app.zxing.QrCodeEncoder;
import com.jaldatia.R;

/**
 * 点名人员名单
 */
public class DianMingListActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView tvHistoryRecords;
    /**
     * Static, assigned in initViews, so it points at the views of the activity instance created
     * most recently.
     */
    public static TextView tvHistoryCount;
    private TextView tvNowRecords;
    public static TextView tvNowCount;
    private TextView tvMyCollection;
    public static TextView tvCollectionCount;
    private TextView tv_line_one;
    private TextView tv_line_two;
    private TextView tv_line_three;

    /**
     * Read in onCreate from the same extra key that start writes, and used by the top-bar icon and
     * the QR dialog.
     */
    public static String listCode;

    private ViewPager pager;
    private Fragment[] pages;
    /**
     * Index of the selected page, 0 to 2, matching the order of the pages array.
     */
    private int pageNow;
    /**
     * Set only at the end of onClick, so it holds the page chosen by the last header tap; swipes
     * do not update it.
     */
    private int pageYour;
    private boolean isTeacher;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dian_ming_list);
        Intent intent = getIntent();
        // The extra key must match the one used in start, or this reads null.
        listCode = intent.getStringExtra("");
        // Defaults to false when the caller did not pass the flag.
        isTeacher = intent.getBooleanExtra("standard", false);

        initTopBar();
        initViews();
    }

    private void initViews() {
        pager = (ViewPager) this.findViewById(R.id.find_pager_prod);
        // With three pages, a limit of 2 keeps every page within reach of any other, so no
        // fragment is destroyed and rebuilt while swiping.
        pager.setOffscreenPageLimit(2);
        // The array order fixes the mapping: 0 is the first header, 1 the second and 2 the third,
        // in both onClick and onPageSelected.
        pages = new Fragment[]{
                new AttendFragment(),
                new LateAttendFragment(),
                new UnsignedAttendFragment()
        };
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Without this listener, a swipe would change the page but leave the old header
        // highlighted.
        pager.setOnPageChangeListener(this);
        pager.setAdapter(new FragmentPagerAdapter(fragmentManager) {

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Hands back the prebuilt instance for the position instead of creating a new
                // fragment.
                return pages[position];
            }
        });

        RelativeLayout rlHistoryRecords = this.findViewById(R.id.rl_history_record);
        RelativeLayout rlNowRecords = this.findViewById(R.id.rl_now_records);
        RelativeLayout rlMyCollection = this.findViewById(R.id.rl_my_collection);

        tvHistoryRecords = this.findViewById(R.id.tv_history_records);
        tvHistoryCount = this.findViewById(R.id.tv_history_count);
        tvNowRecords = this.findViewById(R.id.tv_now_records);
        tvNowCount = this.findViewById(R.id.tv_now_count);
        tvMyCollection = this.findViewById(R.id.tv_my_collection);
        tvCollectionCount = this.findViewById(R.id.tv_collection_count);

        tv_line_one = this.findViewById(R.id.tv_line_one);
        tv_line_two = this.findViewById(R.id.tv_line_two);
        tv_line_three = this.findViewById(R.id.tv_line_three);
        if (isTeacher) {
            tvNowRecords.setText("");
        } else {
            tvNowRecords.setText("");
        }
        // All three headers share this activity's onClick, which tells them apart by view id.
        rlHistoryRecords.setOnClickListener(this);
        rlNowRecords.setOnClickListener(this);
        rlMyCollection.setOnClickListener(this);
    }

    private void initTopBar() {
        TextView textView = (TextView) this.findViewById(R.id.top_bar_content);
        Button button = (Button) this.findViewById(R.id.top_bar_next);
        textView.setText("点名人员清单");
        // The next button and the QR icon are both hidden, so the icon's click listener only runs
        // if some other code makes it visible.
        button.setVisibility(View.GONE);
        ImageView imageView = (ImageView) this.findViewById(R.id.top_bar_next_iv);
        imageView.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.img_ry_code);
        /*右上角添加二维码*/
        this.findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DianMingListActivity.this.finish();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens CodeActivity for the current list code.
                CodeActivity.start(DianMingListActivity.this, listCode, "");
            }
        });
    }

    // 生成二维码
    private void showQrCodeDialog() {
        // Inflated without a parent because the view goes straight into an AlertDialog.
        LayoutInflater inflater = DianMingListActivity.this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_sign_code, null);
        ImageView imgQr = view.findViewById(R.id.img_barCode);
        try {
            // A null or whitespace-only code skips encoding, and the dialog still opens with an
            // empty image.
            if (listCode != null && listCode.trim().length() > 0) {
                // 根据字符串生成二维码图片并显示在界面上，第二个参数为图片的大小（300*300）
                Bitmap qrCode = QrCodeEncoder.createQrBitmap("" + listCode, 300);
                imgQr.setImageBitmap(qrCode);
            }
        } catch (WriterException e) {
            // On an encoding failure the stack trace is printed and the dialog is shown without an
            // image.
            e.printStackTrace();
        }
        new AlertDialog.Builder(DianMingListActivity.this).setView(view).show();
    }


    @Override
    public void onClick(View v) {
        // Each case greys the other two titles and counts, highlights the tapped one, shows only
        // its underline, then moves the pager. When the page actually changes, ViewPager also
        // calls onPageSelected, which repeats the same styling.
        switch (v.getId()) {
            case R.id.rl_history_record:
                tvNowRecords.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvMyCollection.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvNowCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvCollectionCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color));

                tvHistoryRecords.setTextColor(this.getResources().getColor(R.color.tab_tv_color_true));
                tvHistoryCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color_true));
                tv_line_two.setVisibility(View.INVISIBLE);
                tv_line_one.setVisibility(View.VISIBLE);
                tv_line_three.setVisibility(View.INVISIBLE);

                pageNow = 0;
                pager.setCurrentItem(0);
                break;
            case R.id.rl_now_records:
                tvHistoryRecords.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvMyCollection.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvHistoryCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvCollectionCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color));

                tvNowRecords.setTextColor(this.getResources().getColor(R.color.tab_tv_color_true));
                tvNowCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color_true));
                tv_line_two.setVisibility(View.VISIBLE);
                tv_line_one.setVisibility(View.INVISIBLE);
                tv_line_three.setVisibility(View.INVISIBLE);

                pageNow = 1;
                pager.setCurrentItem(1);

                break;
            case R.id.rl_my_collection:
                tvHistoryRecords.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvNowRecords.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvHistoryCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvNowCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color));

                tvMyCollection.setTextColor(this.getResources().getColor(R.color.tab_tv_color_true));
                tvCollectionCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color_true));
                tv_line_two.setVisibility(View.INVISIBLE);
                tv_line_one.setVisibility(View.INVISIBLE);
                tv_line_three.setVisibility(View.VISIBLE);

                pageNow = 2;

                pager.setCurrentItem(2);
                break;
        }
        int mPage = pageYour;
        int nPage = pageNow;
        // Records this tap's page so that pageYour holds the previous choice on the next tap.
        pageYour = pageNow;
    }

    @Override
    public void onPageSelected(int position) {
        // Driven by the pager, so it restyles the headers and updates pageNow but does not call
        // setCurrentItem again.
        switch (position) {
            case 0:
                tvNowRecords.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvMyCollection.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvNowCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvCollectionCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color));

                tvHistoryRecords.setTextColor(this.getResources().getColor(R.color.tab_tv_color_true));
                tvHistoryCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color_true));
                tv_line_two.setVisibility(View.INVISIBLE);
                tv_line_one.setVisibility(View.VISIBLE);
                tv_line_three.setVisibility(View.INVISIBLE);

                pageNow = 0;

                break;
            case 1:
                tvHistoryRecords.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvMyCollection.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvHistoryCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvCollectionCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color));

                tvNowRecords.setTextColor(this.getResources().getColor(R.color.tab_tv_color_true));
                tvNowCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color_true));
                tv_line_two.setVisibility(View.VISIBLE);
                tv_line_one.setVisibility(View.INVISIBLE);
                tv_line_three.setVisibility(View.INVISIBLE);

                pageNow = 1;

                break;
            case 2:
                tvHistoryRecords.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvNowRecords.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvHistoryCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color));
                tvNowCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color));

                tvMyCollection.setTextColor(this.getResources().getColor(R.color.tab_tv_color_true));
                tvCollectionCount.setTextColor(this.getResources().getColor(R.color.tab_tv_color_true));
                tv_line_two.setVisibility(View.INVISIBLE);
                tv_line_one.setVisibility(View.INVISIBLE);
                tv_line_three.setVisibility(View.VISIBLE);

                pageNow = 2;

                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Writes the same two extras that onCreate reads; for example, passing true for isTeacher sets
     * isTeacher in the new activity.
     */
    public static void start(Context context, String code, boolean isTeacher) {
        Intent intent = new Intent(context, DianMingListActivity.class);
        intent.putExtra("", code);
        intent.putExtra("standard", isTeacher);
        context.startActivity(intent);
    }

}
