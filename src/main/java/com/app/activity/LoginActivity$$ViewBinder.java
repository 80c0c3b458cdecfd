/*
 * Binds LoginActivity's login button: bind finds the required view with id login_btn in source,
 * casts it to TextView and stores it in mLoginBtn, and unbind sets that field back to null.
 */
package com.app.activity;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    target.mLoginBtn = ((TextView)finder.castView(finder.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn'"), R.id.login_btn, "field 'mLoginBtn'"));
  }

  @Override
  public void unbind(T target)
  {
    target.mLoginBtn = null;
  }
}
