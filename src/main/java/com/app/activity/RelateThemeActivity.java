/*
 * Lets the user pick a group circle to link to whatever started this screen. The "meetingId" extra
 * drives the flow. onCreate compares it against fixed type codes to choose which server list to
 * load. After the user confirms, it is either sent as the meeting id in a server relate request,
 * or the chosen ring id and name are returned to the caller through setResult. Every loader, and
 * the local search, refills the shared sessions list, then toggles emptyView and notifies the
 * adapter. The searching flag decides whether rows show the section header.
 */
package com.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.adapter.BaseListAdapter2;
import com.app.adapter.common.CommonViewHolder;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.ClearEditText;
import com.app.view.RoundImageView;
import com.app.vo.MyRingListVo;
import com.database.DBConversion;
import com.database.DBHelper;
import com.database.bean.MyGroups;
import com.database.bean.MyRingList;
import com.database.bean.SessionMsg;
import com.database.tmp_bean.ForwardSessions;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 选择要关联的组圈
 */
public class RelateThemeActivity extends BaseActivity {
	private ListView listView;
	private ClearEditText searchEdit; // 输入内容
	private TextView emptyView;
	private BaseListAdapter2<ForwardSessions> adapter;
	/**
	 * Backing list for the adapter; every loader and searchGroups clears and refills this same
	 * instance.
	 */
	private List<ForwardSessions> sessions = new ArrayList<ForwardSessions>(); // 可选组圈
	/**
	 * True while the search box holds text; bindView hides every section header in that state.
	 */
	private boolean searching = false;
	/**
	 * Set by the list item click, then read by showConfirmDialog and its confirm button.
	 */
	private static ForwardSessions selectedSession;

