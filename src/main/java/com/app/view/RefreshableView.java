/*
 * Pull-to-refresh container. The header inflated here is child 0, and a negative top margin equal
 * to its height hides it above the ListView child. Touches on the list reach onTouch: while the
 * list sits at its top, the header moves by half the finger distance and the state switches
 * between pull and release. On lift, RefreshTask scrolls the header to margin 0 and calls
 * onRefresh, or HideHeaderTask scrolls it back. onRefreshComplete saves the time under a per-id
 * preference key and hides the header.
 */
package com.app.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldatia.R;

/**
 * 使用方法： 将需要下拉刷新的ListView布局添加到RefreshableView中并对RefreshableView的OnRefreshListener进行处理
 * 当下拉刷新结束时，需要调用RefreshableView的onRefreshComplete方法。
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public static final int STATE_PULL = 0; // 正在下拉但还没超出刷新距离
	public static final int STATE_RELEASE = 1; // 正在下拉且已经超出刷新距离
	public static final int STATE_REFRESHING = 2; // 正在刷新
	public static final int STATE_IDLE = 3; // 未在下拉或刷新

	/**
	 * The key is this prefix with cacheKeyId appended, so id 5 uses "updated_at5" and the default
	 * -1 uses "updated_at-1".
	 */
	private static final String UPDATED_AT_KEY = "updated_at";

	public static final long MINUTE_MS = 60 * 1000;
	public static final long HOUR_MS = 60 * MINUTE_MS;
	public static final long DAY_MS = 24 * HOUR_MS;
	public static final long MONTH_MS = 30 * DAY_MS; // 计算一个月30天
	public static final long YEAR_MS = 12 * MONTH_MS; // 计算一年12个月

	/**
	 * Negative, so each animation step moves the header up 20 px.
	 */
	public static final int SCROLL_STEP = -20; // 滚动一步移动像素值

	/**
	 * 触摸事件未被下拉刷新处理时的回调接口
	 */
	private OnTouchCallback touchCallback;

	private OnRefreshListener refreshListener;

	/**
	 * 用于存储上次更新时间的SharedPreferences
	 */
	private SharedPreferences prefs;

	/**
	 * 下拉头的View
	 */
	private View headerView;

	/**
	 * 需要去下拉刷新的ListView
	 */
	private ListView listView;

	/**
	 * 刷新时显示的进度条
	 */
	private ProgressBar progressBar;

	/**
	 * 指示下拉和释放的箭头
	 */
	private ImageView arrowView;

	/**
	 * 指示下拉和释放的文字描述
	 */
	private TextView descriptionView;

	/**
	 * 上次更新时间的文字描述
	 */
	private TextView updatedAtView;

	/**
	 * 下拉头的布局参数
	 */
	private MarginLayoutParams headerParams;

	/**
	 * 上次更新时间的毫秒值
	 */
	private long lastUpdateTime;

	/**
	 * 为了防止不同界面的下拉刷新在上次更新时间上互相有冲突， 使用id来做区分
	 */
	private int cacheKeyId = -1;

	/**
	 * 下拉头完全隐藏时的topMargin，即下拉头高度的负值
	 */
	private int hiddenTopMargin;

	/**
	 * 当前处理什么状态，可选值有STATE_PULL, STATE_RELEASE, STATE_REFRESHING, STATE_IDLE
	 */
	private int state = STATE_IDLE;

	/**
	 * 是否已加载过一次layout，这里onLayout中的初始化只需加载一次
	 */
	private boolean headerInitialized;

	/**
	 * 手指按下时的屏幕纵坐标
	 */
	private float downY;

	/**
	 * 第一次时移动的最小距离
	 */
	private int touchSlop;

	/**
	 * 当前是否可以下拉，只有ListView滚动到头的时候才允许下拉
	 */
	private boolean ableToPull;

	/**
	 * 上次状态
	 */
	private int lastState = state;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		headerView = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh, null, true);
		progressBar = (ProgressBar) headerView.findViewById(R.id.progress_bar);
		arrowView = (ImageView) headerView.findViewById(R.id.arrow);
		descriptionView = (TextView) headerView.findViewById(R.id.description);
		updatedAtView = (TextView) headerView.findViewById(R.id.updated_at);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// cacheKeyId is still -1 here, so the shown time comes from the "updated_at-1" entry until
		// a later state change calls this again.
		refreshUpdatedTime();
		setOrientation(VERTICAL);
		// The header becomes child 0, so children from the layout file come after it and the
		// ListView is expected at index 1.
		addView(headerView, 0);
	}

	/**
	 * 设置触摸事件未被下拉刷新处理时的回调接口
	 * 
	 * @param touchCallback
	 *            回调接口
	 */
	public void setOnTouchlistener2(OnTouchCallback touchCallback) {
		this.touchCallback = touchCallback;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The header height is known only after layout, so the hidden margin is derived here once;
		// a 120 px header gives hiddenTopMargin -120.
		if (changed && !headerInitialized) {
			hiddenTopMargin = -headerView.getHeight();
			headerParams = (MarginLayoutParams) headerView.getLayoutParams();
			headerParams.topMargin = hiddenTopMargin;
			// The second child must be a ListView for this cast to succeed; its touches are then
			// routed to onTouch.
			listView = (ListView) getChildAt(1);
			listView.setOnTouchListener(this);
			headerInitialized = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Runs first on every event: it decides whether the pull logic applies, and it may reset
		// downY when the list has just reached its top.
		setIsAbleToPull(event);
		if (ableToPull) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int yOffset = (int) (event.getRawY() - downY);
				if (yOffset <= 0 && headerParams.topMargin <= hiddenTopMargin) { // 如果手指是上滑状态，并且下拉头是完全隐藏的，就屏蔽下拉事件
					return false;
				}
				// Small moves leave the header where it is and pass the event to the list,
				// including upward moves while the header is partly shown.
				if (yOffset < touchSlop) { // 如果下拉距离没达到最小距离，也屏蔽下拉事件
					return false;
				}
				if (state != STATE_REFRESHING) { // 如果当前状态不是正在刷新状态
					// The state comes from the margin set by the previous move, so it lags one
					// event; the margin passes 0 once the finger has gone more than twice the
					// header height.
					if (headerParams.topMargin > 0) { // 根据下拉头的topMargin来判断下一步该做什么
						state = STATE_RELEASE;
					} else {
						state = STATE_PULL;
					}
				    // The header follows half the finger distance: with a 120 px header, a 300 px
				    // drag gives 150 - 120 = 30.
				    headerParams.topMargin = (yOffset / 2) + hiddenTopMargin;
					headerView.setLayoutParams(headerParams);
				}
				break;
			// Up, cancel and any other action end the drag; the state is left as it was, so the
			// check below still consumes this event.
			default:
				if (state == STATE_RELEASE) {
					new RefreshTask().execute(); // 松手时如果是释放状态则松手刷新数据
				} else if (state == STATE_PULL) {
					new HideHeaderTask().execute(); // 松手时如果是下拉状态则松手隐藏下拉头
				}
				break;
			}
			if (state == STATE_PULL || state == STATE_RELEASE) { // 当前状态是下拉或释放状态时，处理onTouch事件
				updateHeaderView();
				// Clearing pressed and focus state keeps a row from looking pressed or selected
				// while the header is dragged.
				listView.setPressed(false);
				listView.setFocusable(false);
				listView.setFocusableInTouchMode(false);
				lastState = state;
				return true;
			}
		}
		// Reached when pulling is not possible or the state is neither pull nor release, as during
		// a refresh; the early returns above skip this callback.
		if (touchCallback != null) {
			touchCallback.onUnhandledTouch();
		}
		return false;
	}

	/**
	 * 设置下拉刷新的监听
	 * 
	 * @param refreshListener
	 *            监听接口的实例
	 * @param id
	 *            为了避免在不同界面之间出现冲突，用id来区分不同的设置
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener, int id) {
		this.refreshListener = refreshListener;
		// The id only changes the key used by later reads and writes; the shown time is not
		// reloaded here.
		cacheKeyId = id;
	}

	/**
	 * 下拉刷新完成时需要调用此方法，会将刷新的位置自动隐藏，刷新的时间自动更新
	 */
	public void onRefreshComplete() {
		state = STATE_IDLE;
		prefs.edit()
				.putLong(
						UPDATED_AT_KEY + cacheKeyId,
						System.currentTimeMillis()).commit();
		new HideHeaderTask().execute();
	}

	/**
	 * 当下拉刷新完成时，移除顶部的刷新区，为了更好的视觉观感
	 */
	class HideHeaderTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// Steps up 20 px every 10 ms off the UI thread and publishes each step: from margin 0
			// with hidden margin -120 it publishes -20 through -100, then clamps to -120.
			int topMargin = headerParams.topMargin;
			while (true) { // 一个循环体，退出循环的条件是刷新区顶部的偏移量，刚好等于刷新区隐藏时的偏移值
				topMargin = topMargin + SCROLL_STEP;
				if (topMargin <= hiddenTopMargin) { // 已到达或越过隐藏时的偏移值
					topMargin = hiddenTopMargin;
					break;
				}
				publishProgress(topMargin);
				sleep(10); // 两次滚动之间间隔10毫秒
			}
			return topMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			setHeaderMargin(topMargin);
		}

		@Override
		protected void onPostExecute(Integer topMargin) {
			onHideFinished(topMargin);
		}

		/**
		 * 设置headerParams的偏移量
		 * 
		 * @param topMargin
		 *            刷新的高度
		 */
		protected void setHeaderMargin(Integer... topMargin) {
			headerParams.topMargin = topMargin[0];
			headerView.setLayoutParams(headerParams);
		}

		/**
		 * HideHeaderTask任务执行完成时，重置headerParams的偏移量
		 * 
		 * @param topMargin
		 */
		protected void onHideFinished(Integer topMargin) {
			// The clamped final margin is applied here because the loop exits without publishing
			// it.
			headerParams.topMargin = topMargin;
			headerView.setLayoutParams(headerParams);
			state = STATE_IDLE;
		}
	}

	/**
	 * 当下拉刷新结束时执行，进行实际的刷新，刷新实际数据
	 */
	class RefreshTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			int topMargin = headerParams.topMargin;
			while (true) { // 一个循环体，退出循环的条件是刷新的顶部距离到达顶部位置
				topMargin = topMargin + SCROLL_STEP;
				// Stops with the header fully shown at margin 0; released at margin 50, it
				// publishes 30 and 10 before clamping.
				if (topMargin <= 0) {
					topMargin = 0;
					break;
				}
				publishProgress(topMargin);
				sleep(10); // 两次滚动之间间隔10毫秒
			}
			// REFRESHING is set before the last progress update, so that update sees a state
			// different from lastState and switches the header to the refreshing text.
			state = STATE_REFRESHING;
			publishProgress(0);
			if (refreshListener != null) {
				// onRefresh runs on the AsyncTask worker thread, not the UI thread, and the header
				// stays refreshing until onRefreshComplete is called.
				refreshListener.onRefresh();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			setHeaderMarginAndUpdate(topMargin);
		}

		/**
		 * 设置headerParams的偏移量并更新下拉头
		 * 
		 * @param topMargin
		 *            刷新的高度
		 */
		protected void setHeaderMarginAndUpdate(Integer... topMargin) {
			// While scrolling, state still equals the lastState left by the touch, so the header
			// text changes only on the final update.
			updateHeaderView();
			headerParams.topMargin = topMargin[0];
			headerView.setLayoutParams(headerParams);
		}

	}

	/**
	 * 判断当前是否可以下拉，ListView的第一个Item完全显示的时候才允许下拉
	 * 
	 * @param event
	 *            处理onTouch事件时的MotionEvent
	 */
	private void setIsAbleToPull(MotionEvent event) {
		View firstView = listView.getChildAt(0);
		if (firstView != null) {

			int firstVisiblePos = listView.getFirstVisiblePosition();
			// Pulling is allowed only when the first adapter item is on screen with its top
			// exactly at the list's top edge.
			if (firstVisiblePos == 0 && firstView.getTop() == 0) {
				if (!ableToPull) {
					// On becoming pullable, the down point moves to this event, so the drag is
					// measured from where the list reached its top.
					downY = event.getRawY();
				}

				ableToPull = true;
			} else {
				// Once the list leaves its top, a partly pulled header snaps straight back to
				// hidden.
				if (headerParams.topMargin != hiddenTopMargin) {
					headerParams.topMargin = hiddenTopMargin;
					headerView.setLayoutParams(headerParams);
				}

				ableToPull = false;
			}
		} else {
			// ListView中没有数据，直接允许进行下拉刷新
			ableToPull = true;
		}
	}

	/**
	 * 更新部分的headerView的状态
	 */
	private void updateHeaderView() {
		// Acting only on a state change keeps the arrow animation from restarting on every move.
		if (lastState != state) {
			if (state == STATE_PULL) {
				descriptionView.setText(getResources().getString(
						R.string.pull_to_refresh));
				arrowView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				rotateArrow();
			} else if (state == STATE_RELEASE) {
				descriptionView.setText(getResources().getString(
						R.string.release_to_refresh));
				arrowView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				rotateArrow();
			} else if (state == STATE_REFRESHING) {
				descriptionView.setText(getResources().getString(
						R.string.refreshing));
				progressBar.setVisibility(View.VISIBLE);
				arrowView.clearAnimation();
				arrowView.setVisibility(View.GONE);
			}
			refreshUpdatedTime();
		}
	}

	/**
	 * 根据当前的状态旋转箭头
	 */
	private void rotateArrow() {
		float pivotX = arrowView.getWidth() / 2f;
		float pivotY = arrowView.getHeight() / 2f;
		float fromDegrees = 0f;
		float toDegrees = 0f;
		// Pull turns the arrow from 180 to 360 degrees and release turns it from 0 to 180; each
		// turn keeps its end angle.
		if (state == STATE_PULL) {
			fromDegrees = 180f;
			toDegrees = 360f;
		} else if (state == STATE_RELEASE) {
			fromDegrees = 0f;
			toDegrees = 180f;
		}
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				pivotX, pivotY);
		animation.setDuration(100);
		animation.setFillAfter(true);
		arrowView.startAnimation(animation);
	}

	/**
	 * 刷新下拉头的更新时间
	 */
	private void refreshUpdatedTime() {
		lastUpdateTime = prefs.getLong(UPDATED_AT_KEY + cacheKeyId, -1);

		long currTime = System.currentTimeMillis();
		long timePassed = currTime - lastUpdateTime;
		long timeIntoFormat;
		String updateAtValue;
		// -1 is the default when nothing is stored under this key; a negative elapsed time means
		// the clock reads earlier than the stored time.
		if (lastUpdateTime == -1) {
			updateAtValue = getResources().getString(R.string.not_updated_yet);
		} else if (timePassed < 0) {
			updateAtValue = getResources().getString(R.string.time_error);
		} else if (timePassed < MINUTE_MS) {
			updateAtValue = getResources().getString(R.string.updated_just_now);
		} else if (timePassed < HOUR_MS) {
			timeIntoFormat = timePassed / MINUTE_MS;
			String value = timeIntoFormat + "分钟";
			updateAtValue = String.format(getResources().getString(
					R.string.updated_at), value);

		} else if (timePassed < DAY_MS) {
			// Units are truncated: 90 minutes is 5,400,000 ms, which divided by HOUR_MS gives 1,
			// shown as "1小时".
			timeIntoFormat = timePassed / HOUR_MS;
			String value = timeIntoFormat + "小时";
			updateAtValue = String.format(getResources().getString(
					R.string.updated_at), value);
		} else if (timePassed < MONTH_MS) {
			timeIntoFormat = timePassed / DAY_MS;
			String value = timeIntoFormat + "天";
			updateAtValue = String.format(getResources().getString(
					R.string.updated_at), value);
		} else if (timePassed < YEAR_MS) {
			timeIntoFormat = timePassed / MONTH_MS;
			String value = timeIntoFormat + "个月";
			updateAtValue = String.format(getResources().getString(
					R.string.updated_at), value);
		} else {
			timeIntoFormat = timePassed / YEAR_MS;
			String value = timeIntoFormat + "年";
			updateAtValue = String.format(getResources().getString(
					R.string.updated_at), value);
		}
		updatedAtView.setText(updateAtValue);
	}

	/**
	 * 休眠一段时间
	 * 
	 * @param time
	 */
	private void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// An interruption only cuts this pause short; the calling loop keeps stepping.
			e.printStackTrace();
		}
	}

	/**
	 * 当下拉刷新时，显示到刷新区，但是还没有刷新数据，实际数据刷新数据在该事件中
	 * 
	 */
	public interface OnRefreshListener {
		/**
		 * Called from RefreshTask's background work once the header is fully shown.
		 */
		public void onRefresh();
	}

	/**
	 * 触摸事件未被下拉刷新处理时的回调接口
	 * 
	 */
	public interface OnTouchCallback {
		public void onUnhandledTouch();
	}

}
