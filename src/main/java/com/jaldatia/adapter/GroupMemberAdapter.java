/*
 * Binds group-member rows. Each GroupCircleDetailEntity.Member supplies only a photo URL, which is
 * loaded into avatar_civ when non-empty. No text is set.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.GroupCircleDetailEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

public class GroupMemberAdapter extends BaseQuickAdapter{

    public GroupMemberAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be the nested Member type. Anything else throws ClassCastException at this
        // cast.
        bindGroupMember(helper, (GroupCircleDetailEntity.Member) item);
    }

    protected void bindGroupMember(BaseViewHolder helper, GroupCircleDetailEntity.Member item) {
        if(StringUtils2.isNotEmpty(item.getPersonPhoto())){
            ImageLoader2.load((ImageView) helper.getView(R.id.avatar_civ), item.getPersonPhoto());
        }
    }
}
