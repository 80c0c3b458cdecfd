/*
 * Implements b_2 for ActivityEvent on top of a navi component. The constructor throws
 * IllegalArgumentException when component.a returns false for the six listed events; otherwise it
 * sends the component's Event.a stream through e.a and e.b into subject a. e_() exposes that
 * subject through hide(), and a(event) and b() pass the same subject to helpers that build their
 * c_2 results.
 */
package com.trello.rxlifecycle3.c;

import androidx.annotation.ag;
import androidx.annotation.j;

import com.trello.navi2.Event;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.z;

final class a_2 implements com.trello.rxlifecycle3.b_2<ActivityEvent> {

  private final io.reactivex.subjects.a_2<ActivityEvent> a = io.reactivex.subjects.a_2.a();

  public a_2(com.trello.navi2.b_2 component) {
    if (!component.a(
        Event.b,
        Event.d,
        Event.g,
        Event.h,
        Event.i,
        Event.j
    )) {
      throw new IllegalArgumentException("NaviComponent does not handle all required events");
    }

    com.trello.navi2.rx.a_2.a(component, Event.a)
      .filter(e.a)
      .map(e.b)
      .subscribe(a);
  }

  @ag
  @Override
  @j
  public z<ActivityEvent> e_() {
    return a.hide();
  }

  @ag
  @Override
  @j
  public <T> com.trello.rxlifecycle3.c_2<T> a(@ag ActivityEvent event) {
    return com.trello.rxlifecycle3.d.a(a, event);
  }

  @ag
  @Override
  @j
  public <T> com.trello.rxlifecycle3.c_2<T> b() {
    return com.trello.rxlifecycle3.android.c_2.a(a);
  }
}
