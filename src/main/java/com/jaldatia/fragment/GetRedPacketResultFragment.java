/*
 * Shows the outcome of grabbing a red packet: a header with the sender's avatar, an outcome text
 * and an amount, above a paged list of receivers. The packet id comes from the holding activity's
 * intent extra sendRedBagId. loadData sends that id with the paging values to the presenter, and
 * showResult fills both the list and the header. The toolbar becomes the activity's action bar,
 * and pull-to-refresh is turned off. Destroying the view posts a BookReviewDetailEvent.
 */
package com.jaldatia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldatia.R;
import com.jaldatia.adapter.RedPacketsReceiverAdapter;
import com.jaldatia.lib.base.BaseListFragment;
import com.jaldatia.contract.RedPacketContract;
import com.jaldatia.entity.GetRedPacketsResultEntity;
import com.jaldatia.event.BookReviewDetailEvent;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.MoneyFormatter;
import com.jaldatia.presenter.RedPacketPresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import dev.utils.app.SpannableStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GetRedPacketResultFragment extends BaseListFragment<GetRedPacketsResultEntity.RedPacketsReceiver> implements RedPacketContract.View {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * These codes are compared with the parsed state in showResult. Any other value leaves both
     * header spans empty.
     */
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_SOLD_OUT = 2;
    public static final int STATE_ALREADY_REVIEWED = 3;
    /**
     * Read from the activity's intent in initView. It is sent as-is, and is null if the extra is
     * absent.
     */
    private String redBagId;
    private RedPacketContract.Presenter presenter;

    private CircleImageView avatarCiv;
    private TextView fromTv;
    private TextView resultTipsTv;
    private TextView amountTv;

    /**
     * The arguments bundle stays empty because the packet id is taken from the activity's intent
     * instead.
     */
    public static GetRedPacketResultFragment newInstance() {

        Bundle args = new Bundle();

        GetRedPacketResultFragment fragment = new GetRedPacketResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        presenter = new RedPacketPresenter(this);
        redBagId = getHoldingActivity().getIntent().getStringExtra("sendRedBagId");
        // The title is cleared before the toolbar becomes the action bar. The up arrow is enabled
        // only when an action bar is returned.
        mToolbar.setTitle("");
        getHoldingActivity().setSupportActionBar(mToolbar);
        ActionBar actionBar = getHoldingActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setAdapter(new RedPacketsReceiverAdapter(R.layout.item_get_red_packets_result));
        // The swipe-to-refresh gesture is turned off for this screen.
        getRefreshLayout().setEnabled(false);
        getAdapter().setHeaderAndEmpty(true);
        initHeader();
    }

    private void initHeader() {
        // The header views are cached here for showResult to fill later.
        View view = LayoutInflater.from(getHoldingActivity()).inflate(R.layout.view_red_packets_head, null);
        getAdapter().addHeaderView(view);
        resultTipsTv = view.findViewById(R.id.result_tips_tv);
        amountTv = view.findViewById(R.id.amount_tv);
        fromTv = view.findViewById(R.id.from_tv);
        avatarCiv = view.findViewById(R.id.avatar_civ);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_red_packets_result;
    }

    @Override
    protected void loadData() {
        Map<String, String> param = new HashMap<>(16);
        param.put("sendRedBagId", redBagId);
        param.put("pageSize", getPageSize() + "");
        param.put("pageNow", getPageNow() + "");
        presenter.queryRedPacketDetail(param);
    }

    @Override
    public void showResult(GetRedPacketsResultEntity resultEntity, int totalPage) {
        setPageData(resultEntity.getReceivedList(), totalPage);
        // Called after the page data is set, so no empty view appears when there are no receivers;
        // only the header remains.
        getAdapter().isUseEmpty(false);
        // The avatar is loaded only when the photo path has non-blank text.
        if (!StringUtils.isTrimEmpty(resultEntity.getSendRedBag().getPhotoPath())) {
            ImageLoader2.display(avatarCiv, resultEntity.getSendRedBag().getPhotoPath());
        }
        // When the state is blank, none of the header text is set, including the sender line.
        if (!StringUtils.isTrimEmpty(resultEntity.getSendRedBag().getState())) {
            SpanUtils center = new SpanUtils();
            SpanUtils right = new SpanUtils();
            // A state that is not numeric makes parseInt throw a NumberFormatException.
            switch (Integer.parseInt(resultEntity.getSendRedBag().getState())) {
                // Already reviewed: a blank line, then a pink 18sp regret line, and a 26sp white
                // note that one review can grab only one packet.
                case STATE_ALREADY_REVIEWED: {
                    center.appendLine()
                            .appendLine("很遗憾")
                            .setForegroundColor(Color.parseColor("#FEBFC0"))
                            .setFontSize(18, true);
                    right.append("一个书评只能抢一个红包")
                            .setForegroundColor(getResources().getColor(R.color.colorWhite))
                            .setFontSize(26, true);
                    break;
                }
                case STATE_SOLD_OUT: {
                    center.appendLine()
                            .appendLine("很遗憾")
                            .setForegroundColor(Color.parseColor("#FEBFC0"))
                            .setFontSize(18, true);
                    right.append("已抢完")
                            .setForegroundColor(getResources().getColor(R.color.colorWhite))
                            .setFontSize(48, true);
                    break;
                }
                case STATE_SUCCESS: {
                    center.appendLine("恭喜您")
                            .setForegroundColor(Color.parseColor("#FEBFC0"))
                            .setFontSize(24, true)
                            .append("抢到一个阅读红包")
                            .setForegroundColor(Color.parseColor("#FEBFC0"))
                            .setFontSize(16, true);
                    // myAmt is parsed as a double and formatted, shown at 40sp, then followed by 元
                    // and a line saying the money goes to the wallet.
                    right.append(MoneyFormatter.formatAmount(Double.parseDouble(resultEntity.getMyAmt())))
                            .setForegroundColor(getResources().getColor(R.color.colorWhite))
                            .setFontSize(40, true)
                            .appendLine("元")
                            .setForegroundColor(getResources().getColor(R.color.colorWhite))
                            .setFontSize(16, true)
                            .append("红包将直接存入您的钱包")
                            .setForegroundColor(Color.parseColor("#EFC614"))
                            .setFontSize(14, true);
                    break;
                }
                default:
                    break;
            }
            // The spans from the chosen case are applied. In the default case, both views receive
            // empty text.
            resultTipsTv.setText(center.create());
            amountTv.setText(right.create());

            Log.e("dev_tag","红包"+resultEntity.getSendRedBag().getTitle());
            // Writes into fromTv: an 18sp dark line naming the sender, then the packet title at
            // 14sp in the tag color.
            SpannableStringUtils.with(fromTv)
                    .setForegroundColor(getResources().getColor(R.color.colorTextDark))
                    .setFontSize(18, true)
                    .append("来自" + resultEntity.getSendRedBag().getUserName() + "的红包\n")
                    .append(resultEntity.getSendRedBag().getTitle())
                    .setForegroundColor(getResources().getColor(R.color.colorTag))
                    .setFontSize(14, true)
                    .create();
        }

    }


    @Override
    public void onDestroyView() {
        // Posted each time the view is destroyed, whatever the result state was.
        EventBus.getDefault().post(new BookReviewDetailEvent());
        super.onDestroyView();
    }
}
