/*
 * Turns the result of an asynchronous check into a recorded EULA popup state. onFinished takes a
 * Boolean, maps true to ACCEPTED and false to DECLINED, records it with the stored context through
 * EulaPopupManager.access$1800, and passes the returned state to the stored SuccessCallback.
 * onError hands the Throwable to CaughtExceptionManager instead. Both paths call
 * EulaPopupManager.access$200, build a string with decryptString and update the static counters
 * stateIndex and stateSeed, which decryptString also reads and writes.
 */
package net.dravefen;

import runtime.strings.cipher.CharMixer;

import android.content.Context;

import net.dravefen.core.Exceptions.CaughtExceptionManager;
import net.dravefen.core.async.ICallback;
import net.dravefen.core.async.SuccessCallback;

final class EulaPopupManager$1 extends ICallback
{
   private Context context;
   private SuccessCallback callback;
   
   /**
    * Keeps the context used to record the state and the callback that receives it.
    */
   EulaPopupManager$1(Context paramContext, SuccessCallback paramCallback)
   {
      this.context = paramContext;
      this.callback = paramCallback;
   }
   
   /**
    * The argument is cast to Throwable, so a non-Throwable value raises ClassCastException before
    * anything is reported.
    */
   @Override
   public final void onError(Object paramObject)
   {
      stateSeed = ((stateIndex + 81) % 128);
      CaughtExceptionManager.handleException((Throwable)paramObject);
      EulaPopupManager.access$200();
      decryptString(0, "", "", "", '\0').intern();
      int i = stateIndex + 75;
      stateSeed = (i % 128);
      if (i % 2 == 0)
      {
         ((EulaPopupManager$1) null).superHashCode();
      }
   }
   
   @Override
   public final void onFinished(Object paramObject)
   {
      // A null result is still concatenated below as "null", but booleanValue then throws inside
      // the try block, so the catch handler reports it.
      Boolean localBoolean = (Boolean)paramObject;
      
      EulaPopupManager.access$200();
      paramObject = decryptString(0, "", "", "", '\uba78').intern() + localBoolean;
      EulaPopupManager.PopupState localPopupState;
      try
      {
         // true selects 48, which has no case label and falls to default (ACCEPTED); false selects
         // 45 (DECLINED).
         switch (localBoolean.booleanValue() ? 48 : 45)
         {
         default: 
            int i = stateIndex + 101;
            stateSeed = (i % 128);
            localPopupState = EulaPopupManager.access$1800(this.context, EulaPopupManager.PopupState.ACCEPTED);
            if (i % 2 == 0)
            {
               ((EulaPopupManager$1) null).superHashCode();
            }
            break;
         case 45: 
            localPopupState = EulaPopupManager.access$1800(this.context, EulaPopupManager.PopupState.DECLINED);
         }
         // The callback gets the state returned by access$1800, not the requested constant itself.
         this.callback.onFinished(localPopupState);
      }
      catch (Throwable localThrowable)
      {
         // A throwable from recording the state or from the callback is reported, and the method
         // returns without updating the counters below.
         EulaPopupManager.access$200();
         decryptString(500360339, "", "", "", '\0').intern();
         CaughtExceptionManager.handleException(localThrowable);
         return;
      }
      int j = stateIndex + 45;
      stateSeed = (j % 128);
      if (j % 2 == 0)
      {
         int k = 59 / 0;
      }
    }
   
   /**
    * Shared counters held in 0..127 by the % 128 steps; their parity picks branches here and in
    * decryptString.
    */
   private static int stateIndex = 1;
   private static char xorKeyChar;
   private static int stateSeed;
   
   /**
    * Runs after the field initialisers, so stateIndex starts at 0, not 1, and xorKeyChar is set
    * before any decoding.
    */
   static
   {
      char c = '\u3c6f';
      stateIndex = 0;
      stateSeed = 1;
      xorKeyChar = c;
   }
   
   // Decodes an obfuscated string constant.
   private static String decryptString(int paramInt, String paramString1, String paramString2, String paramString3, char paramChar)
   {
      char[] keyChars = null;
      if (paramString3 != null)
      {
         stateIndex = ((stateSeed + 27) % 128);
         keyChars = paramString3.toCharArray();
         stateSeed = ((stateIndex + 125) % 128);
      }
      // mixA and mixB are working arrays that CharMixer.mix updates on each step.
      char[] dataChars = paramString2 != null ? paramString2.toCharArray() : null;
      char[] mixA = (paramString1 != null ? paramString1.toCharArray() : null).clone();
      char[] mixB = keyChars.clone();
      
      // The char argument changes the first mix element and the int argument offsets the third key
      // element before any output is produced.
      mixA[0] = ((char)(mixA[0] ^ paramChar));
      mixB[2] = ((char)(mixB[2] + paramInt));
      
      int length = dataChars.length;
      char[] result = new char[length];
      int j = 0;
      // Produces one char per data char; on odd counter values each is XORed with mixA[(j + 3) %
      // 4] and xorKeyChar, e.g. j = 0 uses mixA[3].
      while (j < length)
      {
         int i = stateIndex + 103;
         stateSeed = (i % 128);
         CharMixer.mix(mixA, mixB, j);
         if (i % 2 == 0)
         {
            result[j] = ((char)((dataChars[j] & mixA[((j & 5) << 4)]) - xorKeyChar));
            j += 8;
         }
         else
         {
            result[j] = ((char)(dataChars[j] ^ mixA[((j + 3) % 4)] ^ xorKeyChar));
            j++;
         }
      }
      return new String(result);
   }
   
   private int superHashCode()
   {
      return super.hashCode();
   }
}
