package com.google.firebase.z;

import java.util.concurrent.Executor;

/**
 * Declares generic methods taking an event class and a listener, and one variant that also takes
 * an Executor.
 */
public interface d_2 {
  <T> void a(Class<T> type, b<? super T> listener);

  <T> void a(Class<T> type, Executor executor, b<? super T> listener);

  <T> void b(Class<T> type, b<? super T> listener);
}
