/*
 * Lets the user choose books from their collected books and return the choice to the calling
 * screen. loadCollections posts a request, parses the reply with Gson into the shared collections
 * list and binds it through CollectionAdapter, which draws a selection icon on each row. A row tap
 * flips that entry's ischoose flag. The top-bar button gathers the flagged entries and returns
 * them under "collections" with result code 1. Books chosen earlier arrive under the "choose"
 * extra and are matched by ISBN as rows are drawn. The first tap discards that list.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.BookCollectionListVo;
import com.app.vo.BookCollectionListVo.ListEntity;
import com.jaldatia.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookListColActivity extends BaseActivity implements View.OnClickListener {

	private CollectionAdapter adapter;
	/**
	 * The backing list for the adapter; it is cleared and refilled in place on each load.
	 */
	private List<BookCollectionListVo.ListEntity> collections = new ArrayList<BookCollectionListVo.ListEntity>();
	private ListView listView;
	private TextView loadingText;
	/**
	 * Null when the caller sent no "choose" extra, and set to null again on the first row tap.
	 */
	private List<BookCollectionListVo.ListEntity> chosenCollections;
	/**
	 * Holds only the icon of the row bound most recently, because each getView call overwrites it.
	 */
	private ImageView chooseImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_book_single_colle);

		// An unchecked cast of the Serializable extra; the result is null when the extra is
		// absent.
		chosenCollections = (List<BookCollectionListVo.ListEntity>) getIntent().getSerializableExtra("choose");

		initTopBar();
		initListView();
		loadCollections();

	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.list_collection);
		loadingText = (TextView) findViewById(R.id.text_loding);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// From here on only the ischoose flags decide selection. A preselected entry whose
				// row was never drawn keeps ischoose false.
				chosenCollections = null;
				BookCollectionListVo.ListEntity vo = collections.get(position);
				// Flips the flag on the entry itself; notifying redraws the icons from those
				// flags.
				vo.setIschoose(!vo.ischoose());
				adapter.notifyDataSetChanged();
			}

		});
	}

	private void initTopBar() {
		TextView editText = (TextView) findViewById(R.id.top_bar_content);
		Button nextButton = (Button) findViewById(R.id.top_bar_next);
		nextButton.setOnClickListener(this);
		editText.setText("我的收藏");
		nextButton.setText("添加");
		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void loadCollections() {
		// Empties the list and redraws before the request, so stale rows do not show while it
		// runs.
		loadingText.setVisibility(View.VISIBLE);
		if (collections != null) {

			collections.clear();
		}
		// The adapter is null until the first successful load creates it in onLoadSuccess.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "999");
		HttpHelper.postSigned(this, "https://app.booklist.example/userCenter/API/v3/Book/getCollectionBookList.do", params, new StringCallback() {

			@Override
			public void onResponse(Object response) {
				onLoadSuccess((String) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingText.setVisibility(View.VISIBLE);
				loadingText.setText(R.string.server_is_busy);
			}

			public void onLoadSuccess(String response) {
				// Hidden for any response, including null, unlike the error path, which keeps it
				// visible.
				loadingText.setVisibility(View.GONE);

				if (response != null) {
					Gson gson = new Gson();
					BookCollectionListVo vos = gson.fromJson(response, BookCollectionListVo.class);
					// Cleared before errcode is checked, so a server error leaves the list empty.
					collections.clear();

					if (vos.getErrcode() == 0) {

						List<ListEntity> collectionList = vos.getList();

						collections.addAll(collectionList);
						// Each successful load builds a new adapter over the same collections
						// list.
						adapter = new CollectionAdapter(BookListColActivity.this, collections);
						listView.setAdapter(adapter);
						if (collections.size() > 0) {
							listView.setVisibility(View.VISIBLE);
							loadingText.setVisibility(View.GONE);

						} else {
							listView.setVisibility(View.GONE);
							loadingText.setVisibility(View.VISIBLE);
							loadingText.setTextColor(Color.GRAY);
							loadingText.setText("您还没有收藏图书！");
						}
					} else {
						listView.setVisibility(View.GONE);
						loadingText.setVisibility(View.VISIBLE);
						loadingText.setTextColor(Color.GRAY);
						loadingText.setText("您还没有收藏图书！");
					}

				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_bar_next) {

			List<BookCollectionListVo.ListEntity> cols = new ArrayList<BookCollectionListVo.ListEntity>();
			// Scans in display order, so cols keeps the order in which the rows are shown.
			for (int i = 0; i < collections.size(); i++) {
				BookCollectionListVo.ListEntity vo = collections.get(i);
				if (vo.ischoose()) {
					cols.add(vo);
				}
			}

			if (cols.size() > 0) {
				Intent intent = new Intent();
				// The entries must be Serializable for the list to be carried as an intent extra.
				intent.putExtra("collections", (Serializable) cols);
				// The result code is 1, not RESULT_OK (-1), so the caller has to check for 1.
				setResult(1, intent);
				finish();
			} else {
				ToastUtil.showShort(BookListColActivity.this, "还未选择书籍");
			}

		}

	}

	class CollectionAdapter extends BaseAdapter {

		private Activity activity;
		private List<ListEntity> items;

		public CollectionAdapter(Activity act, List<BookCollectionListVo.ListEntity> li) {
			this.activity = act;
			this.items = li;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0; the click handler reads collections by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view to reuse; the parent is passed as
			// null.
			if (convertView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				convertView = inflater.inflate(R.layout.item_records_book, null);
			}

			TextView title = BaseViewHolder.get(convertView, R.id.tv_title);
			TextView dueDate = BaseViewHolder.get(convertView, R.id.tv_name);
			TextView tvShushang = BaseViewHolder.get(convertView, R.id.lent_time);
			TextView tvShuxia = BaseViewHolder.get(convertView, R.id.retrun_time);

			ImageView img = BaseViewHolder.get(convertView, R.id.newbook_item_front_conver);
			chooseImage = BaseViewHolder.get(convertView, R.id.img_choose);
			chooseImage.setVisibility(View.VISIBLE);

			ListEntity bookCollectionListVo = items.get(position);

			if (!DataUtil.isEmpty(bookCollectionListVo.getTitle())) {
				title.setText(bookCollectionListVo.getTitle());
			} else {
				title.setText("");
			}
			if (!DataUtil.isEmpty(bookCollectionListVo.getAuthors())) {
				dueDate.setText("作者：" + bookCollectionListVo.getAuthors());
			} else {
				dueDate.setText("作者：");
			}
			if (!DataUtil.isEmpty(bookCollectionListVo.getCollectionTime())) {
				String dateStr = DateUtil.formatLong(bookCollectionListVo.getCollectionTime(),"yyyy-MM-dd");
				tvShushang.setText("收藏时间:"+dateStr);
			} else {
				tvShushang.setText("收藏时间:");
			}
			// INVISIBLE hides the fourth text field but keeps its space in the row layout.
			tvShuxia.setVisibility(View.INVISIBLE);

			// A null or empty URL falls back to the default cover image.
			if (bookCollectionListVo.getThumbnailUrl() != null && !"".equals(bookCollectionListVo.getThumbnailUrl())) {
				ImageLoader2.displayImage(bookCollectionListVo.getThumbnailUrl(), img, ImageLoader2.coverOptions);
			} else {
				img.setImageResource(R.drawable.pic_default_book);
			}

			// A match by ISBN sets ischoose on the entry itself, so the selection survives when
			// chosenCollections is later cleared.
			if (chosenCollections != null && chosenCollections.size() > 0) {
				for (int i = 0; i < chosenCollections.size(); i++) {
					if (bookCollectionListVo.getiSBN().equals(chosenCollections.get(i).getiSBN())) {
						chooseImage.setImageResource(R.drawable.ic_item_selected);
						bookCollectionListVo.setIschoose(true);
					}
				}
			}

			// The flag decides the final icon, which also resets the icon left on a recycled row.
			if (bookCollectionListVo.ischoose()) {
				chooseImage.setImageResource(R.drawable.ic_item_selected);
			} else {
				chooseImage.setImageResource(R.drawable.ic_item_unselected);
			}

			return convertView;
		}

	}
}
