/*
 * Shows a paged list of comments for one drift id, which comes from the fragment arguments, and
 * lets the user reply to any comment through a text dialog. Paging state lives in the base
 * fragment. loadData turns the current page number and page size into a request for the presenter,
 * and showComments hands a returned page back to the base paging. A reply is serialized into a
 * single JSON parameter and sent through the same presenter. reloadList restarts the list through
 * the base refresh.
 */
package com.jaldatia.module.driftbook;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.adapter.DriftBookCommentAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.entity.DriftBookCommentEntity;
import com.jaldatia.lib.net.PageResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 某个漂流下的评论列表
 *
 */
public class CommentFragment extends BaseFragment implements CommentContract.CommentView {
    private String driftId;
    private CommentContract.CommentPresenter presenter;

    /**
     * The drift id travels in the argument bundle, which Android keeps when it recreates the
     * fragment; onCreate reads it back into driftId.
     */
    public static CommentFragment newInstance(String driftId) {
        Bundle arguments = new Bundle();
        arguments.putString("driftId", driftId);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments driftId stays null, and loadData then sends null as the driftId
        // parameter.
        if (args != null) {
            this.driftId = args.getString("driftId");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_refresh_list;
    }

    @Override
    protected void initView(View view) {
        // The indicator is shown before any page is requested; showComments hides it after the
        // page data is set.
        showLoading();

        presenter = new DriftRecommendPresenter(this);
        setAdapter(new DriftBookCommentAdapter(R.layout.item_drift_book_comment));
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row except position 0 gets a 1 dp top offset, which acts as a divider
                // line; the first row keeps no gap so the list starts flush.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = SizeUtils.dp2px(1);
                }
            }
        });

        getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The comment is looked up by adapter position, so the position must still index
                // the adapter's current data when the click arrives.
                final DriftBookCommentEntity comment = (DriftBookCommentEntity) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.reply_iv:
                        new MaterialDialog.Builder(getHostContext())
                                .inputType(InputType.TYPE_CLASS_TEXT)
                                .title("回复" + comment.getUserName())
                                .input(null, null, false, new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(@NonNull MaterialDialog materialDialog, CharSequence charSequence) {
                                        // The dialog's input is turned into a String and sent as a
                                        // reply to the comment that was clicked, which the
                                        // callback captures as the final local.
                                        sendReply(comment, String.valueOf(charSequence));
                                    }
                                })
                                .show();
                        break;

                    default:
                        break;
                }

            }
        });
    }

    /**
     * The content, the comment's drift id as sharedId and the comment's own id as parentId are
     * serialized into one JSON string under the bizParms key. The outer request map therefore
     * carries a single entry.
     */
    private void sendReply(DriftBookCommentEntity comment, String content) {
        Map<String, String> params = new HashMap<>(16);
        Map<String, String> bizParams = new HashMap<>(16);
        bizParams.put("content", content);
        bizParams.put("sharedId", comment.getDriftId());
        bizParams.put("parentId", comment.getId());
        params.put("bizParms", JSON.toJSONString(bizParams));

        presenter.sendComment(params);
    }

    @Override
    protected void loadData() {
        // Page number and page size come from the base fragment's paging state and are sent as
        // strings, so each call asks for whichever page the base class is currently on.
        Map<String, String> params = new HashMap<>(16);
        params.put("driftId", driftId);
        params.put("pageNow", String.valueOf(getPageNow()));
        params.put("pageSize", String.valueOf(getPageSize()));

        presenter.loadComments(params);
    }

    @Override
    public void showComments(PageResult result) {
        // The page's list and its total are passed to the base paging logic, and the loading
        // indicator is hidden only after the data is set.
        setPageData(result.getList(), result.getTotal());
        hideLoading();
    }

    @Override
    public void finishRefresh() {
        // This override exists only to satisfy the view contract and delegates straight to the
        // base implementation.
        super.finishRefresh();
    }

    @Override
    public void reloadList() {
        // Restarting goes through the base refresh, which reloads the list from the base class's
        // paging state.
        refresh();
    }
}
