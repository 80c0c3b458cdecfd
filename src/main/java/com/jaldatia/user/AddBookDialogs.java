/*
 * Builds the Material dialogs used when adding a book. There is a plain message box, a permission
 * prompt that opens the app's system settings, and a two-row chooser whose rows start either a
 * scan screen or a manual-entry screen. showAddBookDialog and showAddBookDialogDk follow the same
 * steps: build an AddBookTypeEntity list, wrap it in the private adapter, show the dialog, then
 * attach the click listener. They differ only in which screens they open and which scan extra they
 * send. Row order matters, because the listener chooses its target by position.
 */
package com.jaldatia.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.ManualAddActivity;
import com.app.activity.ManualAddActivityDk;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mining.app.zxing.MipcaActivityCapture;
import com.mining.app.zxing.MipcaActivityCaptureDk;
import com.jaldatia.R;
import com.jaldatia.entity.AddBookTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 增加书本弹出窗口
 */
public class AddBookDialogs {

    /**
     * Returns the builder without showing it, so callers can add callbacks first. Because of
     * cancelable(false), back presses and outside taps do not close it; only the 确定 button does.
     */
    public static MaterialDialog.Builder createMessageDialog(Context context,
                                                             String message) {
        return new MaterialDialog.Builder(context)
                .content(message)
                .positiveText("确定")
                .cancelable(false);
    }

    public static MaterialDialog.Builder createPermissionDialog(final Activity activity) {
        return createPermissionDialogWithCancel(activity, false);
    }

    /**
     * autoDismiss(false) stops the buttons from closing the dialog by themselves. The positive
     * button opens settings and leaves the dialog up. The negative button closes it only if
     * supportCancel registered a handler below.
     */
    public static MaterialDialog.Builder createPermissionDialogWithCancel(final Activity activity,
                                                                          boolean supportCancel) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .content("拒绝授权相关权限将导致相关功能不可用，是否前往授权？")
                .positiveText("前往授权")
                .cancelable(false)
                .negativeText("取消")
                .negativeColorRes(R.color.colorTextLight)
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        // Opens this app's details page in system settings, where the user can
                        // grant the refused permissions.
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });
        if (supportCancel) {
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });
        }
        return builder;
    }

    /**
     * 弹出增加书本的弹出确认框
     */
    public static void showAddBookDialog(AppCompatActivity activity) {
        // Parallel arrays: index i of each makes row i, so row 0 is scan and row 1 is manual
        // entry. These match the positions tested in the click listener.
        String[] addPopItemEntityStrs = {"扫一扫添加", "手动录入添加"};
        int[] addPopItemIconEntityStrs = {R.mipmap.ic_scan, R.mipmap.ic_edit};

        List<AddBookTypeEntity> addPopItemEntityList = new ArrayList<>();
        for (int i = 0; i < addPopItemEntityStrs.length; i++) {
            AddBookTypeEntity addPopItemEntity = new AddBookTypeEntity();
            addPopItemEntity.setIcon(addPopItemIconEntityStrs[i]);
            addPopItemEntity.setText(addPopItemEntityStrs[i]);
            addPopItemEntityList.add(addPopItemEntity);
        }

        AddBookTypeAdapter addBookTypeAdapter = new AddBookTypeAdapter(R.layout.item_add_book_type,
                addPopItemEntityList);

        // The dialog is shown before the listener is attached. The listener captures this final
        // reference so a row tap can close it, and the null list callback leaves click handling to
        // the adapter.
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .adapter(addBookTypeAdapter, null)
                .show();

        addBookTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //选择了“扫一扫添加”
                if (position == 0) {
                    Intent intent = new Intent(activity, MipcaActivityCapture.class);
                    // The scan screen receives the boolean extra "addoldbook"; the Dk variant
                    // sends "addoldbooknew" instead.
                    intent.putExtra("addoldbook", true);
                    activity.startActivity(intent);
                } else if (position == 1) {//选择了“手动录入添加”
                    Intent intent = new Intent(activity, ManualAddActivity.class);
                    activity.startActivity(intent);
                }

                // Runs after every row tap, so the chooser closes even for a position other than 0
                // or 1, which starts nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    //使用Dk版本页面
    public static void showAddBookDialogDk(AppCompatActivity activity) {
        // Same rows as showAddBookDialog; only the Dk targets and the extra name in the listener
        // differ.
        String[] addPopItemEntityStrs = {"扫一扫添加", "手动录入添加"};
        int[] addPopItemIconEntityStrs = {R.mipmap.ic_scan, R.mipmap.ic_edit};

        List<AddBookTypeEntity> addPopItemEntityList = new ArrayList<>();
        for (int i = 0; i < addPopItemEntityStrs.length; i++) {
            AddBookTypeEntity addPopItemEntity = new AddBookTypeEntity();
            addPopItemEntity.setIcon(addPopItemIconEntityStrs[i]);
            addPopItemEntity.setText(addPopItemEntityStrs[i]);
            addPopItemEntityList.add(addPopItemEntity);
        }

        AddBookTypeAdapter addBookTypeAdapter = new AddBookTypeAdapter(R.layout.item_add_book_type,
                addPopItemEntityList);

        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .adapter(addBookTypeAdapter, null)
                .show();

        addBookTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //选择了“扫一扫添加”
                if (position == 0) {
                    Intent intent = new Intent(activity, MipcaActivityCaptureDk.class);
                    intent.putExtra("addoldbooknew", true);
                    activity.startActivity(intent);
                } else if (position == 1) {//选择了“手动录入添加”
                    Intent intent = new Intent(activity, ManualAddActivityDk.class);
                    activity.startActivity(intent);
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Binds each AddBookTypeEntity into the single TextView of item_add_book_type, with the icon
     * drawn to the left of the text.
     */
    private static class AddBookTypeAdapter extends BaseQuickAdapter<AddBookTypeEntity, BaseViewHolder> {

        public AddBookTypeAdapter(int layoutResId, @Nullable List<AddBookTypeEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AddBookTypeEntity item) {
            // convert only forwards to bindItem, so overriding bindItem changes how a row is
            // bound.
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, AddBookTypeEntity item) {
            TextView addBookTypeTv = (TextView) helper.getView(R.id.add_book_type_tv);
            // Empty text leaves the layout's own text in place instead of clearing it.
            if (!StringUtils.isEmpty(item.getText())) {
                addBookTypeTv.setText(item.getText());
            }

            // An icon of 0 means no drawable. Otherwise the icon fills the left slot at its
            // intrinsic size, with 10 dp converted to pixels as the gap before the text.
            if (item.getIcon() != 0) {
                addBookTypeTv.setCompoundDrawablesWithIntrinsicBounds(helper.itemView.getContext().getResources().getDrawable(item.getIcon()), null, null, null);
                addBookTypeTv.setCompoundDrawablePadding(SizeUtils.dp2px(10));
            }
        }
    }
}
