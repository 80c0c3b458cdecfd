/*
 * Lets the user complete a book's title, author and publisher, choose a collection type and a
 * textbook flag, and send the edit to the server. onCreate reads the book entry that start put
 * under the "ListEntity" extra, builds the views and pre-fills the fields from that entry. Two
 * radio-group listeners keep collectionType and textbook in step with the user's selection. The
 * save button shows the spinner and validates the input. submitBook then posts the fields and the
 * book id, and on errcode 0 it broadcasts "myoldbook" and closes the screen.
 */
package com.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.dialog.DialogHelper;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.database.bean.OldBookList;
import com.emoji.util.EmojiconEditText;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectBookActivity extends BaseActivity {
    private PerfectBookActivity activity;
    private OldBookList.ListEntity bookEntity;
    private TextView isbnText;
    private EditText titleEdit;
    private EditText authorEdit;
    private EditText publisherEdit;
    private RadioButton privateRadio;
    private RadioButton libraryRadio;
    private RadioButton yesRadio;
    private RadioButton noRadio;
    /**
     * Holds the value that the first radio group's listener sets: "02" for the "私有" label and "01"
     * for "馆藏". It starts as "02", so that value is sent if the user never touches the group.
     */
    private String collectionType = "02";
    private boolean textbook = false;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_book);
        activity = this;

        progressDialog = DialogHelper.createSpinnerDialog(activity, "创建中···", false);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The screen needs this entry to be present. fillBookInfo and submitBook both dereference
        // it without a null check, so the screen expects to be opened through start with a
        // non-null entity.
        bookEntity= (OldBookList.ListEntity) getIntent().getSerializableExtra("ListEntity");
        initTopBar();
        initViews();
        fillBookInfo();
    }

    private void initViews() {
        isbnText = (TextView) findViewById(R.id.tv_book_perfect_isbn);
        titleEdit = (EditText) findViewById(R.id.edt_book_name);
        authorEdit = (EditText) findViewById(R.id.edt_book_author);
        publisherEdit = (EditText) findViewById(R.id.edt_book_public);
        EmojiconEditText markerEdit = (EmojiconEditText) findViewById(R.id.ed_marker);

        RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        RadioGroup radiogroup2 = (RadioGroup) findViewById(R.id.radiogroup2);
        privateRadio = (RadioButton) findViewById(R.id.radio_privote);
        libraryRadio = (RadioButton) findViewById(R.id.radio_ollection);
        yesRadio = (RadioButton) findViewById(R.id.radio_true);
        noRadio = (RadioButton) findViewById(R.id.radio_false);

        // This runs before radiogroup2's listener is attached, so no callback fires here. textbook
        // is already false, which matches the checked "no" button.
        noRadio.setChecked(true);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //获取变更后的选中项的ID
                int radioButtonId = group.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) activity.findViewById(radioButtonId);

                // The collection code is chosen by comparing the button's label text, not its id.
                // If a label changes in the layout, neither branch matches and collectionType
                // keeps its previous value.
                if(rb.getText().toString().equals("私有")){
                    collectionType="02";
                }else if(rb.getText().toString().equals("馆藏")){
                    collectionType="01";
                }
            }
        });


        radiogroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //获取变更后的选中项的ID
                int radioButtonId = group.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) activity.findViewById(radioButtonId);

                if(rb.getText().toString().equals("是")){
                    textbook=true;
                }else if(rb.getText().toString().equals("否")){
                    textbook=false;
                }
            }
        });


        findViewById(R.id.tv_book_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown before validation runs. validateInput dismisses it on each
                // failing check. On success it stays up until a response callback dismisses it.
                progressDialog.show();
                if (validateInput()) {
                    submitBook();
                }
            }
        });


    }

    /**
     * Checks the title, then the author, then the publisher, and stops at the first blank one with
     * a single toast. Text made only of whitespace counts as blank because it is trimmed first.
     */
    private boolean validateInput() {
        if (DataUtil.isEmpty(titleEdit.getText().toString().trim())) {
            progressDialog.dismiss();
            ToastUtil.showShort(activity, "请输入书名");
            return false;
        }
        if (DataUtil.isEmpty(authorEdit.getText().toString().trim())) {
            progressDialog.dismiss();
            ToastUtil.showShort(activity, "请输入作者");
            return false;
        }
        if (DataUtil.isEmpty(publisherEdit.getText().toString().trim())) {
            progressDialog.dismiss();
            ToastUtil.showShort(activity, "请输入出版社");
            return false;
        }
        return true;
    }

    /**
     * Only non-empty values from the entry overwrite the views, so empty ones leave the layout's
     * defaults in place. The ISBN is shown for display only; submitBook never sends it.
     */
    private void fillBookInfo() {
        if(!DataUtil.isEmpty(bookEntity.getISBN())){
            isbnText.setText("ISBN："+bookEntity.getISBN());
        }
        if(!DataUtil.isEmpty(bookEntity.getTitle())){
            titleEdit.setText(bookEntity.getTitle());
        }
        if(!DataUtil.isEmpty(bookEntity.getAuthors())){
            authorEdit.setText(bookEntity.getAuthors());
        }
        if(!DataUtil.isEmpty(bookEntity.getPublishing())){
            publisherEdit.setText(bookEntity.getPublishing());
        }
    }

    private void initTopBar() {
        TextView mTitleTextView = (TextView) findViewById(R.id.top_bar_content);
        Button next= (Button) findViewById(R.id.top_bar_next);
        mTitleTextView.setText("完善资料");
        next.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submitBook() {
        final Map<String, Object> temp = new HashMap<>();
        // The values are sent untrimmed. The trim in validateInput only tests whether a field is
        // blank; it does not change what is stored.
        temp.put("title", titleEdit.getText().toString());
        temp.put("author", authorEdit.getText().toString());
        temp.put("publishing", publisherEdit.getText().toString());
        temp.put("collectionType", collectionType);
        temp.put("textbook", textbook);
        temp.put("id", bookEntity.getBookId());
        List<Map<String, Object>> temps=new ArrayList<>();
        temps.add(temp);
        Gson gson =new Gson();
        String json=gson.toJson(temps).toString();
        // Gson serialises a one-element list such as [{"title":"A","id":7}]. Cutting off the first
        // and last characters removes the array brackets and leaves {"title":"A","id":7} as
        // bizParms. The key order follows the HashMap, so it is not fixed.
        String bizParms= json.substring(1,json.length()-1);
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms",bizParms);
        HttpHelper.postSigned(activity, "http://app.bookzone.example/userCenter/API/v3/bookOrg/updateUserBook.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showShort(activity, R.string.server_is_busy);

            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    progressDialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only errcode 0 sends the broadcast and finishes the screen. errmsg is
                        // toasted in both cases. A JSONException is only printed, and the spinner
                        // has already been dismissed by then.
                        if (json.getInt("errcode") == 0) {
                            Intent intent =new Intent();
                            intent.setAction("myoldbook");
                            sendBroadcast(intent);
                            finish();
                        }

                        ToastUtil.showShort(activity, json.getString("errmsg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 编辑书记信息
     */
    public static void start(Activity activity, OldBookList.ListEntity entity) {
        // The entity travels as a Serializable extra, matching the getSerializableExtra call in
        // onCreate.
        Intent intent = new Intent(activity, PerfectBookActivity.class);
        intent.putExtra("ListEntity", entity);
        activity.startActivity(intent);
    }


}
