package com.jaldatia.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.fragment.GetRedPacketResultFragment;

/**
 * Hosts GetRedPacketResultFragment, which reads "sendRedBagId" from this screen's intent and sets
 * up its own toolbar.
 */
@Route(path = "/activity/GetRedPacketResultActivity")
public class GetRedPacketResultActivity extends AppBaseActivity {

    @Override
    protected void initView() {
        addFragment(GetRedPacketResultFragment.newInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_red_packet_result;
    }
}
