/*
 * Renders each book of a list into a recycler row and wires the row's taps. The row shows the
 * cover, title, author, owner or uploader name and counts, and the lend button and status label
 * are toggled by uploader and status code. Tapping the lend button fetches a dictionary text from
 * the server. When a text comes back, the user must confirm before a GoodsAddrPopup is built for
 * the book; otherwise the popup is built at once. Other taps open the person's profile, the book
 * details by ISBN, or the book's drifting list. A separate method posts a lend request and reports
 * the reply in a dialog or a toast.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.activity.DriftingListActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.dialog.GoodsAddrPopup;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.OldBookList;
import com.database.bean.WanShanZiLiao;
import com.google.gson.Gson;
import com.library.activity.BookDetailsActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍adapter
 */
public class BookListAdapter2 extends  com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter<OldBookList.ListEntity>{

	/**
	 * Kept for building dialogs and popups and for launching the other screens from the click
	 * handlers.
	 */
	private Activity activity;
	private List<OldBookList.ListEntity> bookList;
	public BookListAdapter2(Activity activity,ArrayList<OldBookList.ListEntity> datalist, int layoutId) {
		super(activity, datalist, layoutId);
		this.activity = activity;
	}

	@Override
	protected void convert(RecyclerViewHolder holder, final OldBookList.ListEntity bookData, int position) {


		LinearLayout rel_layout=(LinearLayout)holder.getView(R.id.rel_shuba);
		View itemtop=holder.getView(R.id.item_top);
		// The header view is shown only for position 0 and hidden on every other row; both cases
		// must be set because holders are reused.
		if (position==0){
			itemtop.setVisibility(View.VISIBLE);
		}else {
			itemtop.setVisibility(View.GONE);
		}

		ImageView bookIcon = (ImageView) holder.getView(R.id.img_book_conver);

		TextView bookTitle =(TextView)holder.getView(R.id.tv_book_title);
		TextView bookAuthor =(TextView)holder.getView(R.id.tv_book_author);
		TextView userName =(TextView)holder.getView(R.id.tv_uploadename);
		TextView handNumber =(TextView)holder.getView(R.id.tv_collection_count);

		TextView jieyueNum=(TextView)holder.getView(R.id.tv_jieyue_count);
		TextView bookHasName =(TextView)holder.getView(R.id.tv_book_hasName);

		TextView jieyue =  (TextView)holder.getView(R.id.tv_jieyue);

		final TextView tv_status=(TextView)holder.getView(R.id.tv_statu);

		 // A null or empty thumbnail URL falls back to the default cover, so a reused holder never
		 // keeps the previous book's image.
		 if (bookData.getThumbnailUrl()!=null &&  !"".equals(bookData.getThumbnailUrl())){
             ImageLoader2.display(bookData.getThumbnailUrl(), bookIcon, ImageLoader2.options);
        }else {
            bookIcon.setImageResource(R.drawable.pic_default_book);
        }
        if (bookData.getAuthors() != null) {
            bookAuthor.setText("作者：" + bookData.getAuthors());
        } else {
            bookAuthor.setText("作者：" );
        }
        if(!DataUtil.isEmpty(bookData.getTitle())) {
            bookTitle.setText(bookData.getTitle());
        }else{
            bookTitle.setText("");
        }
         // With an owner name the row uses the owner label and name; otherwise it falls back to
         // the uploader label and the uploader's name.
         if (!DataUtil.isEmpty(bookData.getHasPersonUserName())){
			 bookHasName.setText("拥有者：");
			 userName.setText(bookData.getHasPersonUserName());
		}else {
             bookHasName.setText("上传者：");
			 userName.setText(bookData.getUploaderUserName());
		 }
        handNumber.setText("收藏："+bookData.getCollectionCount());
        jieyueNum.setText("接漂："+bookData.getLendCount());

		// The lend button is hidden when the current user uploaded the book; an empty uploader id
		// leaves it visible.
		if (!DataUtil.isEmpty(bookData.getUploaderId())){
			if (bookData.getUploaderId().equals(QYApplication.getCurrentUserId())){
                jieyue.setVisibility(View.GONE);
            }else {
                jieyue.setVisibility(View.VISIBLE);
            }
		}else {
			jieyue.setVisibility(View.VISIBLE);
		}
		// This status check runs after the uploader check and sets the button again, so its result
		// wins. An uploader looking at their own book with status "01", or with no status, still
		// sees the button. Status "00" hides the button and shows the not-shared label; any other
		// non-empty code hides it and shows the drifting label.
		if (!DataUtil.isEmpty(bookData.getBookStatus())){
		if (bookData.getBookStatus().equals("00")){
			jieyue.setVisibility(View.GONE);
			tv_status.setVisibility(View.VISIBLE);
			tv_status.setText("未共享");
		}else if(bookData.getBookStatus().equals("01")){
			tv_status.setVisibility(View.GONE);
			jieyue.setVisibility(View.VISIBLE);
		}else {
			jieyue.setVisibility(View.GONE);
			tv_status.setVisibility(View.VISIBLE);
			tv_status.setText("漂流中");
		}
		}else {
			tv_status.setVisibility(View.GONE);
			jieyue.setVisibility(View.VISIBLE);
		}
          jieyue.setOnClickListener(new View.OnClickListener() {

			  @Override
			  public void onClick(View v) {
				  // The person asked to lend is the owner when an owner id is set, else the
				  // uploader; the same rule picks whose profile the name tap opens below.
				  String personId="";
                 if (!DataUtil.isEmpty(bookData.getHasPersonId())){
					  personId=bookData.getHasPersonId();
				 }else {
					 personId=bookData.getUploaderId();
				 }
				  showBorrowWarning(jieyue, bookData.getBookId(), personId);
			  }
		  });

		 userName.setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View arg0) {
				 String personId2="";
				 if (!DataUtil.isEmpty(bookData.getHasPersonId())){
					 personId2=bookData.getHasPersonId();
				 }else {
					 personId2=bookData.getUploaderId();
				 }
				 MyPersonInfoDetailActivity.start(activity,personId2);
			 }
		 });

		rel_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开图书详情
				 BookDetailsActivity.launch(activity, bookData.getISBN());
			}
		});

		holder.getView( R.id.rel_drifting_detail).setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View v) {
				 // Only the book id is passed; the other two launch arguments are empty strings.
				 DriftingListActivity.launch(activity, "", bookData.getBookId(), "");
			 }
		 });

	}

	//判断借阅是否有弹框
	private void showBorrowWarning(final View view,final String bookId, final String personId2){
		// Asks the server for the dictionary entry with type "book" and key "bookShare02"; the
		// entry's value, when present, becomes the message of a confirm dialog shown before
		// lending.
		HashMap<String, String> params= new HashMap<>();
		params.put("type", "book");
		params.put("key", "bookShare02");
		HttpHelper.postSigned(activity, "http://app.bookshare.example/userCenter/API/commen/getBaseDict.do?", params, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				handleDictResponse((String) response);
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request does not block lending: the popup is built straight away,
				// without any dialog.
				GoodsAddrPopup shareBooKPopup=new GoodsAddrPopup(activity,view,personId2,bookId);
			}
			// Only when errcode is 0, the data list is non-empty and its first entry has a value
			// is confirmation asked. A non-zero errcode, an empty list or an empty value builds
			// the popup directly, and an empty response does nothing at all.
			void handleDictResponse(String result){
				if(!DataUtil.isEmpty(result)){
					Gson gson=new Gson();
					WanShanZiLiao vo=gson.fromJson(result,WanShanZiLiao.class);
					if(vo.getErrcode()==0){
						List<WanShanZiLiao.DataBean> list=vo.getData();
						if(!DataUtil.isEmpty(list)){
							WanShanZiLiao.DataBean data=list.get(0);
							if(!DataUtil.isEmpty(data.getDicValue())){
								AlertDialog.Builder builder = new AlertDialog.Builder(activity);
								builder.setMessage(data.getDicValue())
										.setCancelable(false)
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												// Confirming builds the popup; cancelling only
												// closes the dialog, so no lend step follows.
												GoodsAddrPopup shareBooKPopup=new GoodsAddrPopup(activity,view,personId2,bookId);
											}
										})
										.setNegativeButton("取消", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										})
										.show();
								builder.create();
							}else{
								GoodsAddrPopup shareBooKPopup=new GoodsAddrPopup(activity,view,personId2,bookId);
							}
						}else{
							GoodsAddrPopup shareBooKPopup=new GoodsAddrPopup(activity,view,personId2,bookId);
						}
					}else{
						GoodsAddrPopup shareBooKPopup=new GoodsAddrPopup(activity,view,personId2,bookId);
					}
				}
			}
		});
	}

	/**
	 * Sends one lend request for a book; personId2 is used only to open that person's profile
	 * after a successful reply.
	 */
	private void saveLendRequest(String bookId, final String personId2) {
		HashMap<String, String> params2 = new HashMap<String, String>();
		params2.put("bookId", bookId);
		// The latitude and longitude keys carry AppUtil.lastLocation and AppUtil.lastAddress as
		// they stand.
		params2.put("latitude", AppUtil.lastLocation);
		params2.put("longitude", AppUtil.lastAddress);
		List<HashMap<String, String>> maps = new ArrayList<HashMap<String,String>>();
		maps.add(params2);
		// The map is wrapped in a one-element list and the list's JSON brackets are then cut off,
		// so bizParms holds a single JSON object: [{"bookId":"7"}] becomes {"bookId":"7"}.
		String boString=new Gson().toJson(maps);
		String bizParms=boString.substring(1,boString.length()-1);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bizParms", bizParms);
		HttpHelper.postSigned(activity, "http://app.bookshare.example/userCenter/API/v3/Book/saveBookLendReq.do", params, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				handleLendResponse((String) response);
			}
			@Override
			public void onErrorResponse(VolleyError error) {
			}
			void handleLendResponse(String result){
				if(!DataUtil.isEmpty(result)){
					try {
						final JSONObject o=new JSONObject(result);
						// getInt and getString throw JSONException when the field is missing, so a
						// reply without errmsg lands in the catch block and shows nothing, even
						// when errcode is 0.
						int errCode=o.getInt("errcode");
						final String errMsg=o.getString("errmsg");
						// Success shows a fixed message whose confirm button opens the profile of
						// personId2; any non-zero code shows the server's errmsg as a short toast.
						if(errCode==0){
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setMessage("申请成功!你可以根据需要跟图书上传者商量接漂的相关细节")
									.setCancelable(false)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											MyPersonInfoDetailActivity.start(activity,personId2);
										}
									})
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
									.show();
							builder.create();

						}else{
							ToastUtil.showShort(activity, errMsg);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}
		});
	}






}
