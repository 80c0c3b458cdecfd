/*
 * Lists the agenda items of the meeting given by the "meetingId" extra in a translucent pop-up,
 * marks each as signed or not, and lets the user scan a QR code to sign into an unsigned item.
 * Tapping an unsigned row stores its bizId in projectId and starts the scanner with requestCode;
 * the scan comes back through onActivityResult. A scan equal to the meeting sign-in address is
 * returned to the caller with projectId, while any other scan closes the list and opens the
 * generic result page. Touching the backdrop or cancelling the scan also closes the list.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.ToastUtil;
import com.app.vo.UserInfo;
import com.database.bean.AgendaList;
import com.mining.app.zxing.MipcaActivityCapture;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class ProjectDialogActivity extends BaseActivity{
    /**
     * Filled only by loadAgendaList, which appends without clearing; the adapter reads it
     * directly.
     */
    private List<AgendaList.DataEntity> agendaList =new ArrayList<>();
    private AgendaAdapter adapter;
    private String meetingId;
    /**
     * Request code for the scanner, matched again in onActivityResult.
     */
    private int requestCode=0;
    /**
     * Set when a row is tapped and read when the scan result comes back, so it always names the
     * last tapped item.
     */
    private String projectId;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_listview);
        meetingId = getIntent().getStringExtra("meetingId");
        // The most recently stored user row supplies the phone sent with the agenda request.
        userInfo = DataSupport.findLast(UserInfo.class);
        RelativeLayout rel_content = (RelativeLayout) findViewById(R.id.layout_pop_dialog);
        rel_content.getBackground().setAlpha(100);
        ListView listView = (ListView) findViewById(R.id.pop_listView);
        adapter = new AgendaAdapter();
        listView.setAdapter(adapter);
        // Touching the backdrop closes the list; returning false lets the touch continue on to
        // other handlers.
        rel_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });
        loadAgendaList();
    }
    private void loadAgendaList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("metId", meetingId);
        params.put("phone", userInfo.getPhone());
        // Sent with postRequest, unlike the signed posts used by the other screens.
        HttpHelper.postRequest(this, "http://app.campus.example/userCenter/API/specMet/getMetAgendaList.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            public void handleResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            // errcode is read once with org.json to choose the branch, then the
                            // whole body is parsed with fastjson into AgendaList.
                            AgendaList dataOld = JSON.parseObject(response, AgendaList.class);
                            if (dataOld.getErrcode() == 0) {
                                List<AgendaList.DataEntity> data = dataOld.getData();
                                // Items are appended and the list view redrawn to show them.
                                agendaList.addAll(data);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showShort(ProjectDialogActivity.this, "获取失败");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled scan, closes the list.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            if (requestCode==this.requestCode) {
                // Only this exact text counts as a sign-in code for the tapped item; it goes back
                // to the caller with projectId in RESULT_OK.
                if (result.equals("http://app.campus.example/userCenter/API/specMet/saveMetSign.do?")){
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("result",result);
                    mBundle.putString("projectId",projectId);
                    intent.putExtras(mBundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    // Other scans close the list first and then open the generic result page.
                    finish();
                    SacnResultActivity.start(this,result);
                }
            }
        }else{
            finish();
        }
    }
    /**
     * The caller receives the scan and projectId in its own onActivityResult under the code it
     * passes here.
     */
    public static void start(Activity context, int code, String meetingId) {
        Intent intent = new Intent(context, ProjectDialogActivity.class);
        intent.putExtra("meetingId", meetingId);
        context.startActivityForResult(intent,code);
    }

    /**
     * Rows are built straight from agendaList; getItem and getItemId return fixed values.
     */
    private class AgendaAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return agendaList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.project_item,null);
            }
            RelativeLayout rel_project= BaseViewHolder.get(convertView,R.id.rel_project);
            final TextView name= BaseViewHolder.get(convertView,R.id.project_name);
            TextView time= BaseViewHolder.get(convertView,R.id.project_time);
            TextView add= BaseViewHolder.get(convertView,R.id.project_add);
            final TextView sign= BaseViewHolder.get(convertView,R.id.project_sign);
            final AgendaList.DataEntity agenda = agendaList.get(position);
            name.setText(agenda.getAgendaName());
            time.setText(agenda.getStartTime()+"-"+agenda.getEndTime());
            add.setText(agenda.getMetAddr());
            // signFlag 1 shows the signed label; any other value shows the unsigned label.
            if (agenda.getSignFlag()==1){
                sign.setText("已签到");
            }else{
                sign.setText("未签到");
            }
            rel_project.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The decision is made from the label text set above, so rows labelled signed
                    // only get a toast saying they are already signed in.
                    if (sign.getText().toString().equals("未签到")) {
                        projectId = agenda.getBizId();
                        startActivityForResult(new Intent(ProjectDialogActivity.this, MipcaActivityCapture.class), requestCode);
                    }else{
                        ToastUtil.showShort(ProjectDialogActivity.this,"您已经签到过了");
                    }
                }
            });
            return convertView;
        }
    }

}
