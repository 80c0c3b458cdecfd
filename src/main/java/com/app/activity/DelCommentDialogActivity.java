/*
 * Collects a reason and deletes one comment reply on the server, then reports back which list
 * position was removed. start passes the reply id and the caller's row position. Two check boxes
 * append preset reasons to the editable reason text, and the delete button requires a non-blank
 * reason before it shows a confirmation dialog. Confirming posts replyId and reason with
 * postAuthenticated. errCode 0 returns RESULT_OK with the position and closes; any other code
 * shows the server's errMsg.
 */
package com.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DelCommentDialogActivity extends BaseActivity {
    private DelCommentDialogActivity activity;
    private String replyId;
    private int position;
    /**
     * Text saved just before the most recent box check; both boxes share it, and unchecking either
     * box restores it.
     */
    private String reason;
    private EditText reasonEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_comment_dialog);

        activity=this;
        replyId=getIntent().getStringExtra("replyId");
        // getInt gives 0 when no position extra was passed.
        position=getIntent().getExtras().getInt("position");

        RelativeLayout relLayout=(RelativeLayout)findViewById(R.id.layout_del_dialog);
        // An alpha of 100 out of 255 makes the dialog background partly see-through over the
        // screen beneath.
        relLayout.getBackground().setAlpha(100);

        initViews();
    }

    private void initViews(){
        reasonEdit=(EditText)findViewById(R.id.edit_liyou);

        CheckBox checkBox1=(CheckBox)findViewById(R.id.check_1);
        CheckBox checkBox2=(CheckBox)findViewById(R.id.check_2);
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String checkReason="";
                // Example: the text reads "too long" and the box is checked, so reason becomes
                // "too long" and the text "too long" plus the preset spam-post label; unchecking
                // sets the text back to "too long". Because reason is shared, unchecking restores
                // the text saved by whichever box was checked last.
                if (isChecked){
                    reason=reasonEdit.getText().toString();
                    checkReason="灌水贴";
                }

                reasonEdit.setText(reason+checkReason);
            }
        });

        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String checkReason="";
                if (isChecked){
                    reason=reasonEdit.getText().toString();
                    // Works like the first box, with the rule-breaking-post label.
                    checkReason="违规贴";
                }

                reasonEdit.setText(reason+checkReason);
            }
        });

        findViewById(R.id.tv_del_comment_liyou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text counts as no reason, and the toast asks the user to pick or
                // type one.
                if (!DataUtil.isEmpty(reasonEdit.getText().toString().trim())){
                    showDeleteDialog();
                }else{
                    ToastUtil.showShort(activity,"请选择或输入删除理由");
                }
            }
        });

        findViewById(R.id.img_comment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
    }

    private void showDeleteDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setMessage("您确定要删除该条评论吗?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                       // Sends the reason text as it stands at confirm time, untrimmed, with the
                       // id and position taken from the Intent.
                       deleteComment(replyId,reasonEdit.getText().toString(),position);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();

        builder.create();
    }

    private void deleteComment(String noteReplyId,String reason,final int position){
        HashMap<String,String> params=new HashMap<>();
        params.put("replyId",noteReplyId);
        params.put("reason",reason);
        String url= "http://service.example/userCenter/API/v3/ringTheme/delRingThemeNoteReplyByReplyId.do?";
        HttpHelper.postAuthenticated(activity, url, params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse(((String) response));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows a server-busy toast and keeps this screen open, so the
                // user can retry.
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String responseData) {
                try {
                    // Both errCode and errMsg must be present; a missing key or a non-JSON body
                    // throws JSONException, which is only printed, so the user sees no message.
                    JSONObject object = new JSONObject(responseData);
                    int errCode = object.getInt("errCode");
                    String errMsg = object.getString("errMsg");
                    if (errCode ==0) {
                        Intent intent=new Intent();
                        // The caller gets back the position it passed in, so it can drop that row.
                        intent.putExtra("position",position);
                        setResult(RESULT_OK,intent);
                        ToastUtil.showShort(activity, "删除成功");
                        activity.finish();
                    }else{
                        ToastUtil.showShort(activity, errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The caller receives RESULT_OK with the position only after a successful delete; closing
     * through the close icon sets no result.
     */
    public static void start(Activity activity,String noteReplyId,int position,int requestCode){
        Intent intent=new Intent(activity,DelCommentDialogActivity.class);
        intent.putExtra("replyId",noteReplyId);
        intent.putExtra("position",position);
        activity.startActivityForResult(intent,requestCode);
    }
}
