/*
 * Styles linked text in the app_top_bar color with no underline and, when tapped, opens the
 * "/activity/WebOldActivity" route through NavigationHelper with the span's url passed under the
 * "url" key.
 */
package com.app.span;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jaldatia.R;
import com.jaldatia.user.NavigationHelper;

import dev.utils.app.ResourceUtils;

public class WebLinkSpan extends ClickableSpan {
  String url;

  public WebLinkSpan(String url) {
    this.url = url;
  }

  @Override public void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds);
    //设置文本颜色
    ds.setColor(ResourceUtils.getResources().getColor(R.color.app_top_bar));
    //设置下划线
    ds.setUnderlineText(false);
  }

  /**
   * The widget argument is not used; the span's own url alone decides the target page.
   */
  @Override public void onClick(View widget) {
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    NavigationHelper.navigateWithBundle("/activity/WebOldActivity", bundle);
  }
}
