/*
 * Row adapter whose items are strings. convertText binds nothing, so each row shows its layout
 * exactly as inflated.
 */
package com.jaldatia.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class EmptyStringAdapter extends BaseQuickAdapter {
  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    // Items must be Strings, otherwise the cast throws ClassCastException.
    this.convertText(helper, (String) item);
  }

  public EmptyStringAdapter(int layoutResId) {
    super(layoutResId);
  }

  protected void convertText(BaseViewHolder helper, String item) {

  }

}
