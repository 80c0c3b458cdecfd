/*
 * Form screen to create or edit a delivery address. initData takes an existing
 * DeliveryAddressEntity from the intent or starts a blank one, and loads the province, city and
 * county tree from the address.json asset into three parallel lists. It then copies the entity
 * into the form and wires up the listeners. Picker choices and the default checkbox write straight
 * into the entity, while the text fields are read only at save time. saveAddress packs both into a
 * JSON string for the presenter; on success onAddressSaved posts a DeliveryAddressListEvent and
 * closes the screen.
 */
package com.jaldatia.module.user;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Bind;
import butterknife.BindColor;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.entity.AddressEntity;
import com.jaldatia.entity.DeliveryAddressEntity;
import com.jaldatia.event.DeliveryAddressListEvent;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/activity/AddDeliveryAddressActivity")
public class AddDeliveryAddressActivity extends AppBaseActivity implements AddressContract.AddressView {

    @Bind(R.id.save_tv)
    TextView mSaveTv;
    @Bind(R.id.address_picker_tv)
    TextView mAddressPickerTv;
    @Bind(R.id.default_address_cb)
    AppCompatCheckBox mDefaultAddressCb;
    @Bind(R.id.receiver_et)
    EditText mReceiverEt;
    @Bind(R.id.phone_et)
    EditText mPhoneEt;
    @Bind(R.id.address_et)
    EditText mAddressEt;

