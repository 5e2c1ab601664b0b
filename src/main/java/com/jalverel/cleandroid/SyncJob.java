/*
 * Wraps a DataProvider as a sync job. The constructor hands the context, JobType.SYNC and a
 * SyncTask built from the same context and provider to AbstractTask, passes each argument with a
 * decoded string to L.f, and keeps the provider, which getAction returns. SyncJobWorker is a
 * ParamsRequest tied to the SYNC tag. Both decryptString copies work through CipherState's static
 * fields inside a synchronized block on CipherState.LOCK, so concurrent calls run one at a time.
 */
package com.jalverel.cleandroid;

import android.graphics.drawable.Drawable;
import android.view.ViewConfiguration;

import h.d1.x.L;
import k.d.a.d_2;
import platform.jobs.JobType;

public final class SyncJob extends AbstractTask {
   // Opaque branch counters.
   private static int branchCounter;
   /**
    * Starts at 1 while branchCounter starts at 0; getAction advances both modulo 128.
    */
   private static int branchState = 1;
   /**
    * Cloned on every decryptString call, so reverseKeys works on the copy rather than on this
    * array.
    */
   private static int[] keySchedule = {};
   @d_2
   private final DataProvider dataProvider;

   public SyncJob(@d_2 Context2 context, @d_2 DataProvider dataProvider) {
      super(context, JobType.SYNC, new SyncTask(context, dataProvider));
      // For any pressed-state duration below 65536 the shift yields 0, so the decoded string is 7
      // chars long.
      L.f(context, decryptString(new int[]{}, (ViewConfiguration.getPressedStateDuration() >> 16) + 7).intern());
      L.f(dataProvider, decryptString(new int[]{}, (ViewConfiguration.getLongPressTimeout() >> 16) + 25).intern());
      this.dataProvider = dataProvider;
   }

   // Decrypts 32-bit block pairs with a 16-round Feistel network.
   private static String decryptString(int[] data, int length) {
      String s;
      synchronized (CipherState.LOCK) {
         char[] block = new char[4];
         char[] out = new char[data.length << 1];
         int[] keys = keySchedule.clone();
         // The index advances two ints per block, so data should hold an even count; out gets four
         // chars per pair.
         CipherState.index = 0;
         while (CipherState.index < data.length) {
            // Splits each int into high and low 16-bit chars, so 0x00410042 gives block[0] =
            // 0x0041 and block[1] = 0x0042.
            block[0] = (char) (data[CipherState.index] >> 16);
            block[1] = (char) data[CipherState.index];
            block[2] = (char) (data[CipherState.index + 1] >> 16);
            block[3] = (char) data[CipherState.index + 1];
            // Reassembles the two ints from their char halves into the 32-bit left and right
            // halves.
            CipherState.left = (block[0] << 16) + block[1];
            CipherState.right = (block[2] << 16) + block[3];
            CipherState.reverseKeys(keys);
            for (int r = 0; r < 16; r++) {
               // Each round XORs left with the next key, mixes it through round and XORs that into
               // right, then swaps the halves.
               CipherState.right = CipherState.round(CipherState.left ^= keys[r]) ^ CipherState.right;
               int tmp = CipherState.left;
               CipherState.left = CipherState.right;
               CipherState.right = tmp;
            }
            // Undoes the swap from the last round, then XORs the halves with keys[16] and
            // keys[17].
            int tmp = CipherState.left;
            CipherState.left = CipherState.right;
            CipherState.right = tmp;
            CipherState.right = tmp ^ keys[16];
            CipherState.left ^= keys[17];
            int[] halves = {CipherState.left, CipherState.right};
            block[0] = (char) (CipherState.left >>> 16);
            block[1] = (char) CipherState.left;
            block[2] = (char) (CipherState.right >>> 16);
            block[3] = (char) CipherState.right;
            // Called again after each block, so every block starts from the key order as it was
            // before reverseKeys.
            CipherState.reverseKeys(keys);
            out[CipherState.index << 1] = block[0];
            out[(CipherState.index << 1) + 1] = block[1];
            out[(CipherState.index << 1) + 2] = block[2];
            out[(CipherState.index << 1) + 3] = block[3];
            CipherState.index += 2;
         }
         // Keeps only the first length chars, so length may not exceed twice data.length.
         s = new String(out, 0, length);
      }
      return s;
   }

   @Override
   public final Action getAction() {
      // From the start values, i is 1 + 117 = 118 and i2 is 118 + 55 = 173; since 173 is odd the
      // provider is returned and branchState becomes 45.
      int i = branchState + 117;
      branchCounter = i % 128;
      int i1 = i % 2;
      DataProvider dataProvider = this.dataProvider;
      int i2 = branchCounter + 55;
      branchState = i2 % 128;
      if ((i2 % 2 == 0 ? 0 : 1) != 0) {
         return dataProvider;
      }
      try {
         throw null;
      } catch (Throwable e) {
         throw e;
      }
   }

   /**
    * Has its own empty keySchedule, separate from the outer class's, for its private copy of
    * decryptString.
    */
   public static final class SyncJobWorker extends ParamsRequest {
      private static int[] keySchedule = {};

      public SyncJobWorker(@d_2 RequestParams2 params) {
         // Passes the SYNC tag and a decoded string to ParamsRequest before params goes to L.f.
         super(params, JobType.SYNC.getTag(), decryptString(new int[]{}, 17 - (ViewConfiguration.getLongPressTimeout() >> 16)).intern());
         L.f(params, decryptString(new int[]{}, 15 - Drawable.resolveOpacity(0, 0)).intern());
      }

      // Decrypts 32-bit block pairs with a 16-round Feistel network.
      private static String decryptString(int[] data, int length) {
         String s;
         synchronized (CipherState.LOCK) {
            char[] block = new char[4];
            char[] out = new char[data.length << 1];
            int[] keys = keySchedule.clone();
            CipherState.index = 0;
            while (CipherState.index < data.length) {
               block[0] = (char) (data[CipherState.index] >> 16);
               block[1] = (char) data[CipherState.index];
               block[2] = (char) (data[CipherState.index + 1] >> 16);
               block[3] = (char) data[CipherState.index + 1];
               CipherState.left = (block[0] << 16) + block[1];
               CipherState.right = (block[2] << 16) + block[3];
               CipherState.reverseKeys(keys);
               for (int r = 0; r < 16; r++) {
                  CipherState.right = CipherState.round(CipherState.left ^= keys[r]) ^ CipherState.right;
                  int tmp = CipherState.left;
                  CipherState.left = CipherState.right;
                  CipherState.right = tmp;
               }
               int tmp = CipherState.left;
               CipherState.left = CipherState.right;
               CipherState.right = tmp;
               CipherState.right = tmp ^ keys[16];
               CipherState.left ^= keys[17];
               int[] halves = {CipherState.left, CipherState.right};
               block[0] = (char) (CipherState.left >>> 16);
               block[1] = (char) CipherState.left;
               block[2] = (char) (CipherState.right >>> 16);
               block[3] = (char) CipherState.right;
               CipherState.reverseKeys(keys);
               out[CipherState.index << 1] = block[0];
               out[(CipherState.index << 1) + 1] = block[1];
               out[(CipherState.index << 1) + 2] = block[2];
               out[(CipherState.index << 1) + 3] = block[3];
               CipherState.index += 2;
            }
            s = new String(out, 0, length);
         }
         return s;
      }
   }
}
