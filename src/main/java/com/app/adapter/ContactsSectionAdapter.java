/*
 * Backs a contacts ListView whose row 0 is always a search box and whose later rows show ClassInfo
 * entries, so adapter position p maps to list index p - 1. getView picks one of two recycled
 * layouts by position. For data rows it asks getSectionForPosition for the entry's upper-cased
 * first-letter code and getPositionForSection for the first row carrying that code, and shows a
 * letter header only when the two agree. setClasses and refresh trigger a rebind after the data
 * changes.
 */
package com.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.view.RoundImageView;
import com.database.bean.ClassInfo;
import com.jaldatia.R;

import java.util.List;

public class ContactsSectionAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * May be null; getCount then reports only the search row, so no data position is ever
     * requested.
     */
    private List<ClassInfo> classes;
    private Context context;
    /**
     * Layout inflated for every data row; it must contain the header, photo and text view ids that
     * getView looks up.
     */
    private int layoutResId;

    public ContactsSectionAdapter(Context context, List<ClassInfo> classes, int layoutResId) {
        this.classes = classes;
        this.context = context;
        this.layoutResId = layoutResId;
    }

    /**
     * 动态更新当前数据源
     *
     * @param classes
     */
    public void setClasses(List<ClassInfo> classes) {
        this.classes = classes;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // One extra slot for the search row: 3 entries give a count of 4, and a null list gives 1.
        return classes != null ? classes.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        return getClassInfo(position);
    }

    public ClassInfo getClassInfo(int position) {
        // Position 0 is the search row and has no entry; position 3 reads classes.get(2).
        if (position > 0) {
            return classes.get(position - 1);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2; // 两个不同布局
    }

    /**
     * Types must stay in 0..getViewTypeCount()-1, and keeping them separate stops the ListView
     * from handing a search view to a data row as convertView, where the getTag cast would fail.
     */
    @Override
    public int getItemViewType(int position) {
        // 当position = 0 时,显示搜索布局,如果position为其他时,显示数据
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {// 常见搜索
            if (null == convertView) {
                // Inflated once and reused unchanged, because no per-position data is bound to the
                // search row.
                convertView = LayoutInflater.from(context).inflate(R.layout.search_common_et, null);
            }

        } else { // 联系人
            ContactViewHolder contactViewHolder;
            if (null == convertView) {
                contactViewHolder = new ContactViewHolder();
                convertView = LayoutInflater.from(context).inflate(layoutResId, null);
                contactViewHolder.headerLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rel_childitem_header);
                contactViewHolder.headerText = (TextView) convertView
                        .findViewById(R.id.childitem_header);
                contactViewHolder.photoView = (RoundImageView) convertView
                        .findViewById(R.id.child_image);
                contactViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_contacts_name);
                contactViewHolder.schoolText = (TextView) convertView.findViewById(R.id.tv_contacts_school);
                contactViewHolder.classText = (TextView) convertView.findViewById(R.id.tv_contacts_class);

                // The holder is cached on the view so recycled rows skip the findViewById lookups.
                convertView.setTag(contactViewHolder);
            } else {
                contactViewHolder = (ContactViewHolder) convertView.getTag();
            }
            ClassInfo contact = getClassInfo(position);
            // 根据position获取首字母的Char ascii值
            int section = getSectionForPosition(position);

            // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                // Example: entries Anna, Alex and Bob at positions 1-3 give section 65 for
                // positions 1 and 2, and getPositionForSection(65) returns 1, so only position 1
                // shows the A header while position 3 shows B.
                contactViewHolder.headerLayout.setVisibility(View.VISIBLE);
                contactViewHolder.headerText.setVisibility(View.VISIBLE);
                contactViewHolder.headerText.setText(String.valueOf(contact
                        .getFirstLetter().toUpperCase().charAt(0)));
                contactViewHolder.headerText.setTextColor(Color.GRAY);
            } else {
                // Hiding must be explicit because a recycled view may still show a header from its
                // earlier row.
                contactViewHolder.headerLayout.setVisibility(View.GONE);
                contactViewHolder.headerText.setVisibility(View.GONE);
            }

            ImageLoader2.displayRound(contact.getPhotoPath(), contactViewHolder.photoView);

            // 给控件添加上数据
            if (!DataUtil.isEmpty(contact.getUserName())) {
                contactViewHolder.nameText.setText(contact.getUserName());
            } else {
                // Empty names clear the text so a recycled row does not keep the previous
                // contact's name.
                contactViewHolder.nameText.setText("");
            }

            if (!DataUtil.isEmpty(contact.getSchoolName())) {
                contactViewHolder.schoolText.setText(contact.getSchoolName());
            } else {
                contactViewHolder.schoolText.setText("");
            }
        }


        return convertView;
    }

    /**
     * 获取某个位置的首字母
     *
     * @param position
     * @return
     */
    @Override
    public int getSectionForPosition(int position) {
        // The search row yields null from getClassInfo, so it gets -1 and never shows a header.
        if (DataUtil.isEmpty(getClassInfo(position))) {
            return -1;
        }
        if (!getClassInfo(position).getFirstLetter().toUpperCase().isEmpty()) {
            // Returns the char code: first letter "b" becomes 'B', which is 66. An empty first
            // letter falls to -1, which getPositionForSection never returns for a real row, so
            // such rows show no header.
            return getClassInfo(position).getFirstLetter().toUpperCase().charAt(0);
        } else {
            return -1;
        }

    }

    @Override
    public int getPositionForSection(int section) {
        if (DataUtil.isEmpty(classes)) {
            return -1;
        }
        /**
         * 遍历数据，如果首字符的字母表示相同，则返回第一次发现的位置
         */
        for (int i = 0; i < classes.size(); i++) {
            // Scans in list order and stops at the first hit, so a header marks only each letter's
            // first occurrence, and letters group together only if the list is already ordered by
            // first letter. The index is shifted by one for the search row, so a hit at index 0
            // returns position 1.
            ClassInfo contact = classes.get(i);
            String firstLetter = contact.getFirstLetter();
            if (!TextUtils.isEmpty(firstLetter)) {
                if (firstLetter.toUpperCase().charAt(0) == section) {
                    return i + 1;
                }
            }
        }
        // No entry starts with this code, and -1 never equals a real position.
        return -1;

    }

    @Override
    public Object[] getSections() {
        return null;
    }

    static final class ContactViewHolder {
        RoundImageView photoView;
        TextView nameText;
        TextView schoolText;
        TextView classText;
        TextView headerText;
        RelativeLayout headerLayout;
    }

    /**
     * 刷新ListView
     */
    public void refresh() {
        // Only rebinds; callers must change the same list this adapter holds, or else use
        // setClasses.
        this.notifyDataSetChanged();
    }

}
