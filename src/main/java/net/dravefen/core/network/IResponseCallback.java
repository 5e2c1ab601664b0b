package net.dravefen.core.network;

/**
 * Base Response callback that holds on
 * Network Request Response itself or
 * failure object
 *
 * */
public interface IResponseCallback<T> {

  T getResult();

  INetworkError getError();
}
