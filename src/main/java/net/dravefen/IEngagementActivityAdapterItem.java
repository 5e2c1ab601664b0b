/*
 * A serializable String-to-Object map that also exposes a cname and long start and stop
 * timestamps.
 */
package net.dravefen;

import java.io.Serializable;

public abstract interface IEngagementActivityAdapterItem
  extends Serializable, KeyValueMap<String, Object>
{
  public abstract String getCname();
  
  public abstract long getStartTimestamp();
  
  public abstract long getStopTimestamp();
}
