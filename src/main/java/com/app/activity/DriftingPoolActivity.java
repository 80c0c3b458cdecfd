/*
 * Hosts DriftingPoolFragment in the layout's container and offers static entry points, one of
 * which can route to the search screen instead.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velsanor.fragment.DriftingPoolFragment;
import com.jaldatia.R;

/**
 * 漂流池：DriftingPoolFragment 的宿主页面。
 */
public class DriftingPoolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drifting_pool);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.drifting_pool_container, DriftingPoolFragment.newInstance()).commit();
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DriftingPoolActivity.class));
    }

    public static void launch(Context context) {
        start(context);
    }

    /** type 1: 进入搜索界面。 */
    public static void startWithType(Context context, int type) {
        // Any type other than 1, e.g. 0, opens this pool screen.
        if (type == 1) {
            SearchDriftingActivity.start(context);
        } else {
            start(context);
        }
    }
}
