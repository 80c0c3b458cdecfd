/*
 * Binds a user's ring comments into a recycler list whose rows work in two modes, chosen per row
 * by whether the check icon is visible. In selection mode a tap toggles the entry's chosen flag.
 * It also keeps MyRingCommentActivity's static chosenCount, allChosen and select-all icon in step
 * with the list size. Otherwise a tap opens the comment: plain notes go to RingCommentActivityNew,
 * and shared items go through ActionDispatcher to the actionUri parsed from their JSON
 * shareContent.
 */
package com.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.MyRingCommentActivity;
import com.app.activity.RingCommentActivityNew;
import com.app.tools.ActionDispatcher;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.RingCommentList;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RingCommentAdapter extends BaseRecyclerAdapter<RingCommentList.ListEntity>{
    /**
     * The same list handed to the base adapter. Its size is the total that chosenCount is compared
     * with for select-all.
     */
    private ArrayList<RingCommentList.ListEntity> comments = new ArrayList<>();
    private Context context;
    private ArrayList<String> actionUris = new ArrayList<>();

    public RingCommentAdapter(Context context, ArrayList<RingCommentList.ListEntity> comments, int layout) {
        super(context, comments, layout);
        this.context = context;
        this.comments = comments;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final RingCommentList.ListEntity entity, final int position) {
        final LinearLayout layout = (LinearLayout) holder.getView(R.id.linear_mycomment);
        final ImageView checkIcon = (ImageView) holder.getView(R.id.img_myring_choose);
        LinearLayout categoryLayout = (LinearLayout) holder.getView(R.id.linear_comment_class);
        TextView category = (TextView) holder.getView(R.id.tv_comment_class);
        TextView title = (TextView) holder.getView(R.id.tv_ring_comment_title);
        TextView ringName = (TextView) holder.getView(R.id.tv_myring_comment_ringname);
        TextView timeReview = (TextView) holder.getView(R.id.tv_myring_comment_time);

        String shareUri = null;
        // Plain entries show their title, or 无标题 when it is empty. They show the category only
        // when it has a name and a non-zero id.
        if(!entity.isIsShare()){
            if(!DataUtil.isEmpty(entity.getTitle())){
                title.setText(entity.getTitle());
            }else{
                title.setText("无标题");
            }
            if(!DataUtil.isEmpty(entity.getCategoryName())&&entity.getCategoryId()!=0){
                categoryLayout.setVisibility(View.VISIBLE);
                category.setText(entity.getCategoryName());
            }else{
                categoryLayout.setVisibility(View.GONE);
            }
        }else{
            try {
                // getString throws JSONException for a missing key. Without actionUri nothing is
                // kept and the tap does nothing. Without title the uri is already kept, but the
                // title and category views keep what this holder showed before.
                JSONObject jsonData = new JSONObject(entity.getShareContent());
                String actionUri = jsonData.getString("actionUri");
                actionUris.add(actionUri);
                shareUri = actionUri;
                String titleStr = jsonData.getString("title");
                categoryLayout.setVisibility(View.VISIBLE);
                category.setText("书评");
                title.setText(titleStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // actionUris only holds shared items, so keep this item's own uri for the click
        final String itemActionUri = shareUri;
        if(!DataUtil.isEmpty(entity.getRingThemeName())){
            ringName.setText(entity.getRingThemeName());
        }
        // createTime is unboxed into a Date as epoch milliseconds and shown through
        // DateUtil.getStartDate with the current time.
        Long time = entity.getCreateTime();
        Date date = new Date(time);
        Date currentDate = new Date();
        timeReview.setText(DateUtil.getStartDate(date,currentDate));
        // isVisible picks this row's mode: a visible check icon makes a tap select rather than
        // open.
        if(entity.isVisible()){
            checkIcon.setVisibility(View.VISIBLE);
        }else{
            checkIcon.setVisibility(View.GONE);
        }
        if(entity.isChoose()){
            checkIcon.setImageResource(R.drawable.img_ring_ischoose);
        }else{
            checkIcon.setImageResource(R.drawable.img_ring_nochoose);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read from the icon at tap time, so it follows whatever the latest
                // bind set.
                if(checkIcon.getVisibility() == View.VISIBLE){
                    entity.setChoose(!entity.isChoose());
                    // Rebinding redraws this row's check image from the new isChoose value.
                    notifyDataSetChanged();
                    if(entity.isChoose()){
                        // The static chosenCount stays correct only while every toggle goes
                        // through this listener. It equals comments.size() exactly when all rows
                        // are chosen, which drives the select-all icon.
                        MyRingCommentActivity.chosenCount++;
                    }else{
                        MyRingCommentActivity.chosenCount--;
                    }
                    // Example: with 3 comments and chosenCount 2, choosing the last one makes the
                    // count 3, equal to size 3. That sets allChosen and shows the select-all icon
                    // as chosen. Tapping the row again drops the count to 2 and clears both.
                    if(MyRingCommentActivity.chosenCount == comments.size()){
                        MyRingCommentActivity.allChosen = true;
                        MyRingCommentActivity.chooseAllView.setImageResource(R.drawable.img_ring_ischoose);
                    }else{
                        MyRingCommentActivity.allChosen = false;
                        MyRingCommentActivity.chooseAllView.setImageResource(R.drawable.img_ring_nochoose);
                    }
                }else{
                    if(!entity.isIsShare()){
                        if(!DataUtil.isEmpty(entity)){
                            // Opens the note screen with the note id, this position, the source
                            // string myringcomment and the ring id.
                            RingCommentActivityNew.start(context, entity.getNoteId(), position, "myringcomment", entity.getRingId());
                        }
                    }else if(itemActionUri != null){
                        ActionDispatcher.dispatch(context, itemActionUri);
                    }
                }
            }
        });
    }
}
