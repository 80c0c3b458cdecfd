/*
 * Describes one selectable entry (title, summary, icon, count, tag, order, priority and an
 * optional selection callback) and orders entries by priority. sortItems sorts a list in place
 * through compareTo, which delegates to compareByPriority, so lower priorities come first. The
 * order field is stored but takes no part in sorting.
 */
package com.app.chat.tool;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.List;

public class GalleryItem implements Comparable
{
	/** item标识ID **/
	private int id;
	/** item文字信息 **/
	private String title;
	/** item副信息 **/
	private String summary;
	/** item左边显示图片 **/
	private Drawable icon;
	/** item显示数字**/
	private int count;

	/** 附加TAG信息 **/
	private String tag;

	/** 所在集合排序号 **/
	private int order;

	/** item的优先级，用于排序 **/
	private int priority;

	/** 附加的点击事件**/
	private ItemListener listener;

	public GalleryItem(String title, int order, int priority)
	{
		this.title = title;
		this.order = order;
		this.priority = priority;
	}

	public GalleryItem(String title, int order, int priority, ItemListener listener)
	{
		this.title = title;
		this.order = order;
		this.priority = priority;
		this.listener = listener;
	}

	public GalleryItem(int id, String title, Drawable icon, String summary,
			int order, int count, int priority, String tag)
	{
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.summary = summary;
		this.order = order;
		this.count = count;
		this.priority = priority;
		this.tag = tag;
	}
	
	
	@Override
	public int compareTo(Object another) {
		// The raw Comparable signature forces a cast; comparing with an object that is not a
		// GalleryItem throws ClassCastException.
		return this.compareByPriority((GalleryItem) another);
	}


	public ItemListener getListener()
	{
		return listener;
	}

	public void setListener(ItemListener listener)
	{
		this.listener = listener;
	}

	/**
	 * getSummary and getSummaryText read the same field, and setSummary and setSummaryText write
	 * it.
	 */
	public String getSummary()
	{
		return summary;
	}

	public void setSummaryText(String summary)
	{
		this.summary = summary;
	}

	public int getOrder()
	{
		return order;
	}

	public void setOrder(int order)
	{
		this.order = order;
	}

	public String getSummaryText()
	{
		return summary;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public Drawable getIcon()
	{
		return icon;
	}

	public void setIcon(Drawable icon)
	{
		this.icon = icon;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public String getTag()
	{
		return tag;
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	/**
	 * Callback that receives the selected item's ID; in this class it is only stored and returned,
	 * never invoked.
	 */
	public interface ItemListener
	{
		public void onItemSelected(int selectedItemID);
	}

	public int compareByPriority(GalleryItem entry)
	{
		if (entry != null)
		{
			int priority1 = getPriority();
			int priority2 = entry.getPriority();
			// Returns 1 only when this priority is higher, and -1 otherwise, including for equal
			// priorities: 3 vs 1 gives 1, and 2 vs 2 gives -1. A null entry gives 0.
			return priority1 > priority2 ? 1 : -1;
		}
		else
		{
			return 0;
		}
	}

	public static List<GalleryItem> sortItems(List<GalleryItem> list)
	{
		// Sorts the given list itself in ascending priority and returns that same list rather than
		// a copy.
		Collections.sort(list);

		return list;
	}


}
