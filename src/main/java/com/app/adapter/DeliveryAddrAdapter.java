/*
 * Shows a list of delivery addresses whose row layout depends on a mode string, and lets the user
 * edit, delete or make an address the default. In the "设置" mode each row shows its edit, delete
 * and default controls. In any other mode those controls are hidden and a ring image marks the row
 * whose index matches a static selectedIndex on one of two popup classes. Editing opens
 * AddGoodsAddrActivity. Deleting asks for confirmation and then posts to the server; on success
 * the row is removed from the shared list. Setting a default posts to the server and, on success,
 * sends a "mygoodsaddrs" broadcast instead of changing the list here.
 */
package com.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.activity.AddGoodsAddrActivity;
import com.app.dialog.DriftStatusPopup;
import com.app.dialog.GoodsAddrPopup;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.database.bean.GoodsAddrList;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddrAdapter extends BaseAdapter {

    /**
     * The list passed to the constructor replaces this empty default, so deleteAddress removes
     * rows from the caller's own list object.
     */
    private List<GoodsAddrList.ListEntity> addresses = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Compared only against the literals "设置" and "漂书"; any other value falls into the selection
     * branch that reads DriftStatusPopup.selectedIndex.
     */
    private String viewType;

    public DeliveryAddrAdapter(Context context, List<GoodsAddrList.ListEntity> addresses,String viewType) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.addresses = addresses;
        this.viewType = viewType;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than throwing, so the adapter can be built before
        // any addresses arrive.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one address row; views are recycled, so every visibility, text, image and checked
     * state is set on each call, and click listeners are replaced so they capture this position's
     * entity.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the list supplies the layout params when the row is
            // attached.
            convertView = inflater.inflate(R.layout.goodsadd_item, null);
        }
        // Each child is looked up through BaseViewHolder.get on every bind.
        TextView tv_goodsadd_name, tv_goodsadd_phone, tv_goodsadd_addrs, tv_goodsadd_bianji, tv_goodsadd_del;
        CheckBox checkBox_addr;
        tv_goodsadd_name = BaseViewHolder.get(convertView, R.id.tv_goodsadd_name);
        tv_goodsadd_phone = BaseViewHolder.get(convertView, R.id.tv_goodsadd_phone);
        tv_goodsadd_addrs = BaseViewHolder.get(convertView, R.id.tv_goodsadd_addrs);
        tv_goodsadd_bianji = BaseViewHolder.get(convertView, R.id.tv_goodsadd_bianji);
        tv_goodsadd_del = BaseViewHolder.get(convertView, R.id.tv_goodsadd_del);
        checkBox_addr = BaseViewHolder.get(convertView, R.id.checkBox_addr);
        View linew_add = BaseViewHolder.get(convertView, R.id.linew_add);
        RelativeLayout rel_add_item_bottom = BaseViewHolder.get(convertView, R.id.rel_add_item_bottom);
        ImageView img_choose_add=BaseViewHolder.get(convertView,R.id.img_choose_add);

        if (viewType.equals("设置")) {
            rel_add_item_bottom.setVisibility(View.VISIBLE);
            linew_add.setVisibility(View.VISIBLE);
            img_choose_add.setVisibility(View.GONE);
        } else {
            linew_add.setVisibility(View.GONE);
            rel_add_item_bottom.setVisibility(View.GONE);
            img_choose_add.setVisibility(View.VISIBLE);

            // In the selection modes the chosen index comes from whichever popup opened this list.
            // For example, in mode "漂书" with GoodsAddrPopup.selectedIndex 2, only row 2 shows
            // img_ring_true and all other rows show img_ring_false.
            int selectedIndex=viewType.equals("漂书")?GoodsAddrPopup.selectedIndex:DriftStatusPopup.selectedIndex;

            if(selectedIndex==position){
                img_choose_add.setImageResource(R.drawable.img_ring_true);
            }else{
                img_choose_add.setImageResource(R.drawable.img_ring_false);
            }

        }
        final GoodsAddrList.ListEntity entity = addresses.get(position);
        // Empty or missing names and phones are written as "" so a recycled row does not keep the
        // previous address's text.
        if (!DataUtil.isEmpty(entity.getReceiveName())) {
            tv_goodsadd_name.setText(entity.getReceiveName());
        } else {
            tv_goodsadd_name.setText("");
        }
        if (!DataUtil.isEmpty(entity.getPhone())) {
            tv_goodsadd_phone.setText(entity.getPhone());
        } else {
            tv_goodsadd_phone.setText("");
        }
        // The parts are joined with no separators and a null part becomes "". For example,
        // province "P", city null, county "C", town "T" and address "12" display as "PCT12".
        tv_goodsadd_addrs.setText((entity.getProvName() == null ? "" : entity.getProvName()) + (entity.getCityName() == null ? "" : entity.getCityName()) + (entity.getCountyName() == null ? "" : entity.getCountyName()) + (entity.getTownName() == null ? "" : entity.getTownName())
                + (entity.getAddress() == null ? "" : entity.getAddress()));

        // The checkbox mirrors isDef on every bind, which is what lets notifyDataSetChanged undo a
        // user's tap.
        if (entity.isDef()) {
            checkBox_addr.setChecked(true);
        } else {
            checkBox_addr.setChecked(false);
        }
        tv_goodsadd_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddGoodsAddrActivity.start(context,entity);
            }
        });
        tv_goodsadd_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(entity.getId(),position);
            }
        });
        checkBox_addr.setOnClickListener(new View.OnClickListener() {
            // A tap has already toggled the box. If this address is already the default, redrawing
            // resets it to checked; otherwise the server is asked to make it the default.
            @Override
            public void onClick(View v) {
                if(entity.isDef()){
                    notifyDataSetChanged();
                }else{
                    setDefaultAddress(entity.getId());
                }

            }
        });

        return convertView;
    }

    //设置默认收货地址
    private void setDefaultAddress(String id){
        // Builds bizParms as one JSON object holding the id and "def":"true".
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("def", "true");
        List<Object> list = new ArrayList<Object>();
        list.add(map);
        Gson gson = new Gson();
        String bizParms = gson.toJson(list);
        // Gson wraps the single map in an array, e.g. [{"id":"42","def":"true"}]; stripping the
        // first and last characters leaves just the object, {"id":"42","def":"true"}, with key
        // order following the HashMap.
        bizParms = bizParms.substring(1, bizParms.length() - 1);
        HashMap<String,String> params=new HashMap<>();
        params.put("bizParms",bizParms);

        // Errors at the network level only show the busy toast, and the list is not changed.
        HttpHelper.postSigned(context, "https://service.example/userCenter/API/v3/person/chgDeliveryAddrDef.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(context, R.string.server_is_busy);
            }

            // An empty response is ignored. Unparseable JSON is only logged, and a non-zero
            // errcode shows the server's errmsg.
            public void handleResponse(String response){
                if (!DataUtil.isEmpty(response)) {
                    try {
                        JSONObject jsonObjects = new JSONObject(response);
                        int errcode = jsonObjects.getInt("errcode");
                        String errmsg = jsonObjects.getString("errmsg");
                        if (errcode == 0) {
                            ToastUtil.showShort(context, "成功设置默认收货地址");
                            // On success the list itself is not updated here; the "mygoodsaddrs"
                            // broadcast is the only signal sent out.
                            Intent intent = new Intent();
                            intent.setAction("mygoodsaddrs");
                            context.sendBroadcast(intent);
                        } else {
                            ToastUtil.showShort(context, errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Shows a non-cancelable confirmation, and only the positive button goes on to call
     * deleteAddress with the id and the row position captured at bind time.
     */
    private void confirmDelete(final String addressId, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您确定要删除该收货地址吗?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAddress(addressId,position);
            }
        }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
        builder.create();
    }

    /**
     * Posts the address id in the same unwrapped single-object bizParms format used by
     * setDefaultAddress, e.g. {"id":"42"}.
     */
    private void deleteAddress(String addressId, final int position) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", addressId);
        List<Object> list = new ArrayList<Object>();
        list.add(map);
        Gson gson = new Gson();
        String bizParms = gson.toJson(list);
        bizParms = bizParms.substring(1, bizParms.length() - 1);
        HashMap<String,String> params=new HashMap<>();
        params.put("bizParms",bizParms);

        HttpHelper.postSigned(context, "https://service.example/userCenter/API/v3/person/deleteDeliveryAddr.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(context, R.string.server_is_busy);
            }

            public void handleResponse(String response){
                if (!DataUtil.isEmpty(response)) {
                    JSONObject jsonObjects = null;
                    try {
                        jsonObjects = new JSONObject(response);
                        int errcode = jsonObjects.getInt("errcode");
                        String errmsg = jsonObjects.getString("errmsg");
                        if (errcode == 0) {
                            ToastUtil.showShort(context, "地址删除成功");
                            // Removes by the position captured when the row was bound, then
                            // redraws so the remaining rows rebind with their new positions.
                            addresses.remove(position);
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.showShort(context, errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
