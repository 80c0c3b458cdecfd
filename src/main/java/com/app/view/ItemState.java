/*
 * Plain mutable record of an option's title, index, value, selection flag and extra tag; copyFrom
 * overwrites all five fields from another instance.
 */
package com.app.view;

/**
 * 选项的状态模型，包括标题、索引、值、选中状态与自定义扩展字段。
 */
public class ItemState
{
	/**
	 * 构造一个状态模型。
	 */
	public ItemState() {}
	
	/** 显示的标题。 */ 
	public String title = "";
	/** 索引号。 */
	public int position = -1;
	/** 实际值。 */
	public String value = "";
	/** 选中状态。*/
	public boolean selected = false;
	/** 自定义的扩展字段。 */
	public String tag;
	
	/**
	 * 从另一个状态对象复制全部字段。
	 */
	public void copyFrom(ItemState srcObj)
	{
		this.title = srcObj.title;
		this.position = srcObj.position;
		this.value = srcObj.value;
		this.selected = srcObj.selected;
		this.tag = srcObj.tag;
	}
}
