/*
 * Shows the app's download address as a QR code and lets the user send it as plain text. initData
 * asks PersonalInfoPresenter for the system version, and the presenter answers through the View2
 * callbacks. showUpgradeInfo stores the address in downloadUrl and then draws the code from it.
 * The share button reads that same field, so a tap does nothing until the answer has arrived.
 */
package com.velsanor.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.WriterException;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.contract.PersonalInfoContract;
import com.jaldatia.entity.AppUpgradeInfoEntity;
import com.jaldatia.entity.PersonalInfoEntity;
import com.jaldatia.presenter.PersonalInfoPresenter;
import com.mining.app.zxing.QrCodeEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Share the app: the download address of the current version, from the same version query as the
 * Me tab, as a QR code to scan and as a link to send through any app that shares text.
 */
@Route(path = "/activity/ShareAPPActivity")
public class ShareAPPActivity extends AppBaseActivity implements PersonalInfoContract.View2 {
    private ImageView codeImage;
    /**
     * Null until showUpgradeInfo runs. Taps on the share button before the version answer arrives
     * are ignored because of this.
     */
    private String downloadUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_app;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.top_bar_content)).setText("分享应用");
        findViewById(R.id.top_bar_next).setVisibility(View.GONE);
        codeImage = (ImageView) findViewById(R.id.img_share_code);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_share_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, downloadUrl);
                    // createChooser makes the system show its app picker every time, instead of a
                    // remembered default app.
                    startActivity(Intent.createChooser(intent, "分享应用"));
                }
            }
        });
    }

    @Override
    protected void initData() {
        // 16 is only the map's starting capacity, not a limit on the number of entries.
        Map<String, String> params = new HashMap<>(16);
        params.put("terminal", "02");
        params.put("schoolCode", "public");
        new PersonalInfoPresenter(this).loadSysVersion(params);
    }

    @Override
    public void showUpgradeInfo(AppUpgradeInfoEntity upgradeInfo) {
        // The address is stored before encoding, so the link can still be shared even if the QR
        // code fails to build.
        downloadUrl = upgradeInfo.getDownloadUrl();
        try {
            // On a WriterException the image keeps whatever it showed before, and the error text
            // is shown as a message.
            codeImage.setImageBitmap(QrCodeEncoder.createQrBitmap(downloadUrl, 300));
        } catch (WriterException e) {
            showMessage(e.getMessage());
        }
    }

    /**
     * Required by View2, but the personal info answer has no use on this page and is ignored.
     */
    @Override
    public void showPersonalInfo(PersonalInfoEntity result) {
    }
}
