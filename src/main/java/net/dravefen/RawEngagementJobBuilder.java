/*
 * Builds one job slot from a stored setting. The constructor passes a decoded name and the context
 * to BaseJobBuilder. buildJobs reads a long from SettingsStore under a decoded key and wraps it in
 * a single JobSlot with priority JobPriority.L. decryptString and the counters stateIndex and
 * stateSeed are shared static state.
 */
package net.dravefen;

import android.content.Context;

import java.util.Collections;
import java.util.List;

final class RawEngagementJobBuilder
  extends BaseJobBuilder
{
  RawEngagementJobBuilder(Context paramContext)
  {
    super(decryptString("").intern(), paramContext);
  }
  
  final List<BaseJobBuilder.JobSlot> buildJobs(SettingsStore paramSettingsStore)
  {
    long longValue = paramSettingsStore.getLong(decryptString("").intern()).longValue();
    // Collections.singletonList returns an immutable one-element list, so callers cannot add slots
    // to it.
    List<BaseJobBuilder.JobSlot> list = Collections.singletonList(new BaseJobBuilder.JobSlot(longValue, JobPriority.L));
    stateSeed = ((stateIndex + 109) % 128);
    return list;
  }

  // Decodes an obfuscated string constant.
  private static String decryptString(String paramString) {
	  
	  int i = stateSeed + 19;
	  stateIndex = (i % 128);
	  if (i % 2 != 0) {
		  int length = ((Object[]) null).length;
	  }
	  
	  char[] chars = null;
	  if (paramString != null) {
		  int j = stateIndex + 79;
		  stateSeed = (j % 128);
		  chars = paramString.toCharArray();
		  if (j % 2 == 0) {
			  ((RawEngagementJobBuilder) null).superHashCode();
		  }
	  }
	  
	  // The first char is the key; each later char at index k is XORed with k times the key and
	  // with xorKeyLong, keeping the low 16 bits, so the output is one char shorter than the
	  // input.
	  char key = chars[0];
	  char[] result = new char[chars.length - 1];
	  for (int k = 1; k < chars.length; k++) {
		  result[(k - 1)] = ((char)(int)(chars[k] ^ k * key ^ xorKeyLong));
	  }
	  return new String(result);
  }

  private int superHashCode()
  {
    return super.hashCode();
  }

  /**
   * Counters held in 0..127 whose parity selects branches in decryptString.
   */
  private static int stateIndex = 0;
  private static long xorKeyLong = 1519720810793550168L;
  
  private static int stateSeed = 1;
}
