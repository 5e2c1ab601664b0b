package com.google.firebase.z;

/**
 * Single-method callback that receives an event wrapper typed to T.
 */
public interface b<T> {
  void a(a<T> event);
}
