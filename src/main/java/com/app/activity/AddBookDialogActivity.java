/*
 * Shows a menu with a semi-transparent backdrop that offers two ways to add a book: scanning,
 * which opens MipcaActivityCapture with the addoldbook flag, or manual entry through
 * ManualAddActivity. Each of the three choices, close included, finishes this screen.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mining.app.zxing.MipcaActivityCapture;
import com.jaldatia.R;

@Deprecated
public class AddBookDialogActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_book_dialog);
        ((RelativeLayout) findViewById(R.id.rel_addbookdialog)).getBackground().setAlpha(100);
        findViewById(R.id.rel_book_sacn).setOnClickListener(this);
        findViewById(R.id.rel_book_shuodong).setOnClickListener(this);
        findViewById(R.id.img_dia_colse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_book_sacn:
                //扫描
                Intent intent = new Intent(this, MipcaActivityCapture.class);
                intent.putExtra("addoldbook", true);
                startActivity(intent);
                finish();
                break;
            case R.id.rel_book_shuodong:
                //手动输入添加
                startActivity(new Intent(AddBookDialogActivity.this, ManualAddActivity.class));
                finish();
                break;
            case R.id.img_dia_colse:
                finish();
                break;
            default:
                break;
        }
    }

}