	/**
	 * Group ids that toForwardSessions and toForwardSessions2 move to the front of their results;
	 * only loadRecentGroups adds to it.
	 */
	private ArrayList<String> groupIds = new ArrayList<>(); // 最近聊天的组圈
    /**
     * Holds the "meetingId" extra. It is either one of the type codes compared in onCreate and the
     * confirm handler, or a meeting id that relateTheme sends to the server.
     */
    private String fromType;// 由某种类型跳转过来的，以供回调
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forward);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // equals is called on this value right after, so the extra must be present; start() always
        // puts it.
        fromType = getIntent().getStringExtra("meetingId");
		initTitleBar();
		initViews();
        // Most listed type codes load the rings the user has joined, one code loads type-1 rings
        // for the current person, and any other value, such as a real meeting id, loads all groups
        // for the person.
        if(fromType.equals("书评")||fromType.equals("点名"))//加载自己参与的组圈
                loadJoinedThemes();
        else if(fromType.equals("其他")){
            loadJoinedThemes();
        }else if(fromType.equals("课程")){
            loadThemesByType(AppCache.getPersonId2(),1);
        }else if(fromType.equals("宿舍")){
            loadJoinedThemes();
        }else if(fromType.equals("活动")){
            loadJoinedThemes();
        }else if(fromType.equals("漂书组织")){
            loadJoinedThemes();
        }else {
            loadAllGroups();
        }
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.forward_listview);
		searchEdit = (ClearEditText) findViewById(R.id.forward_edit);
		emptyView = (TextView) findViewById(R.id.forward_tv_noresult);

		createAdapter();
		listView.setAdapter(adapter);

		// 输入框变化
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Each text change runs a synchronous local search; clearing the box calls
				// loadAllGroups, whichever loader onCreate used.
				if (!TextUtils.isEmpty(s)) {
					searchGroups(s.toString());
					searching = true;
				} else {
					loadAllGroups();
					searching = false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedSession = (ForwardSessions) adapter.getItem(position);
                showConfirmDialog();
            }
        });

	}
	private void showConfirmDialog(){
		final View view = LayoutInflater.from(this).inflate(R.layout.activity_forward_dialog, null);
		// The custom layout is set on the window after show(), because AlertDialog installs its
		// own content when first shown, which would replace a layout set earlier.
		dialog = new AlertDialog.Builder(this,R.style.dialog).create();
		// The dialog is not cancelable, so back and outside touches are ignored and only the two
		// buttons close it.
		dialog.setCancelable(false);
		dialog.setTitle("");
		dialog.show();
		dialog.getWindow().setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.forward_dialog_title);
		title.setText("确定要关联组圈:");
		RoundImageView img = (RoundImageView) view.findViewById(R.id.forward_dialog_headImg);
		TextView name = (TextView) view.findViewById(R.id.forward_dialog_nick);
		name.setText(selectedSession.getName());
		ImageLoader2.displayImage(selectedSession.getHeadUri(), img);
		Button cancle = (Button) view.findViewById(R.id.forward_dialog_cancle);
		Button next = (Button) view.findViewById(R.id.forward_dialog_send);
		next.setText("关联");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A value outside this list of codes is taken as a meeting id and linked on the
				// server. The listed codes instead return ringid and ringName to the caller with
				// RESULT_OK and no network call. For example, a meeting id string matches none of
				// the codes, so it goes to relateTheme.
				if(!fromType.equals("书评")&&!fromType.equals("课程")&&!fromType.equals("活动")&&!fromType.equals("宿舍")&&!fromType.equals("自动") ){//课程，书评，活动回调方式一样
                    relateTheme(selectedSession.getForwardToId());
                }else{
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putString("ringid", selectedSession.getForwardToId());
                    bundle.putString("ringName", selectedSession.getName());
                    intent.putExtras(bundle);
                    RelateThemeActivity.this.setResult(RESULT_OK, intent);
                    dialog.dismiss();
                    finish();
                }

			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

    /**
     * Posts the meeting id (fromType) and the chosen ring id. When errcode is 0, it returns
     * result=fromType with RESULT_OK and closes. A non-zero errcode shows errmsg as a toast and
     * leaves the dialog open; a JSON parse failure is only printed.
     */
    private void relateTheme(String ringThemeId){
        HashMap<String ,String> p=new HashMap<String ,String>();
        p.put("meetingId",fromType);
        p.put("ringThemeId",ringThemeId);

        HttpHelper.postSigned(this ,"https://api.example/userCenter/API/v3/meeting/relateRingTheme.do?",p,new StringCallback() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only a toast is shown; the dialog stays open, so the user can
				// tap link again.
				ToastUtil.show(RelateThemeActivity.this, R.string.server_is_busy, Gravity.TOP);
				
			}

			@Override
			public void onResponse(Object response) {
				String res = (String) response;
				handleResponse(res);
			}
			
			public void handleResponse(String response) {
				if (response != null) {
					try {
						JSONObject o = new JSONObject(response);
						int err = o.getInt("errcode");
						String errmsg = o.getString("errmsg");
						if (err == 0) {
							Intent intent=new Intent();
				            Bundle bundle=new Bundle();
				            bundle.putString("result", fromType);
				            intent.putExtras(bundle);
				            RelateThemeActivity.this.setResult(RESULT_OK, intent);
				            dialog.dismiss();
				            finish();
						}else{
							ToastUtil.showShort(RelateThemeActivity.this, errmsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
    }


	private void initTitleBar() {
		TextView titleText = (TextView) findViewById(R.id.top_bar_content);
		Button next = (Button) findViewById(R.id.top_bar_next);
		next.setVisibility(View.INVISIBLE);
		titleText.setText("选择");

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				finish();
            }
        });

	}
	
	private void createAdapter() {
		adapter = new BaseListAdapter2<ForwardSessions>(this, sessions, R.layout.activity_childitem_list) {
			
			@Override
			public void bindView(CommonViewHolder holder, ForwardSessions item) {
				int position = holder.getPosition();
				TextView childSign = (TextView) holder.findView(R.id.child_sign);
				childSign.setVisibility(View.GONE);
				TextView head = (TextView) holder.findView(R.id.childitem_header);
				RoundImageView childImage = (RoundImageView) holder.findView(R.id.child_image);
				// 设置名称
				
				if (!DataUtil.isEmpty(item.getNameMask())) {
					holder.setText2(R.id.child_name, item.getNameMask());
				}
				else {
					holder.setText2(R.id.child_name, item.getName());
				}
				ImageLoader2.displayImage(item.getHeadUri(), childImage);
				head.setTextColor(Color.GRAY);
				// When browsing, only position 0 shows the gray section header, so the list reads
				// as one titled section; while searching, every header is hidden.
				if (!searching) {
					if (position == 0) {
						head.setVisibility(View.VISIBLE);
						head.setText("组圈");
					}
					else {
						head.setVisibility(View.GONE);
					}
				}
				else {
					head.setVisibility(View.GONE);
				}
			}
		};
	}
	
	/**
	 * Sends an empty parameter map, so the list depends only on what postSigned adds. It replaces
	 * the current user's cached MyGroups rows with the server list, then shows them.
	 */
	private void loadAllGroups() {
        HashMap<String ,String> p=new HashMap<String ,String>();
		HttpHelper.postSigned(this ,"https://api.example/userCenter/API/v3/ringTheme/getListByPerson.do?",p,new StringCallback() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(RelateThemeActivity.this, R.string.server_is_busy, Gravity.TOP);
				
			}

			@Override
			public void onResponse(Object response) {
				String res = (String) response;
				handleResponse(res);
			}
			
			public void handleResponse(String response) {
				if (response != null) {
					try {
						Gson gson=new Gson();
						MyRingList myRingList = gson.fromJson(response, MyRingList.class);
						// A non-zero errcode changes nothing on screen.
						if (myRingList.getErrcode() == 0) {
							List<MyRingList.RingThemeListEntity> list = myRingList.getRingThemeList();
				            List<MyGroups> groups = new ArrayList<MyGroups>();
				            for (MyRingList.RingThemeListEntity myGroup : list) {
				                groups.add(toMyGroups(myGroup));
				            }
				            // The delete runs before the size check, so an empty server list still
				            // clears the user's cached groups.
				            DBHelper.getInstance().delete(MyGroups.class, "userid=?", AppCache.getPersonId2());
				            if (list.size() > 0) {
				                // toMyGroups returns an object for every entry, so groups has as
				                // many items as list and this test matches the outer one.
				                if (groups.size() > 0) {
				                    DataSupport.saveAll(groups);
									sessions.clear();
									sessions.addAll(toForwardSessions(groups));
									if (sessions.size() == 0) {
										emptyView.setText("未找到要关联组圈!");
										emptyView.setVisibility(View.VISIBLE);
									}
									else {
										emptyView.setVisibility(View.GONE);
										adapter.notifyDataSetChanged();
									}
				                }
				            }else{
								emptyView.setText("未找到要关联组圈!");
								emptyView.setVisibility(View.VISIBLE);
							}
						}
					}
					 catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});

	}

    private void loadJoinedThemes(){
        HashMap<String ,String> p=new HashMap<String ,String>();
        p.put("personId",AppCache.getPersonId2());
        HttpHelper.postSigned(this ,"https://api.example/userCenter/API/v3/ringTheme/getJoinRingThemeList.do?",p,new StringCallback() {


            @Override
            public void onResponse(Object response) {
                String res = (String) response;
                handleResponse(res);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject as = new JSONObject(response);
                    // errcode is read as a string, and org.json converts a numeric 0 to "0", so
                    // both a number and a string in the response pass the check.
                    String errcode = as.getString("errcode");
                    if (errcode.equals("0")){
                        Gson gson=new Gson();
                        MyRingListVo myRingListVo = gson.fromJson(response, MyRingListVo.class);
                        List<com.app.vo.MyRingList> list = myRingListVo.getList();
                        // Server entries are converted by DBConversion before they are cached and
                        // shown.
                        List<com.app.vo.MyRingList> rings= DBConversion.getInstance().getMyRings(list);
                        sessions.clear();
                        // Only the current person's cached rings are deleted, matched on the
                        // persionid column, and are then replaced by the fresh list.
                        DataSupport.deleteAll(com.app.vo.MyRingList.class, "persionid=?", AppCache.getPersonId2());
                        DataSupport.saveAll(rings);
                        sessions.addAll(toForwardSessions2(rings));
                        if (sessions.size() == 0) {
                            emptyView.setText("未找到要关联组圈!");
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        else {
                            emptyView.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Network errors are ignored, so the list and empty view keep their previous state.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        });

    }

	/**
	 * 获得指定类型组圈
	 * @param personId
     * @param typeCode 1.课程
     */
	private void loadThemesByType(final String personId,int typeCode){
		// bizParms carries a single JSON object: the one-element list is serialized by Gson, and
		// its outer brackets are cut off, so [{...}] becomes {...}.
		HashMap<String, Serializable> map = new HashMap<String, Serializable>();
		map.put("targetPersonId", personId);
		map.put("typeCode", typeCode);
		List<HashMap<String, Serializable>> list = new ArrayList<HashMap<String, Serializable>>();
		list.add(map);
		Gson gson = new Gson();
		String json = gson.toJson(list);
		String bizParams=json.substring(1, json.length()-1);

		HashMap<String,String> params=new HashMap<String, String>();
		params.put("bizParms",bizParams);
		// Same endpoint and response handling as loadJoinedThemes; only the request parameters
		// differ.
		HttpHelper.postSigned(this ,"https://api.example/userCenter/API/v3/ringTheme/getJoinRingThemeList.do?",params,new StringCallback() {


			@Override
			public void onResponse(Object response) {
				String res = (String) response;
				handleResponse(res);
			}

			public void handleResponse(String response) {
				try {
					JSONObject as = new JSONObject(response);
					String errcode = as.getString("errcode");
					if (errcode.equals("0")){
						Gson gson=new Gson();
						MyRingListVo myRingListVo = gson.fromJson(response, MyRingListVo.class);
						List<com.app.vo.MyRingList> list = myRingListVo.getList();
						List<com.app.vo.MyRingList> rings= DBConversion.getInstance().getMyRings(list);
						sessions.clear();
						DataSupport.deleteAll(com.app.vo.MyRingList.class, "persionid=?", AppCache.getPersonId2());
						DataSupport.saveAll(rings);
						sessions.addAll(toForwardSessions2(rings));
						if (sessions.size() == 0) {
							emptyView.setText("未找到要关联组圈!");
							emptyView.setVisibility(View.VISIBLE);
						}
						else {
							emptyView.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onErrorResponse(VolleyError error) {
			}

		});

	}
	
	public MyGroups toMyGroups(MyRingList.RingThemeListEntity ring) {
        // A null entry still yields an empty MyGroups, so the caller's list keeps one item per
        // server entry.
        if (ring == null) {
            return new MyGroups();
        }
		MyGroups my = new MyGroups();
		my.setUserId(AppCache.getPersonId2());
		my.setGroupId(ring.getRingId());
		my.setGroupName(ring.getTheme());
		my.setGroupImg(ring.getImage());
		// The server create time is parsed as year-month-day hour:minute:second; when it is empty,
		// the current time is used as the join time.
		if (!DataUtil.isEmpty(ring.getCreateTime())) {
			my.setJoinTime(DateUtil.strToDate(ring.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
		}
		else {
			my.setJoinTime(new Date());
		}
		return my;
	}
	
	private void searchGroups(String info) {
        // Two codes search the cached rings table; every other value searches the cached MyGroups
        // table.
        if(fromType.equals("书评") || fromType.equals("点名")){
            List<com.app.vo.MyRingList> groups=DBHelper.getInstance().getMRingsBySql(info);
            sessions.clear();
            sessions.addAll(toForwardSessions2(groups));
        }else {
            List<MyGroups> groups = DBHelper.getInstance().getMyGroupsBySql(info);
            sessions.clear();
            sessions.addAll(toForwardSessions(groups));
        }
		// The adapter is notified in both branches, so rows left from an earlier result disappear
		// when nothing matches.
		if (sessions.size() == 0) {
			emptyView.setText("无结果");
			emptyView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps each group to a ForwardSessions row, then moves rows whose id is in groupIds to the
	 * front, one id at a time. Example: rows [A,B,C] with groupIds [C,A] becomes [C,A,B] after C
	 * moves, then [A,C,B] after A moves, so the id stored last in groupIds ends up first.
	 */
	private List<ForwardSessions> toForwardSessions(List<MyGroups> groups) {
		List<ForwardSessions> list = new ArrayList<ForwardSessions>();
		for (MyGroups group : groups) {
			ForwardSessions session = new ForwardSessions();
			session.setForwardToId(group.getGroupId());
			session.setHeadUri(group.getGroupImg());
			session.setName(group.getGroupName());
			session.setGroup(true);
			list.add(session);
		}
		// 对群根据最近聊天记录排序
		for (int i = 0; i < groupIds.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				ForwardSessions session = list.get(j);
				if (session.getForwardToId().equals(groupIds.get(i))) {
					list.remove(session);
					list.add(0, session);
				}
			}
		}
		return list;
	}

    /**
     * Same mapping and recent-first reordering as toForwardSessions, but built from cached rings
     * instead of groups.
     */
    private List<ForwardSessions> toForwardSessions2(List<com.app.vo.MyRingList> rings){
        List<ForwardSessions> list = new ArrayList<ForwardSessions>();
        for(com.app.vo.MyRingList myRing:rings){
            ForwardSessions session=new ForwardSessions();
            session.setForwardToId(myRing.getRingId());
            session.setHeadUri(myRing.getImage());
            session.setName(myRing.getTheme());
            session.setGroup(true);
            list.add(session);
        }
        // 对群根据最近聊天记录排序
        for (int i = 0; i < groupIds.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                ForwardSessions session = list.get(j);
                if (session.getForwardToId().equals(groupIds.get(i))) {
                    list.remove(session);
                    list.add(0, session);
                }
            }
        }
        return list;
    }
	
	private void loadRecentGroups() {
		sessions.clear();
		// Sessions with maintype -2 are read in ascending creation time, so the most recent group
		// id is appended last and is placed first by the reordering.
		List<SessionMsg> list = DBHelper.getInstance().findAllByOrder(SessionMsg.class, "creattime asc", "maintype=?", "-2");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isGroup()) {
					groupIds.add(list.get(i).getSendUserId());
				}
			}
		}
		if (sessions.size() == 0) {
			emptyView.setText("未找到要关联组圈!");
			emptyView.setVisibility(View.VISIBLE);
		}
		else {
			emptyView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Starts this screen for a result with request code res. code travels as the "meetingId"
	 * extra, and the chosen ring, or the relate result, comes back in the caller's
	 * onActivityResult.
	 */
	public static void start(Activity activity, int res, String code) {
		Intent intent=new Intent(activity,RelateThemeActivity.class);
		intent.putExtra("meetingId", code);
		activity.startActivityForResult(intent, res);
	}


}
