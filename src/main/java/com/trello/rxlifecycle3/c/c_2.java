/*
 * Implements b_2 for FragmentEvent on top of a navi component. The constructor throws
 * IllegalArgumentException when component.a returns false for the ten listed events; otherwise it
 * sends the Event.a stream through e.c and e.d into subject a. e_() exposes the subject through
 * hide(), a(event) passes it to d.a, and b() passes it to the fragment helper c_2.b rather than
 * c_2.a.
 */
package com.trello.rxlifecycle3.c;

import androidx.annotation.ag;
import androidx.annotation.j;

import com.trello.navi2.Event;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.z;

final class c_2 implements com.trello.rxlifecycle3.b_2<FragmentEvent> {

  private final io.reactivex.subjects.a_2<FragmentEvent> a = io.reactivex.subjects.a_2.a();

  public c_2(com.trello.navi2.b_2 component) {
    if (!component.a(
        Event.w,
        Event.b,
        Event.x,
        Event.d,
        Event.g,
        Event.h,
        Event.i,
        Event.B,
        Event.j,
        Event.C
    )) {
      throw new IllegalArgumentException("NaviComponent does not handle all required events");
    }

    com.trello.navi2.rx.a_2.a(component, Event.a)
      .filter(e.c)
      .map(e.d)
      .subscribe(a);
  }

  @ag
  @Override
  @j
  public z<FragmentEvent> e_() {
    return a.hide();
  }

  @ag
  @Override
  @j
  public <T> com.trello.rxlifecycle3.c_2<T> a(@ag FragmentEvent event) {
    return com.trello.rxlifecycle3.d.a(a, event);
  }

  @ag
  @Override
  @j
  public <T> com.trello.rxlifecycle3.c_2<T> b() {
    return com.trello.rxlifecycle3.android.c_2.b(a);
  }
}
