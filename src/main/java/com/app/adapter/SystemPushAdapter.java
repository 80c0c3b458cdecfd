/*
 * Renders system push messages in two layouts. Type 1 shows one link with title, summary, time and
 * image; type 2 shows a nested non-scrolling list of links, each drawn in a main or a child style.
 * getView inflates by type, fills an ItemViewHolder through the matching init method, parses the
 * message's links from JSON with fastjson and binds them. It then decides whether to show a date
 * header by comparing the message with the previous message's push time. Tapping a link that has a
 * URL passes it to ActionDispatcher.
 */
package com.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.tools.ActionDispatcher;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DateUtil;
import com.app.view.NoScrollListView;
import com.database.bean.SystemPushLink;
import com.database.bean.SystemPushMsg;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemPushAdapter extends BaseAdapter {
    /**
     * Held by reference and read by position both in getView and in bindTimestamp, which also
     * reads the element before the current one.
     */
    private ArrayList<SystemPushMsg> messages;
    private Context context;
    private LayoutInflater inflater;

    public SystemPushAdapter(final Context context, final ArrayList<SystemPushMsg> allData) {
        this.context = context;
        this.messages = allData;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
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
     * With two view types, the ListView only hands back recycled rows of the same layout;
     * getItemViewType maps type 2 to 1 and any other type, null included, to 0.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Integer type = messages.get(position).getType();
        return type != null && type == 2 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemPushMsg msg = messages.get(position);
        ItemViewHolder holder;
        View view = convertView;
        Integer type = msg.getType();
        // Inflation and holder setup run only for a new view; a recycled view, already of the
        // matching layout by its view type, gives its holder back from the tag.
        if (convertView == null) {
            holder = new ItemViewHolder();
            // createItemView returns null for types other than 1 and 2, which is why the tag is
            // only set on a non-null view.
            view = createItemView(msg, type);
            // 是否是单个消息
            if (type == 1) {
                initSingleViewHolder(view, holder);
            } else if (type == 2) {
                initMultiViewHolder(view, holder);
            }
            if (view != null) {
                view.setTag(holder);
            }
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        // Links are parsed again from the message's JSON string on every bind.
        List<SystemPushLink> links = JSON.parseArray(msg.getLinks(), SystemPushLink.class);
        // Type 1 binds the first link into the single layout; type 2 gives the nested list a new
        // adapter over all the links.
        switch (type) {
            case 1:
                bindSingleLink(msg, position, holder, view, links);
                break;
            case 2:
                bindMultiLinks(holder, links);
                break;
        }
        // Runs for both types, so both layouts must provide the timestamp view.
        bindTimestamp(position, msg, holder);
        return view;
    }

    /**
     * A new anonymous adapter is set on every bind, so the nested list rebuilds its rows for this
     * message; null links show no rows. getIsMain on each link decides whether its child row uses
     * the main or the child style.
     */
    private void bindMultiLinks(ItemViewHolder holder, final List<SystemPushLink> links) {
        if (holder.childList != null) {
            holder.childList.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return links == null ? 0 : links.size();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @SuppressLint("InflateParams")
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = convertView;
                    ChildViewHolder holder;
                    if (view == null) {
                        holder = new ChildViewHolder();
                        view = SystemPushAdapter.this.inflater.inflate(R.layout.system_notify_multy_child_item, null);
                        holder.mainImage = (ImageView)view.findViewById(R.id.mainImg);
                        holder.childImage = (ImageView)view.findViewById(R.id.childImg);
                        holder.mainLayout = (RelativeLayout)view.findViewById(R.id.mainLayout);
                        holder.childLayout = (RelativeLayout)view.findViewById(R.id.childLayout);
                        holder.childTitle = (TextView)view.findViewById(R.id.childTitle);
                        holder.mainTitle = (TextView)view.findViewById(R.id.mainTitle);
                        view.setTag(holder);
                    } else {
                        holder = (ChildViewHolder) view.getTag();
                    }

                    // Each child view contains both layouts; one is shown and the other hidden, so
                    // a recycled child view switches style correctly.
                    final SystemPushLink link = links.get(position);
                    if (link.getIsMain()) {
                        holder.mainLayout.setVisibility(View.VISIBLE);
                        holder.childLayout.setVisibility(View.GONE);
                        if (link.getTitle() != null) {
                            holder.mainTitle.setText(link.getTitle());
                        }
                        ImageLoader2.loadImage(link.getImageUrl(), holder.mainImage);
                        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A link without a URL is not dispatched, so tapping it does
                                // nothing.
                                if (link.getUrl() != null) {
                                    ActionDispatcher.dispatch(context, link.getUrl());
                                }
                            }
                        });
                    } else {
                        holder.mainLayout.setVisibility(View.GONE);
                        holder.childLayout.setVisibility(View.VISIBLE);
                        if (link.getTitle() != null) {
                            holder.childTitle.setText(link.getTitle());
                        }
                        ImageLoader2.loadImage(link.getImageUrl(), holder.childImage);
                        holder.childLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (link.getUrl() != null) {
                                    ActionDispatcher.dispatch(context, link.getUrl());
                                }
                            }
                        });
                    }
                    return view;
                }
            });
        }
    }

    /**
     * Only the first parsed link is shown; any further links in a type 1 message are not
     * displayed. An exception thrown while binding is caught and dropped, leaving whatever fields
     * were already set.
     */
    private void bindSingleLink(SystemPushMsg msg, int position, ItemViewHolder holder, View view, List<SystemPushLink> links) {
        final SystemPushLink link = links.get(0);
        if (link != null) {
            try {
                if (link.getSummary() != null) {
                    holder.content.setText(link.getSummary());
                }
                if (link.getTitle() != null) {
                    holder.title.setText(link.getTitle());
                }
                // pushDate goes to new Date(long) as epoch milliseconds and is shown as month-day
                // hour:minute.
                if (msg.getPushDate() != null) {
                    Date date = new Date(msg.getPushDate());
                    holder.time.setText(DateUtil.formatDate(date, "MM-dd HH:mm"));
                }
                ImageLoader2.loadImage(link.getImageUrl(), holder.mainImage);
                // The whole row is the click target; the listener is reattached on each bind so it
                // uses this message's link.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (link.getUrl() == null) {
                            return;
                        }
                        ActionDispatcher.dispatch(context, link.getUrl());
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only the single layout's views are looked up; the content, title and time ids come from
     * dev.utils.R rather than the app's R.
     */
    private void initSingleViewHolder(View view, ItemViewHolder holder) {
        holder.mainImage = (ImageView) view.findViewById(R.id.system_notification_main_img);
        holder.timestamp = (TextView) view.findViewById(R.id.system_notification_item_timestamp);
        holder.content = (TextView) view.findViewById(dev.utils.R.id.content);
        holder.title = (TextView) view.findViewById(dev.utils.R.id.title);
        holder.time = (TextView) view.findViewById(dev.utils.R.id.time);
    }

    /**
     * Multi rows need only the timestamp and the nested list; the other holder fields stay null.
     */
    private void initMultiViewHolder(View view, ItemViewHolder holder) {
        holder.timestamp = (TextView) view.findViewById(R.id.system_notification_item_timestamp);
        holder.childList = (NoScrollListView) view.findViewById(R.id.noScrollListView);
    }

    @SuppressLint("InflateParams")
    private View createItemView(SystemPushMsg msg, Integer type) {
        switch (type) {
            case 1:
                return inflater.inflate(R.layout.system_notify_single_item, null);
            case 2:
                return inflater.inflate(R.layout.system_notify_multy_item, null);
        }
        return null;
    }

    /**
     * The first row always shows its date; later rows show it only when the gap to the previous
     * message reaches five minutes. Example: if DateUtil.calculateTimeDifference returns 299000
     * ms, which is under 300000, the row hides its date, while 300000 or more shows it.
     */
    private void bindTimestamp(int position, SystemPushMsg msg, ItemViewHolder holder) {

        // Position 0 has no previous message to compare with, so its date is shown without a
        // comparison.
        if (position <= 0) {
            holder.timestamp.setVisibility(View.VISIBLE);
            holder.timestamp.setText(DateUtil.showDate(new Date(msg.getPushDate()), false));
            return;
        }
        SystemPushMsg preData = messages.get(position - 1);
        long interval = DateUtil.calculateTimeDifference(msg.getPushDate(), preData.getPushDate());
        // 与上一条消息相隔不足 5 分钟时不显示时间
        if (interval < 300000L) {
            holder.timestamp.setVisibility(View.GONE);
        } else {
            holder.timestamp.setVisibility(View.VISIBLE);
            holder.timestamp.setText(DateUtil.showDate(new Date(msg.getPushDate()), false));
        }
    }

    /**
     * One holder class serves both layouts; fields that the current layout lacks stay null.
     */
    static class ItemViewHolder {
        TextView timestamp;
        ImageView mainImage;
        TextView content;
        TextView title;
        TextView time;
        NoScrollListView childList;
    }

    /**
     * Holds both the main and the child variants of a nested link row, since each inflated child
     * view contains both.
     */
    static class ChildViewHolder {
        ImageView mainImage;
        ImageView childImage;
        RelativeLayout mainLayout;
        RelativeLayout childLayout;
        TextView mainTitle;
        TextView childTitle;
    }
}
