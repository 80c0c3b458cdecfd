/*
 * Hosts an AddressSelector preset with the province, city, county and street codes from the launch
 * intent, and returns the chosen region as an activity result. launchForResult puts the codes in
 * the intent and raises the static awaitingResult flag. onAddressSelected acts only while that
 * flag is set: it builds the result bundle, clears the flag and finishes. The flag is static, so
 * all instances share it, and it stays set if the page closes without a selection.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.database.AddressSelector;
import com.database.OnAddressSelectedListener;
import com.database.bean.AddrsList;
import com.jaldatia.R;

/**
 * 选择所在地区并返回地址信息
 */
public class Addr1Activity extends BaseActivity implements OnAddressSelectedListener {
    private Addr1Activity selfRef;
    public static boolean awaitingResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr1);
        selfRef = this;
        // A missing extra arrives as null. All four codes are passed to AddressSelector unchanged
        // as its starting selection.
        String provinceCode = getIntent().getStringExtra("provinceCode");
        String cityCode = getIntent().getStringExtra("cityCode");
        String countyCode = getIntent().getStringExtra("countyCode");
        String streetCode = getIntent().getStringExtra("streetCode");
        initTopBar();

        FrameLayout frameLayoutAddr = (FrameLayout) findViewById(R.id.frameLayout_addr);
        AddressSelector addressSelector = new AddressSelector(this, provinceCode, cityCode, countyCode, streetCode);
        addressSelector.setOnAddressSelectedListener(this);
        assert frameLayoutAddr != null;
        // The selector supplies its own view, which goes into the frame; selections come back
        // through onAddressSelected.
        frameLayoutAddr.addView(addressSelector.getView());
    }

    private void initTopBar() {
        TextView topBarContent = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        topBarContent.setText("所在地区");
        next.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }
    /**
     * 启动
     *
     * @param activity    activity
     * @param provinceCode 所在省的code
     * @param cityCode     所在市的code
     * @param countyCode   所在县的code
     * @param streetCode   所在街道的code
     * @param requestCode  请求
     */
    public static void launchForResult(Activity activity, String provinceCode, String cityCode, String countyCode, String streetCode, int requestCode) {
        Intent intent = new Intent(activity, Addr1Activity.class);
        intent.putExtra("provinceCode", provinceCode);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("countyCode", countyCode);
        intent.putExtra("streetCode", streetCode);
        // Raised before starting, so the selection callback knows a caller is waiting for a
        // result.
        awaitingResult = true;
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onAddressSelected(AddrsList.ListEntity province, AddrsList.ListEntity city, AddrsList.ListEntity county, AddrsList.ListEntity street) {
        if (awaitingResult) {
            // A missing level adds nothing, and each level after the province is prefixed with a
            // space. Province A and city B with no county or street give "A B".
            String addrs=
                    ((province == null ? "" : province.getRegionName())+
                    (city == null ? "" : " " + city.getRegionName())+
                    (county == null ? "" : " " + county.getRegionName())+
                    (street == null ? "" : " " + street.getRegionName()));
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Every key is always present, and a null level gives empty strings for both its code
            // and its name.
            bundle.putString("provinceCode", province == null ? "" : province.getRegionCode());
            bundle.putString("provinceName", province == null ? "" : province.getRegionName());
            bundle.putString("cityCode", city == null ? "" : city.getRegionCode());
            bundle.putString("cityName", city == null ? "" : city.getRegionName());
            bundle.putString("countyCode", county == null ? "" : county.getRegionCode());
            bundle.putString("countyName", county == null ? "" : county.getRegionName());
            bundle.putString("streetCode", street == null ? "" : street.getRegionCode());
            bundle.putString("streetName", street == null ? "" : street.getRegionName());
            bundle.putString("addrs", addrs);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            // Cleared before finishing, so later selections return nothing unless launchForResult
            // runs again.
            awaitingResult = false;
            finish();
        }
    }
}