    /**
     * The record being edited; never null after initData, and picker and checkbox changes are
     * written into it at once.
     */
    private DeliveryAddressEntity deliveryAddress;
    private AddressContract.Presenter presenter;
    /**
     * Parallel picker data: addressList holds the provinces, cityList.get(i) holds the city names
     * of province i, and countyList.get(i).get(x) holds the area names of city x in province i, so
     * the picker's three indices address all three lists the same way.
     */
    private List<AddressEntity> addressList = new ArrayList<>();
    private List<List<String>> cityList = new ArrayList<>();
    private List<List<List<String>>> countyList = new ArrayList<>();
    /**
     * Filled by ButterKnife from resources and used to style the picker.
     */
    @BindColor(R.color.colorLine)
    int colorLine;
    @BindColor(R.color.colorTextDark)
    int colorTextDark;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_delivery_address;
    }

    @Override
    protected void initData() {
        setupBaseView();
        // The record arrives as a Serializable extra; when it is absent, a new address is created.
        deliveryAddress = (DeliveryAddressEntity) getIntent().getSerializableExtra("DeliveryAddressEntity");
        if (null == deliveryAddress) {
            deliveryAddress = new DeliveryAddressEntity();
        }
        presenter = new AddressPresenter(this);
        NavigationHelper.initToolbar(this, "添加收货地址");
        // Must run before any picker opens, since showAddressPicker indexes these lists; fillForm
        // then sets the checkbox before bindListeners starts watching it.
        loadAddressData();
        fillForm();
        bindListeners();
    }

    @Override
    protected void initView() {

    }

    private void fillForm(){
        if (null == deliveryAddress) {
            return;
        }
        if(StringUtils2.isNotBlank(deliveryAddress.getReceiveName())){
            mReceiverEt.setText(deliveryAddress.getReceiveName());
        }
        if(StringUtils2.isNotBlank(deliveryAddress.getPhone())){
            mPhoneEt.setText(deliveryAddress.getPhone());
        }
        if(StringUtils2.isNotBlank(deliveryAddress.getAddress())){
            mAddressEt.setText(deliveryAddress.getAddress());
        }
        if(StringUtils2.isNotBlank(deliveryAddress.getDef())){
            // def is stored as text; Boolean.valueOf treats only "true", in any letter case, as
            // checked, so "false" or any other text leaves the box unchecked.
            mDefaultAddressCb.setChecked(Boolean.valueOf(deliveryAddress.getDef()));
        }
        // Region names are joined with no separator, in province, city, county, town order,
        // skipping blank ones.
        SpanUtils spanUtils = new SpanUtils();
        if(StringUtils2.isNotBlank(deliveryAddress.getProvName())){
            spanUtils.append(deliveryAddress.getProvName());
        }
        if(StringUtils2.isNotBlank(deliveryAddress.getCityName())){
            spanUtils.append(deliveryAddress.getCityName());
        }
        if(StringUtils2.isNotBlank(deliveryAddress.getCountyName())){
            spanUtils.append(deliveryAddress.getCountyName());
        }
        if(StringUtils2.isNotBlank(deliveryAddress.getTownName())){
            spanUtils.append(deliveryAddress.getTownName());
        }
        mAddressPickerTv.setText(spanUtils.create());
    }

    private void loadAddressData() {
        String json = ResourceUtils.readAssets2String("address.json");
        addressList = JSON.parseArray(json, AddressEntity.class);
        for (int i = 0; i < addressList.size(); i++) {
            List<String> cityStringList = new ArrayList<>();
            List<List<String>> areaStringList = new ArrayList<>();
            for (int x = 0; x < addressList.get(i).getCity().size(); x++) {
                String cityName = addressList.get(i).getCity().get(x).getName();
                cityStringList.add(cityName);
                List<String> cityAreaStringList = new ArrayList<>();

                // A city with a null or empty area list gets one empty string, so the third wheel
                // always has an entry and index 0 stays valid; a city with no areas yields [""].
                if (addressList.get(i).getCity().get(x).getArea() == null
                        || addressList.get(i).getCity().get(x).getArea().size() == 0) {
                    cityAreaStringList.add("");
                } else {

                    cityAreaStringList.addAll(addressList.get(i).getCity().get(x).getArea());

                }
                areaStringList.add(cityAreaStringList);
            }
            cityList.add(cityStringList);
            countyList.add(areaStringList);
        }

        LogUtils.e(json);
    }

    @SuppressLint("CheckResult")
    private void bindListeners(){
        // throttleFirst passes the first tap and drops any others in the next second, so a double
        // tap saves once or opens one picker.
        RxView.clicks(mSaveTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> saveAddress());
        RxView.clicks(mAddressPickerTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> showAddressPicker());
        // checkedChanges emits the current state on subscribe; skipInitialValue drops that, so
        // only later changes reach the entity, stored as "true" or "false".
        RxCompoundButton.checkedChanges(mDefaultAddressCb)
                .skipInitialValue()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isCheck) throws Exception {
                        deliveryAddress.setDef(String.valueOf(isCheck));
                    }
                });
    }

    private void showAddressPicker(){
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                deliveryAddress.setProvName(addressList.get(options1).getName());
                deliveryAddress.setCityName(cityList.get(options1).get(options2));
                deliveryAddress.setCountyName(countyList.get(options1).get(options2).get(options3));
                // The label uses fillForm's format, names joined without separators.
                mAddressPickerTv.setText(addressList.get(options1).getPickerViewText() + cityList.get(options1).get(options2) + countyList.get(options1).get(options2).get(options3));
            }
        }).setTitleText("城市选择")
                .setDividerColor(colorLine)
                .setTextColorCenter(colorTextDark)
                .setContentTextSize(20)
                .setOutSideCancelable(true)
                .build();
        pvOptions.setPicker(addressList, cityList, countyList);
        pvOptions.show();
    }

    private void saveAddress(){
        Map<String,String> body = new HashMap<>(16);
        // A new address has no id, so none is sent for it.
        if(StringUtils2.isNotBlank(deliveryAddress.getId())){
            body.put("id",deliveryAddress.getId());
        }
        //省市区编码使用默认值
        body.put("provCode","000");
        body.put("cityCode","000");
        body.put("countyCode","000");
        body.put("townCode","000");
        if(StringUtils2.isNotBlank(deliveryAddress.getProvName())){
            body.put("provName",deliveryAddress.getProvName());
        }
        if(StringUtils2.isNotBlank(deliveryAddress.getCityName())){
            body.put("cityName",deliveryAddress.getCityName());
        }
        if(StringUtils2.isNotBlank(deliveryAddress.getCountyName())){
            body.put("countyName",deliveryAddress.getCountyName());
        }
        if(StringUtils2.isNotBlank(deliveryAddress.getTownName())){
            body.put("townName",deliveryAddress.getTownName());
        }
        // Text fields are read here and trimmed; blank values are still sent, as empty strings.
        body.put("address",mAddressEt.getText().toString().trim());
        body.put("personId", AppCache.getPersonId2());
        body.put("phone",mPhoneEt.getText().toString().trim());
        body.put("receiveName",mReceiverEt.getText().toString().trim());
        if(StringUtils2.isNotBlank(deliveryAddress.getDef())){
            body.put("def",deliveryAddress.getDef());
        }
        Map<String, String> param = new HashMap<>(16);
        // The whole address map is nested as one JSON string under the bizParms key.
        param.put("bizParms",JSON.toJSONString(body));
        presenter.saveAddress(param);

    }

    @Override
    public void onAddressSaved() {
        // Posted before finish so the address list can reload when this screen closes.
        EventBus.getDefault().post(new DeliveryAddressListEvent());
        finish();
    }
}
