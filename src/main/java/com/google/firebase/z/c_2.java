package com.google.firebase.z;

/**
 * Callback that accepts an event wrapper of any payload type.
 */
public interface c_2 {
  void a(a<?> event);
}
