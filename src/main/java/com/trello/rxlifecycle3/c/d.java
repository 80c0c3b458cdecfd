/*
 * Provides deprecated static factories. Each passes the navi component and a message to a.a_2.a,
 * then wraps the component in the ActivityEvent adapter a_2 or the FragmentEvent adapter c_2.
 */
package com.trello.rxlifecycle3.c;

import androidx.annotation.ag;
import androidx.annotation.j;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

@Deprecated
public final class d {

  @ag
  @j
  public static com.trello.rxlifecycle3.b_2<ActivityEvent> a(@ag com.trello.navi2.b_2 component) {
    com.trello.rxlifecycle3.a.a_2.a(component, "activity == null");
    return new a_2(component);
  }

  @ag
  @j
  public static com.trello.rxlifecycle3.b_2<FragmentEvent> b(@ag com.trello.navi2.b_2 component) {
    com.trello.rxlifecycle3.a.a_2.a(component, "fragment == null");
    return new c_2(component);
  }

  private d() {
    // Throws even when invoked reflectively, so the class is only usable through its static
    // methods.
    throw new AssertionError("No instances!");
  }
}
