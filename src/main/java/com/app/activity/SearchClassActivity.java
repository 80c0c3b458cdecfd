/*
 * Serves one of four picker screens, chosen by the "name" intent extra: school, department, major
 * or class. Each mode sends a signed POST whose bizParms is one bare JSON object, appends the
 * parsed entities to its own list, and refreshes ResultAdapter or, in class mode,
 * ClassListAdapter; both adapters read those lists directly. Edits to the search field clear the
 * current list and start a new query, and requestSeq lets the school, major and class handlers
 * drop replies from superseded queries. Tapping a row puts the chosen item's name and id into a
 * RESULT_OK intent and finishes.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.ClearEditText;
import com.app.vo.SchoolList;
import com.database.bean.ClassNames;
import com.database.bean.CollegesListVo;
import com.database.bean.Major;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 完善信息选择专业等页面搜索
 */

public class SearchClassActivity extends BaseActivity {

    /**
     * Backing lists, one per mode. Replies are appended with addAll, so the text watchers clear
     * schools, majors or classes before sending a new query; otherwise old and new rows would mix.
     */
    private List<SchoolList.SchoolsEntity> schools=new ArrayList<>();
    private List<CollegesListVo.CollegesBean> colleges=new ArrayList<>();
    private List<Major.MajorsEntity> majors=new ArrayList<>();
    private List<ClassNames.ClassListEntity> classes=new ArrayList<>();
    /** Number of the latest search request; only its response is applied. */
    private int requestSeq;
    private ListView resultList,classList;
    /**
     * title holds the "name" extra and decides the mode in initViews and in both adapters. Because
     * equals is called on it, the extra must be present. schoolId and collegeId come from the
     * intent in the major and department modes.
     */
    private String title,schoolId,collegeId;
    /**
     * Only one of the two adapters is created, depending on the mode; the other stays null.
     */
    private ResultAdapter resultAdapter;
    private ClassListAdapter classListAdapter;
    /**
     * noResultText is reused as a header ("热门学校") in school mode and as the empty-result message
     * in the department and major modes.
     */
    private TextView noResultText,noClassText;
    private LinearLayout noResultLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_class);
        // Keeps the soft keyboard closed when the screen opens, even though a search field is
        // shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must be read before initTopBar and initViews, because both use title.
        title=getIntent().getStringExtra("name");
        initTopBar();
        initViews();
    }

    private void initViews() {
        ClearEditText editSearch;
        LinearLayout linearSearch= (LinearLayout) findViewById(R.id.liner_search);
        RelativeLayout rel_searchs= (RelativeLayout) findViewById(R.id.rel_searchs);
        noResultLayout= (LinearLayout) findViewById(R.id.linear_no);
        //搜索班级页面
        classList= (ListView) findViewById(R.id.list_class);
        resultList= (ListView) findViewById(R.id.fragment_all_groups_list);
         noResultText= (TextView) findViewById(R.id.no_result);
         noClassText= (TextView) findViewById(R.id.tv_no_class);
        RelativeLayout rel_class= (RelativeLayout) findViewById(R.id.rel_class);
        // Class mode shows the class panel and hides the general search bar. The final locals are
        // captured by the watcher, so every later query reuses the same school, major and
        // enrolment year.
        if(title.equals("选择班级")){
            final Intent intent=getIntent();
            final String schoolID=intent.getStringExtra("schoolID");
            final String majorCode=intent.getStringExtra("majorCode");
            final String enterYear=intent.getStringExtra("enterYear");
            rel_class.setVisibility(View.VISIBLE);
            linearSearch.setVisibility(View.GONE);
            classListAdapter=new ClassListAdapter();
            classList.setAdapter(classListAdapter);
            // An empty filter leaves className out of the request, so the first load lists every
            // class for that school, major and year.
            searchClasses(schoolID,majorCode,enterYear,"");
            final ClearEditText searchEdit= (ClearEditText) findViewById(R.id.edit_search_class);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Any change to the text clears the list and queries again, including a change
                    // that empties the field. An empty field sends no className and reloads the
                    // full list.
                    classes.clear();
                    searchClasses(schoolID,majorCode,enterYear,searchEdit.getText().toString());
                    // Redraws at once, so the cleared list shows while the request is still
                    // pending.
                    classListAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {}
            });
        }else {
            rel_class.setVisibility(View.GONE);
            linearSearch.setVisibility(View.VISIBLE);
            resultAdapter=new ResultAdapter();
            resultList.setAdapter(resultAdapter);
            // Major mode hides the no-result panel and loads every major for the school and
            // college ids passed in.
            if(title.equals("选择专业")){
                noResultLayout.setVisibility(View.GONE);
                schoolId=getIntent().getStringExtra("schoolID");
                collegeId=getIntent().getStringExtra("collId");
                searchMajors("",schoolId);
            }
            // School mode shows the header "热门学校" and loads with an empty name, which
            // searchSchools turns into a weight=1 query.
            if (title.equals("选择学校")) {
                noResultLayout.setVisibility(View.VISIBLE);
                noResultText.setText("热门学校");
                searchSchools("");
            }
            // Department mode hides the search row and loads the colleges once, with no name
            // filter.
            if(title.equals("选择院系")){
                rel_searchs.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.GONE);
                schoolId=getIntent().getStringExtra("schoolID");
                searchColleges("",schoolId);
            }
            editSearch= (ClearEditText) findViewById(R.id.edit_search);
            editSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text changes that leave the field empty are ignored, so clearing it keeps
                    // the last results on screen. The school title queries schools and hides the
                    // header; any other title clears majors and queries majors.
                    if(!DataUtil.isEmpty(editSearch.getText().toString())){
                        if (title.equals("选择学校")) {
                            noResultLayout.setVisibility(View.GONE);
                            schools.clear();
                            searchSchools(editSearch.getText().toString());
                        }else {
                            majors.clear();
                            searchMajors(editSearch.getText().toString(),schoolId);
                        }
                        // Redraws the just-cleared list before the reply arrives.
                        resultAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
    }

    private void initTopBar() {
        TextView tvContent=(TextView)findViewById(R.id.top_bar_content);
        Button next= (Button) findViewById(R.id.top_bar_next);
        next.setVisibility(View.GONE);
        tvContent.setText(title);
        // Back closes the screen without setting a result.
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * An empty name asks for {"weight":"1"}; any other name is sent as schoolName.
     */
    private void searchSchools(final String schoolName){
        HashMap<String ,String> regionMap = new HashMap<>();
        if(schoolName.equals("")){
            regionMap.put("weight","1");
        }else {
            regionMap.put("schoolName", schoolName);
        };
        List<Object> regionList=new ArrayList<>();
        regionList.add(regionMap);
        String regions=new Gson().toJson(regionList);
        // Gson renders the one-element list as [{"weight":"1"}]. Cutting off the first and last
        // character leaves {"weight":"1"}, the bare object sent as the bizParms string.
        String bizParms=regions.substring(1,regions.length()-1);
        HashMap<String ,String> paramMap = new HashMap<>();
        paramMap.put("bizParms",bizParms);//匹配嵌套多层json,服务端是json字符串
        // Each call raises requestSeq and keeps its own value. For example, typing "ab" sends seq
        // 1 and then seq 2; if reply 1 arrives last, the check in handleResponse drops it, so only
        // the newest query fills the list.
        final int seq=++requestSeq;
        HttpHelper.postSigned(SearchClassActivity.this, "https://app.campus.example/userCenter/API/v3/school/findSchools.do?", paramMap, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
            // Failures are swallowed, so the list and the panels keep their current state.
            @Override
            public void onErrorResponse(VolleyError error) {}
            private void handleResponse(String response) {
                // requestSeq is shared with the major and class searches, so starting any of them
                // also makes a pending school reply stale.
                if (seq != requestSeq) return;
                Log.e("axercager", response);
                if (response != null) {
                    SchoolList schoolList=new Gson().fromJson(response,SchoolList.class);
                    // errcode 0 means success. Any other code shows errmsg in a toast. The adapter
                    // is notified in both cases.
                    if(schoolList.getErrcode()==0){
                        if(!DataUtil.isEmpty(schoolList.getSchools())){
                            List<SchoolList.SchoolsEntity> temSchools=schoolList.getSchools();
                            schools.addAll(temSchools);
                        }
                    }else {
                        ToastUtil.showShort(SearchClassActivity.this,schoolList.getErrmsg());
                    }
                    resultAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * schoolId is always sent; collName is added only when it is non-empty. This reply is applied
     * without a sequence check.
     */
    private void searchColleges(final String collName,String schoolid){
        HashMap<String ,String> paramMap = new HashMap<>();
        if(!collName.equals("")){
            paramMap.put("collName",collName);
        }
        paramMap.put("schoolId", schoolid);
        List<Object> paramList=new ArrayList<>();
        paramList.add(paramMap);
        String paramStr=new Gson().toJson(paramList);
        String bizParms=paramStr.substring(1,paramStr.length()-1);
        HashMap<String ,String> params = new HashMap<>(16);
        params.put("bizParms", bizParms);
        HttpHelper.postSigned(SearchClassActivity.this, "https://app.campus.example/userCenter/API/v3/school/findComColleges.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
            @Override
            public void onErrorResponse(VolleyError error) {}
            private void handleResponse(String response) {
                // The JSON is parsed without a null or empty check first.
                CollegesListVo collegesListVo=new Gson().fromJson(response,CollegesListVo.class);
                if(collegesListVo.getErrcode()==0){
                    if(!DataUtil.isEmpty(collegesListVo.getColleges())){
                        List<CollegesListVo.CollegesBean> temcolleges=collegesListVo.getColleges();
                        colleges.addAll(temcolleges);
                    }
                    // When nothing arrives, the no-result panel shows a message saying the school
                    // has not supplied department data yet.
                    if(colleges.size()==0){
                        noResultLayout.setVisibility(View.VISIBLE);
                        noResultText.setText("您学校未提供院系相关信息，我们将尽快完善处理");
                    }else {
                        noResultLayout.setVisibility(View.GONE);
                    }
                }else {
                    ToastUtil.showShort(SearchClassActivity.this,collegesListVo.getErrmsg());
                }
                resultAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * majorName is optional. schoolId and collId are always put, and collId comes from the
     * collegeId field, which is set only in major mode.
     */
    private void searchMajors(final String majorname,String schoolid){
        HashMap<String ,String> regionMap = new HashMap<>();
        if(!majorname.equals("")){
            regionMap.put("majorName", majorname);
        };
        regionMap.put("schoolId", schoolid);
        regionMap.put("collId",collegeId);
        List<Object> regionList=new ArrayList<>();
        regionList.add(regionMap);

        String regions=new Gson().toJson(regionList);
        String bizParms=regions.substring(1,regions.length()-1);
        HashMap<String ,String> paramMap = new HashMap<>();
        paramMap.put("bizParms",bizParms);//匹配嵌套多层json,服务端是json字符串
        // Bumps the shared sequence, so only the latest major query reaches the list.
        final int seq=++requestSeq;
        HttpHelper.postSigned(SearchClassActivity.this, "https://app.campus.example/userCenter/API/v3/school/findComMajors.do?", paramMap, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {}

            private void handleResponse(String response) {
                if (response != null) {
                    // A null reply is skipped before the staleness check. A stale reply returns
                    // before parsing, so it changes neither majors nor the panels.
                    if (seq != requestSeq) return;
                    Major majorlist=new Gson().fromJson(response,Major.class);
                    if(majorlist.getErrcode()==0){
                        if(!DataUtil.isEmpty(majorlist.getMajors())){
                            List<Major.MajorsEntity> temmajors=majorlist.getMajors();
                            majors.addAll(temmajors);
                        }
                        // When no majors arrive, the no-result panel shows a message saying major
                        // data was not found.
                        if(majors.size()==0){
                            noResultLayout.setVisibility(View.VISIBLE);
                            noResultText.setText("未找到专业相关信息，我们将尽快完善处理");
                        }else {
                            noResultLayout.setVisibility(View.GONE);
                        }
                    }else {
                        ToastUtil.showShort(SearchClassActivity.this,majorlist.getErrmsg());
                    }
                    resultAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //搜索班级
    private void searchClasses(String schoolId,String majorCode,String enterYear,String className){
        // schoolId, majorCode and enterYear are always sent, even when the intent left them null.
        HashMap<String ,String> paramMap = new HashMap<>();
        paramMap.put("schoolId", schoolId);
        paramMap.put("majorCode",majorCode);
        paramMap.put("enterYear",enterYear);
        // className is omitted when the filter is empty, so the server returns the unfiltered
        // list.
        if(!className.equals("")){
            paramMap.put("className", className);
        };
        List<Object> paramList=new ArrayList<>();
        paramList.add(paramMap);

        String paramStr=new Gson().toJson(paramList);
        String bizParms=paramStr.substring(1,paramStr.length()-1);
        HashMap<String ,String> params = new HashMap<>();
        params.put("bizParms", bizParms);//匹配嵌套多层json,服务端是json字符串
        // Tags this request; replies from earlier class queries are dropped once a newer one has
        // started.
        final int seq=++requestSeq;
        HttpHelper.postSigned(SearchClassActivity.this, "https://app.campus.example/userCenter/API/v3/school/findSchoolClassList.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
            @Override
            public void onErrorResponse(VolleyError error) {}
            private void handleResponse(String response) {
                if (response != null) {
                    if (seq != requestSeq) return;
                    ClassNames classNames=new Gson().fromJson(response,ClassNames.class);
                    // All three failure paths, an error code, a missing list and an empty list,
                    // show noClassText. Only the error code also shows a toast.
                    if(classNames.getErrcode()==0){
                        if(!DataUtil.isEmpty(classNames.getClassList())){
                            List<ClassNames.ClassListEntity> temMajors=classNames.getClassList();
                            classes.addAll(temMajors);
                            if(classes.size()==0){
                                noClassText.setVisibility(View.VISIBLE);
                            }else {
                                noClassText.setVisibility(View.GONE);
                            }
                        }else {
                            noClassText.setVisibility(View.VISIBLE);
                        }
                    }else {
                        noClassText.setVisibility(View.VISIBLE);
                        ToastUtil.showShort(SearchClassActivity.this,classNames.getErrmsg());
                    }
                    // Notified on every non-stale reply, so the cleared or updated classes list is
                    // always redrawn.
                    classListAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Rows are built straight from the activity's classes list; the row count follows
     * classes.size().
     */
    class ClassListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A row is inflated only when the ListView passes no recycled view.
            if(view==null){
                view=getLayoutInflater().inflate(R.layout.searchclass_item,null);
            }
            TextView tvName=(TextView) BaseViewHolder.get(view,R.id.tv_search_auth_name);
            final ClassNames.ClassListEntity classListEntity=classes.get(position);
            tvName.setText(classListEntity.getAClassName());
            // The listener is rebound on every getView call, so a recycled row always returns the
            // entry now at its position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    intent.putExtra("className",classListEntity.getAClassName());
                    // Hands the class name back to the caller through RESULT_OK and closes the
                    // picker.
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
            return view;
        }
    }
    /**
     * One adapter covers three modes by switching on title. getCount and getView must pick the
     * same list, so that position indexes the list being shown.
     */
    class ResultAdapter extends BaseAdapter{
        @Override
        public int getCount() {
                if(title.equals("选择学校")) {
                    // School results are capped at 20 rows. For example, 35 matches show only the
                    // first 20, because getView is never asked for positions 20 to 34.
                    if(schools.size()>20){
                        return 20;
                    }
                    return schools.size();
                }else if(title.equals("选择院系")){
                    return colleges.size();
                }else {
                    return majors.size();
                }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if(view==null){
                view=getLayoutInflater().inflate(R.layout.searchclass_item,null);
            }
            TextView tvName=(TextView) BaseViewHolder.get(view,R.id.tv_search_auth_name);
            // Uses the same title check as getCount, so that schools.get(position) stays within
            // the capped range.
            if (title.equals("选择学校")) {
                final SchoolList.SchoolsEntity schoolsEntity=schools.get(position);
                tvName.setText(schoolsEntity.getSchoolName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent();
                        // The picked school goes back under the extras schoolId and shcoolName.
                        intent.putExtra("schoolId",schoolsEntity.getSchoolId());
                        intent.putExtra("shcoolName",schoolsEntity.getSchoolName());
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }else if(title.equals("选择院系")){
                final CollegesListVo.CollegesBean collegesBean=colleges.get(position);
                tvName.setText(collegesBean.getCollName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent();
                        intent.putExtra("collName",collegesBean.getCollName());
                        // The department is returned as collName plus collegeId, taken from
                        // getCollId.
                        intent.putExtra("collegeId",collegesBean.getCollId());
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }else {
                final Major.MajorsEntity major=majors.get(position);
                tvName.setText(major.getMajorName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent();
                        intent.putExtra("majorName",major.getMajorName());
                        // The major's code goes back under the key "major" and its name under
                        // "majorName".
                        intent.putExtra("major",major.getMajorCode());
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
            return view;
        }
    }
}
