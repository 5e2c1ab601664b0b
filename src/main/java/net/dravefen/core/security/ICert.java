/*
 * Interface that exposes a certificate string and keystore characters, with initialization from a
 * Context and an update that takes a password.
 */
package net.dravefen.core.security;

import android.content.Context;

/**
 * Certificate specific implementation.
 */
public interface ICert {

  public String getCert();
  public char[] getKeyStore();

  public void initialize(Context context);

  public void onUpdate(String certPassword);
}
