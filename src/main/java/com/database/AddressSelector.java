/*
 * The picker's state is one shared level index and a four-slot chosen array. load(level) empties
 * the list, redraws the tabs and posts a signed request, and its reply is shown only if level
 * still matches. choose stores the tapped region, clears every deeper slot, then either loads the
 * next level or reports through the listener. A tab for an earlier level reloads it, while deeper
 * choices stay until the next choose clears them.
 */
package com.database;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.endpoints.ApiEndpoints;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.ToastUtil;
import com.database.bean.AddrsList;
import com.google.gson.Gson;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The region picker of the address form: a tab for each level chosen (province, city, county,
 * street) above the list of the level being chosen, filled from the server's region list by the
 * code of the region above it ("0" for the provinces). Choosing a region opens the level below;
 * the street, or a region with nothing below it, ends the choice. The codes given mark the regions
 * chosen before.
 */
public class AddressSelector {
    /**
     * There are four levels, indexed 0 (province) to 3 (street). The arrays are sized by this, and
     * choose treats LEVELS - 1 as the last level.
     */
    private static final int LEVELS = 4;

    private final Context context;
    /**
     * The initial codes, one per level. They only pre-check a row when that level has nothing
     * chosen yet and never enter chosen, so the listener sees only regions tapped in this picker.
     */
    private final String[] codes;
    /**
     * chosen[i] is the region tapped at level i. Each choose clears every deeper slot, so a new
     * province never keeps an old city.
     */
    private final AddrsList.ListEntity[] chosen = new AddrsList.ListEntity[LEVELS];
    /**
     * regions holds the rows now listed, in adapter order, so a click position indexes both.
     */
    private final List<AddrsList.ListEntity> regions = new ArrayList<>();
    private final LinearLayout view;
    private final LinearLayout tabs;
    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    private OnAddressSelectedListener listener;
    /**
     * level is the level being shown or loaded. load sets it first so that replies for a level
     * already left can be told apart.
     */
    private int level;

    public AddressSelector(Context context, String provinceCode, String cityCode, String countyCode, String streetCode) {
        this.context = context;
        codes = new String[]{provinceCode, cityCode, countyCode, streetCode};
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        tabs = new LinearLayout(context);
        view.addView(tabs);
        listView = new ListView(context);
        // Single-choice mode is what lets setItemChecked mark a previously chosen row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                choose(position);
            }
        });
        // Height 0 with weight 1 lets the list fill whatever the tab row leaves.
        view.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The provinces load at once. A listener set after construction is still in time, because
        // only finishChoice reads it and level 0 never finishes on its own.
        load(0);
    }

    public View getView() {
        return view;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The list is emptied and the tabs redrawn before the request, so the old level's rows can't
     * be tapped while waiting and the tabs show levels 0 to target.
     */
    private void load(final int target) {
        level = target;
        regions.clear();
        adapter.clear();
        listView.clearChoices();
        showTabs();
        HashMap<String, String> params = new HashMap<>();
        // Deeper levels need chosen[target - 1]. That slot is filled whenever load gets a target
        // above 0, because it comes either from choose right after setting the slot, or from a
        // tab, which exists only for levels already reached.
        params.put("parentCode", target == 0 ? "0" : chosen[target - 1].getRegionCode());
        HttpHelper.postSigned(context, ApiEndpoints.regionListUrl, params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                // an answer for a level left meanwhile is dropped
                if (target == level) {
                    // A body Gson can't parse throws here; a null result or null list reaches
                    // showRegions, which treats it as empty.
                    showRegions(new Gson().fromJson((String) response, AddrsList.class));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // This path does not compare target with level, so a failed request for a level
                // already left still shows the toast. The list stays empty and level is unchanged.
                ToastUtil.showShort(context, R.string.server_is_busy);
            }
        });
    }

    /**
     * Fills the list for the current level and checks the row matching that level's current
     * choice, or failing that the constructor's code.
     */
    private void showRegions(AddrsList list) {
        regions.clear();
        if (list != null && list.getList() != null) {
            regions.addAll(list.getList());
        }
        // An empty answer below the provinces ends the choice with the deeper slots already null,
        // so a city with no counties reports (province, city, null, null). An empty province list
        // just shows nothing.
        if (regions.isEmpty() && level > 0) {
            finishChoice();
            return;
        }
        adapter.clear();
        listView.clearChoices();
        // A region chosen earlier at this level (present after going back by tab) wins over the
        // initial code; a null code checks no row.
        String code = chosen[level] != null ? chosen[level].getRegionCode() : codes[level];
        for (int i = 0; i < regions.size(); i++) {
            adapter.add(regions.get(i).getRegionName());
            // Rows with a null region code are skipped, so equals is never called on null.
            if (regions.get(i).getRegionCode() != null && regions.get(i).getRegionCode().equals(code)) {
                listView.setItemChecked(i, true);
            }
        }
    }

    /**
     * position comes from the list click and indexes regions, which mirrors the adapter.
     */
    private void choose(int position) {
        chosen[level] = regions.get(position);
        // Clearing must come before finishChoice or load, since finishChoice reports all four
        // slots.
        for (int i = level + 1; i < LEVELS; i++) {
            chosen[i] = null;
        }
        // The street level (3) ends at once, and any other level loads the one below; for example,
        // picking a city at level 1 loads counties at level 2.
        if (level == LEVELS - 1) {
            finishChoice();
        } else {
            load(level + 1);
        }
    }

    /**
     * With no listener the result is dropped. Nothing is reset after reporting, so another tap at
     * the street level reports again.
     */
    private void finishChoice() {
        if (listener != null) {
            listener.onAddressSelected(chosen[0], chosen[1], chosen[2], chosen[3]);
        }
    }

    /**
     * Rebuilds one tab per level from 0 to level. Chosen levels show their region name and the
     * rest show a fixed prompt.
     */
    private void showTabs() {
        tabs.removeAllViews();
        for (int i = 0; i <= level; i++) {
            TextView tab = new TextView(context);
            tab.setText(chosen[i] != null ? chosen[i].getRegionName() : "请选择");
            tab.setGravity(Gravity.CENTER);
            // setPadding takes raw pixels, not dp, so the tab size varies with screen density.
            tab.setPadding(24, 24, 24, 24);
            // target copies i so each click handler keeps its own level.
            final int target = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current level's tab does nothing; any other tab reloads that
                    // level.
                    if (target != level) {
                        load(target);
                    }
                }
            });
            tabs.addView(tab);
        }
    }
}
