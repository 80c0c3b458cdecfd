/*
 * Turns a View's detachment from its window into emissions. Each subscription creates a listener,
 * passes it to the emitter's a method and registers it on the view. On each detach the listener
 * emits the shared object d.a, and its a() override unregisters it from the view.
 */
package com.trello.rxlifecycle3.android;

import android.view.View;

import io.reactivex.ab;
import io.reactivex.ac;

final class d implements ac<Object> {

  final View b;

  static final Object a = new Object();

  public d(View view) {
    this.b = view;
  }

  @Override
  public void a(ab<Object> emitter) throws Exception {
    io.reactivex.a.a_2.b();
    a_2 detachListener = new a_2(emitter);
    emitter.a(detachListener);
    b.addOnAttachStateChangeListener(detachListener);
  }

  class a_2 extends io.reactivex.a.a_2 implements View.OnAttachStateChangeListener {

    final ab<Object> a;

    public a_2(ab<Object> emitter) {
      this.a = emitter;
    }

    @Override public void onViewAttachedToWindow(View v) {
      // Do nothing
    }

    @Override public void onViewDetachedFromWindow(View v) {
      a.a(d.a);
    }

    @Override protected void a() {
      d.this.b.removeOnAttachStateChangeListener(this);
    }
  }
}
