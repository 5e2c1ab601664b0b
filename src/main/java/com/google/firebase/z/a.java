/*
 * Pairs a Class token with a payload of that type in two final fields, exposed by getters and
 * rendered by toString.
 */
package com.google.firebase.z;

import com.google.firebase.components.J;

public class a<T> {
  private final Class<T> a;
  private final T b;

  public a(Class<T> type, T payload) {
    this.a = J.a(type);
    this.b = J.a(payload);
  }

  public T a() {
    return b;
  }

  public Class<T> b() {
    return a;
  }

  @Override
  public String toString() {
    return String.format("Event{type: %s, payload: %s}", a, b);
  }
}
