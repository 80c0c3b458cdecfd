/*
 * Shows a paged feed list in a single-column auto-loading view and keeps the raw JSON of the
 * latest first or refreshed page in a LitePal table keyed by the current user id, so it can be
 * shown without network. onCreateView builds the views and calls loadLocalFeeds, which shows the
 * cached page and, while refreshMode is 0, starts loadFeeds. refreshMode decides how loadFeeds
 * treats a response: modes 0 and 1 replace the list and the cache, mode 2 appends, and an error
 * sets mode 3. A receiver registered in onStart patches comment counts or reloads from page 1, and
 * one shared MediaPlayer plays voice clips.
 */
package com.velsanor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.ReleaseSchoolActivity;
import com.app.adapter.FootPrintAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.NetUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.FootList;
import com.database.bean.SchoolNew;
import com.database.bean.ZuJiDaSuNew;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MySchoolFragment extends Fragment {

	private View rootView;
	private AutoLoadRecyclerView recyclerView;
	private ArrayList<FootList.ListEntity> items = new ArrayList<FootList.ListEntity>();

	private FootPrintAdapter adapter;
	private Handler handler;
	/**
	 * Set true by any non-empty page and by a failed request. Load-more clears it after sending,
	 * so one trigger sends at most one request.
	 */
	private boolean hasMore;
	private int refreshMode = 0; // 0:首页加载 1：刷新 2：加载更多 3:异常
	/**
	 * One-based page index; pages hold 20 items, matching the size check in loadFeeds.
	 */
	private int pageNow = 1;
	public static final String ACTION_MY_SCHOOL = "com.app.jaldatia.myschool";
	FootList footList;
	/**
	 * Toggle for the voice listener set after a network load: true while a clip started from a
	 * click is preparing or playing.
	 */
	private boolean isAudioActive;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_school, null);
		handler = new Handler();
		initViews();
		loadLocalFeeds();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(actionReceiver);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_MY_SCHOOL);
		filter.addAction("release");
		getActivity().registerReceiver(actionReceiver, filter);
	}

	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_MY_SCHOOL)) {
				// Missing extras give -1, which the range check rejects, so the intent is ignored;
				// the extra key must match the sender's spelling.
				int itemIndex = intent.getIntExtra("itemIndex", -1);
				String commentCount = intent.getStringExtra("conmmentCount");
				if (itemIndex >= 0 && itemIndex < items.size()) {
					FootList.ListEntity entity = items.get(itemIndex);
					entity.setCommentCount(commentCount + "");
					adapter.notifyDataSetChanged();
				}
			} else if (action.equals("release")) {
				// A new release restarts from page 1 in mode 0. Offline, loadLocalFeeds still
				// chains to loadFeeds because the mode is 0; that request's error callback then
				// sets mode 3 and reloads the cache.
				refreshMode = 0;
				items.clear();
				pageNow = 1;
				if (NetUtil.checkNetwork(QYApplication.getAppContext())) {
					loadFeeds();
				} else {
					loadLocalFeeds();
					ToastUtil.showShort(getActivity(), "无法连接到网络，请检查网络设置");
				}
			}

		}
	};

	private void loadLocalFeeds() {
		// The cached page replaces the list. Only the first stored row for the user is read, and
		// saving a fresh page deletes that user's earlier rows.
		items.clear();
		List<ZuJiDaSuNew> foots = DataSupport
				.where("persionid=?", QYApplication.getCurrentUserId())
				.find(ZuJiDaSuNew.class);
		if (!DataUtil.isEmpty(foots)) {
			ZuJiDaSuNew zuJi = foots.get(0);

			Gson gson = new Gson();
			String json = zuJi.getJson();
			footList = gson.fromJson(json, FootList.class);
			List<FootList.ListEntity> list = footList.getList();
			items.addAll(list);

			// Unlike the listener set after a network load, this one plays every click directly
			// and does not use isAudioActive.
			adapter.setVoiceListener(new FootPrintAdapter.OnVoicePlayListener() {

				@Override
				public void onVoiceClick(String path) {
					playVoice(path);
				}
			});
			adapter.setDiggListener(new FootPrintAdapter.OnDiggClickListener() {

				@Override
				public void onDiggClick(String feedId, View view, int itemIndex,
						boolean digged) {
					modifyDigg(feedId, view, itemIndex, digged);
				}
			});
			adapter.notifyDataSetChanged();
		}
		// Only first-page mode chains to the network. Refresh calls loadFeeds itself, and mode 3
		// stops here, so an error, which reloads the cache, cannot start another request.
		if (refreshMode == 0) {
			loadFeeds();
		}
	}

	// 0:首页加载 1：刷新 2：加载更多 3:异常
	private void loadFeeds() {
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("bizParms", "");
		hash.put("pageSize", "20");
		hash.put("pageNow", pageNow + "");

		HttpHelper.request(getActivity(),
				"http://app.bookshare.example/userCenter/API/v3/feed/getFeedList.do?", hash,
				new StringCallback() {

					@Override
					public void onResponse(Object response) {
						handleResponse(((String)response));
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A failed request keeps load-more available for a retry. In first-page
						// mode the list is rebuilt from the cache, and mode 3 keeps that rebuild
						// from requesting again.
						hasMore = true;
						if (refreshMode == 0) {
							items.clear();
						}
						recyclerView.setNoMore(true);
						refreshMode = 3;
						loadLocalFeeds();
						if (getActivity() != null) {
							ToastUtil.showShort(getActivity(),
									R.string.server_is_busy);
						}
					}

					public void handleResponse(String content) {
						if (DataUtil.isEmpty(content)) {
							return;
						} else {
							Gson g = new Gson();
							FootList result = g.fromJson(content, FootList.class);
							if (result.getErrcode() == 0) {
								// Only first-page and refresh responses overwrite the cache: the
								// user's rows are deleted, then the raw response is saved as one
								// row; saveThrows throws if the save fails.
								if (refreshMode == 0 || refreshMode == 1) {
									items.clear();
									// 先本地保存
									DataSupport
											.deleteAll(ZuJiDaSuNew.class,
													"persionid=?",
													QYApplication.getCurrentUserId());
									ZuJiDaSuNew zuji = new ZuJiDaSuNew();
									zuji.setJson(content);
									zuji.setPersionId(QYApplication
											.getCurrentUserId());
									zuji.saveThrows();
								}
								List<FootList.ListEntity> list = result
										.getList();
								hasMore = (list.size() == 0) ? false : true;
								items.addAll(list);

								adapter.setVoiceListener(new FootPrintAdapter.OnVoicePlayListener() {

									@Override
									public void onVoiceClick(String path) {
										// The toggle belongs to the fragment, not to an item. A
										// click while any clip is active stops and releases the
										// player instead of switching clips, and the next click
										// plays.
										if (isAudioActive) {
											if (mediaPlayer != null) {
												mediaPlayer
														.setOnCompletionListener(null);
												mediaPlayer
														.setOnErrorListener(null);
												if (mediaPlayer.isPlaying()) {
													mediaPlayer.stop();
												}
												mediaPlayer.reset();
												mediaPlayer.release();
												mediaPlayer = null;
											}
											isAudioActive = false;
										} else {
											isAudioActive = true;
											playVoice(path);
										}
									}
								});
								adapter.setDiggListener(new FootPrintAdapter.OnDiggClickListener() {

									@Override
									public void onDiggClick(String feedId,
											View view, int itemIndex,
											boolean digged) {
										modifyDigg(feedId, view, itemIndex,
												digged);
									}
								});

								adapter.notifyDataSetChanged();

								// A page shorter than the requested 20 is treated as the last one:
								// 19 items turn auto-load off and 20 keep it on.
								if (list.size() < 20) {
									recyclerView.setNoMore(true);
								} else {
									recyclerView.setNoMore(false);
								}

								// After a successful response, the createTime of the first item in
								// the list replaces the user's stored SchoolNew row; nothing is
								// stored when the list is empty.
								if (items.size() != 0) {

									FootList.ListEntity entity = items.get(0);
									// 先本地保存
									DataSupport
											.deleteAll(SchoolNew.class,
													"persionid=?",
													QYApplication.getCurrentUserId());
									SchoolNew schoolNew = new SchoolNew();
									schoolNew.setNew_time(entity
											.getCreateTime());
									schoolNew.setPersionId(QYApplication
											.getCurrentUserId());
									schoolNew.saveThrows();

								}
							} else {
								recyclerView.setNoMore(true);
								hasMore = false;
								ToastUtil.showShort(getActivity(),
										result.getErrmsg());
							}

						}
					}
				});
	}

	private void initViews() {
		adapter = new FootPrintAdapter(getActivity(), items,
				R.layout.item_my_school);
		recyclerView = (AutoLoadRecyclerView) rootView
				.findViewById(R.id.rcv_foot);
		recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
		recyclerView.setAdapter(adapter);

		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Refresh uses mode 1, so loadLocalFeeds shows the cache without chaining
						// a request and loadFeeds below asks for page 1. completeRefresh runs
						// before any response arrives.
						refreshMode = 1;
						pageNow = 1;
						items.clear();
						if (NetUtil.checkNetwork(QYApplication
								.getAppContext())) {
							loadLocalFeeds();
							loadFeeds();
						} else {
							loadLocalFeeds();
							ToastUtil
									.showShort(getActivity(), "无法连接到网络，请检查网络设置");
						}
						recyclerView.completeRefresh();
					}
				}, 1000);
			}
		});

		recyclerView.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad(int LastPosition) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Each trigger with hasMore set advances one page in mode 2 and clears
						// hasMore until the response sets it again. Without it, auto-load is
						// turned off and a toast is shown.
						if (hasMore) {
							pageNow += 1;
							refreshMode = 2;
							loadFeeds();
							hasMore = false;
							recyclerView.setNoMore(false);
						} else {
							recyclerView.setNoMore(true);
							Toast.makeText(getActivity(), "没有可以显示的数据",
									Toast.LENGTH_SHORT).show();
						}
						recyclerView.completeLoad();
					}
				}, 10);
			}
		});
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
				R.color.sl_mine_false, 1));

		rootView.findViewById(R.id.img_foot_fabufoot).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity(),
								ReleaseSchoolActivity.class);
						startActivity(intent);
					}
				});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only a playing player is released here; isAudioActive is reset either way, so the next
		// click starts playback.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isAudioActive = false;
	}

	private MediaPlayer mediaPlayer;
	/**
	 * Created with the fragment and bound to the looper of the thread constructing it. It shows
	 * the toasts: what 0 for a finished clip, 1 for a failure.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showShort(getActivity(), "播放完成");
				break;
			case 1:
				ToastUtil.showShort(getActivity(), "抱歉，播放发生异常");
				break;
			}
		}
	};

	public void playVoice(String path) {

		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			// Full URLs are used as given; any other path is appended to the server's resources
			// base.
			if (path.substring(0, 4).equals("http")) {

				mediaPlayer.setDataSource(path);
			}else {
				mediaPlayer.setDataSource("http://app.bookshare.example/resources/" + path);
			}
			// The stream is prepared off the UI thread, and playback starts once it is ready.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					player.start();
				}
			});
			mediaPlayer.prepareAsync();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							onPlayFinished(true);
						}
					});
			mediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer player, int arg1,
								int arg2) {
							onPlayFinished(false);
							// Returning true marks the error as handled, so MediaPlayer does not
							// also call the completion listener.
							return true;
						}
					});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			onPlayFinished(false);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			onPlayFinished(false);
		} catch (IOException e) {
			e.printStackTrace();
			onPlayFinished(false);
		}
	}

	/**
	 * Ends playback for both completion and error. The toggle resets, a toast is queued, and the
	 * player is detached, stopped, released and set to null, so the other audio paths see no
	 * player.
	 */
	private void onPlayFinished(boolean playAll) {
		isAudioActive = false;
		if (playAll) {
			messageHandler.sendEmptyMessage(0);
		} else {
			messageHandler.sendEmptyMessage(1);
		}
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnErrorListener(null);
			// stop throws IllegalStateException in some player states, such as after an error;
			// catching it lets reset and release still run.
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void modifyDigg(final String feedId, final View view,
			final int position, final boolean digged) {
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("feedId", feedId);
		// The flag sent is the new state, the inverse of digged: an item not yet liked sends true.
		hash.put("diggFlag", !digged + "");
		java.util.List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(hash);

		Gson g = new Gson();
		String json = g.toJson(list);
		String bizParms = json.substring(1, json.length() - 1);
		HashMap<String, String> hash1 = new HashMap<String, String>();
		hash1.put("bizParms", bizParms);

		HttpHelper.request(getActivity(),
				"http://app.bookshare.example/userCenter/API/v3/feed/modifyFeedDigg.do?",
				hash1, new StringCallback() {

					@Override
					public void onResponse(Object response) {
						handleResponse(((String)response));
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

					public void handleResponse(String content) {

						JSONObject json = null;
						try {
							json = new JSONObject(content);

							String errCode = json.getString("errcode");

							if (errCode.equals("0")) {

								// On success the local count moves by one toward the new state,
								// e.g. "5" with digged false becomes "6"; position must still
								// index the same item in items.
								Integer count = Integer.valueOf(items.get(
										position).getDiggCount());

								if (!digged) {
									// 点赞
									items.get(position).setDiggCount(
											(count + 1) + "");
								} else {
									// 取消点赞
									items.get(position).setDiggCount(
											(count - 1) + "");
								}

								// 更新点赞数目
								adapter.updateDigg(view, position, !digged);

							} else {
								String errmsg = json.getString("errmsg");
								ToastUtil.showShort(getActivity(), errmsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
