/*
 * Feeds a list view with one fixed header row (search box plus a new-friend entry with an unread
 * tip) followed by one row per contact, grouped into alphabetical sections by the first character
 * of each contact's first-letter string. getView binds each row; for contact rows it asks
 * getSectionForPosition for the row's section and getPositionForSection for where that section
 * starts, and shows the letter header only when the two agree. Since getPositionForSection returns
 * the first match, a letter's header appears once only if that letter's contacts sit next to each
 * other in the list. setContacts swaps the list and rebinds; refresh rebinds without changing
 * data.
 */
package com.velsanor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.view.RoundImageView;
import com.database.DBHelper;
import com.database.bean.Contacts;
import com.velsanor.activities.SystemMessageActivity;
import com.jaldatia.R;
import com.jaldatia.lib.util.StringUtils2;

import java.util.List;

/**
 * The lint suppression covers the toUpperCase calls below, which use the device's default locale.
 */
@SuppressLint("DefaultLocale")
public class ContactsAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<Contacts> contacts;
    /**
     * Layout inflated for contact rows; it must contain every id looked up in getView, or the
     * holder fields come back null.
     */
    private int itemLayoutId;

    /**
     * The list may be null, in which case getCount reports only the header row.
     */
    public ContactsAdapter(Context context, List<Contacts> contacts, int listitemId) {
        this.contacts = contacts;
        this.context = context;
        this.itemLayoutId = listitemId;
    }

    public void setContacts(List<Contacts> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    // Position 0 is the header row; contacts start at position 1.
    @Override
    public int getCount() {
        return contacts != null ? 1 + contacts.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    /**
     * Maps an adapter position to a list index by subtracting the header row, e.g. position 3
     * gives contacts.get(2); position 0 gives null.
     */
    public Contacts getContact(int position) {
        if (position > 0) {
            return contacts.get(position - 1);
        } else {
            return null;
        }
    }

    /**
     * The header and contact rows report different types, and with getViewTypeCount returning 2
     * the list view only passes back a convertView of the same type, which keeps the
     * ContactViewHolder cast below valid.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids do not follow a contact when setContacts reorders
        // the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.search_common_et, null);
            }

            ImageView imNewFiendTip = (ImageView) convertView.findViewById(R.id.contacts_tip);
            // The unread new-friend count is read from DBHelper on every bind of the header, so
            // refresh is enough to update the tip; INVISIBLE keeps the tip's space in the layout.
            Integer unNewFiendTipSum = Integer.valueOf(DBHelper.getInstance().getMsgNewFiendUnReadSum());
            if (unNewFiendTipSum == 0) {
                imNewFiendTip.setVisibility(View.INVISIBLE);
            } else {
                imNewFiendTip.setVisibility(View.VISIBLE);
            }
            LinearLayout llnewfriend = (LinearLayout) convertView.findViewById(R.id.childitem_newfriend);
            llnewfriend.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind and opens SystemMessageActivity with the
            // adapter's context.
            llnewfriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SystemMessageActivity.start(context);
                }
            });

        } else {
            // Non-null here because position is above 0 and within getCount.
            Contacts contact = getContact(position);
            ContactViewHolder holder = null;
            if (convertView == null) {
                holder = new ContactViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(itemLayoutId, null);
                holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.rel_childitem_header);
                holder.headerText = (TextView) convertView.findViewById(R.id.childitem_header);
                holder.avatar = (RoundImageView) convertView.findViewById(R.id.child_image);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_contacts_name);
                holder.schoolText = (TextView) convertView.findViewById(R.id.tv_contacts_school);
                holder.classText = (TextView) convertView.findViewById(R.id.tv_contacts_class);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }
            // Show the letter header only on the first contact of each section.
            int section = getSectionForPosition(position);
            // Example: with first letters a, A, b the sections are 65, 65, 66; positions 1 and 3
            // match their section's first position and show a header, position 2 does not.
            if (position == getPositionForSection(section)) {
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.headerText.setVisibility(View.VISIBLE);
                holder.headerText.setText(String.valueOf(contact.getFirstLetter()
                        .toUpperCase().charAt(0)));
                holder.headerText.setTextColor(Color.GRAY);
            } else {
                // Both are hidden explicitly because a recycled row may have shown a header
                // before.
                holder.headerLayout.setVisibility(View.GONE);
                holder.headerText.setVisibility(View.GONE);
            }

            ImageLoader2.displayAvatar(contact.getPhotoPath(), holder.avatar);
            // The name falls back from remark to user name to an empty string; every branch sets
            // text so a recycled row never keeps an earlier contact's values.
            if (!DataUtil.isEmpty(contact.getRemark())) {
                holder.nameText.setText(contact.getRemark());
            } else if (!DataUtil.isEmpty(contact.getUserName())) {
                holder.nameText.setText(contact.getUserName());
            } else {
                holder.nameText.setText("");
            }
            if (!DataUtil.isEmpty(contact.getSchoolName())) {
                holder.schoolText.setText(contact.getSchoolName());
            } else {
                holder.schoolText.setText("");
            }
            if (!DataUtil.isEmpty(contact.getaClassId())) {
                holder.classText.setText(contact.getaClassId());
            } else {
                holder.classText.setText("");
            }
        }
        return convertView;
    }

    /**
     * The section is the character code of the uppercased first letter, e.g. "b" becomes 'B',
     * which is 66; -1 is returned when DataUtil.isEmpty rejects the contact or it has no first
     * letter.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (DataUtil.isEmpty(getContact(position))) {
            return -1;
        }
        String firstletter = getContact(position).getFirstLetter();
        if (StringUtils2.isNotEmpty(firstletter)) {
            if (!firstletter.toUpperCase().isEmpty()) {
                return firstletter.toUpperCase().charAt(0);
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Scans the list from the top for the first contact whose uppercased first character equals
     * the code and adds one to turn the list index into an adapter position, e.g. code 66 over
     * letters a, b gives index 1 and returns 2; -1 when nothing matches. The scan runs once per
     * bound contact row, so its cost grows with the list.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (DataUtil.isEmpty(contacts)) {
            return -1;
        }
        for (int i = 0; i < contacts.size(); i++) {
            String firstletter = contacts.get(i).getFirstLetter();
            if (StringUtils2.isNotEmpty(firstletter)) {
                if (firstletter.toUpperCase().charAt(0) == sectionIndex) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Rebinds every row, which also re-reads the unread count for the header tip.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Caches the view lookups of a contact row; stored as the row's tag when first inflated.
     */
    final static class ContactViewHolder {
        TextView headerText;
        RelativeLayout headerLayout;
        RoundImageView avatar;
        TextView nameText;
        TextView schoolText;
        TextView classText;
    }
}
