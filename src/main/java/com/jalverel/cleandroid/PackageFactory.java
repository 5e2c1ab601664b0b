package com.jalverel.cleandroid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import h.d1.x.L;
import k.d.a.d_2;
import k.d.a.e_2;

public final class PackageFactory {
   private static int charOffset;
   // Opaque branch counters.
   private static int branchCounter;
   public static final PackageFactory INSTANCE;
   private static final Lifecycle lifecycle;
   private static int branchState;

   static {
      branchState = 1;
      initCharOffset();
      INSTANCE = new PackageFactory();
      lifecycle = new DefaultLifecycle();
      int i = branchCounter + 65;
      branchState = i % 128;
      if ((i % 2 == 0 ? 1 : 0) == 1) {
         try {
            throw null;
         } catch (Throwable e) {
            throw e;
         }
      }
   }

   private PackageFactory() {
   }

   @e_2
   public static Record fromPackageInfo(@d_2 Context context, @d_2 PackageInfo info) {
      int i = branchCounter + 77;
      branchState = i % 128;
      int i1 = i % 2;
      int i2 = 291 - (ViewConfiguration.getLongPressTimeout() >> 16);
      long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
      String versionName = "";
      boolean z = true;
      L.f(context, decodeString(true, i2, 8 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1), "", Color.argb(0, 0, 0, 0) + 1).intern());
      L.f(info, decodeString(true, 283 - (ViewConfiguration.getScrollBarSize() >> 8), 7 - Color.green(0), "", 3 - TextUtils.indexOf("", '0', 0, 0)).intern());

      int icon;
      String label;
      boolean isSystem;
      Exception failure = null;
      try {
         icon = info.applicationInfo.icon;
         label = "";
         isSystem = false;
         try {
            label = getAppLabel(context, info);
            isSystem = ((info.applicationInfo.flags & 1) != 0 ? 0 : 1) != 1;
            String version;
            if ((!TextUtils.isEmpty(info.versionName) ? 63 : 71) == 71) {
               version = String.valueOf(info.versionCode);
            } else {
               int i3 = branchState + 65;
               branchCounter = i3 % 128;
               int i4 = i3 % 2 != 0 ? 64 : 96;
               String message;
               if (i4 != 64) {
                  version = info.versionName;
                  int shift = 281 - TextUtils.indexOf("", '0', 0);
                  int length = 19 - View.MeasureSpec.makeMeasureSpec(0, 0);
                  float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                  message = decodeString(true, shift, length, "", 4 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)).intern();
               } else {
                  version = info.versionName;
                  int shift = 1555 - TextUtils.indexOf("", '\u000e', 0);
                  int length = View.MeasureSpec.makeMeasureSpec(0, 0) + 91;
                  float complexToFraction = TypedValue.complexToFraction(0, 1.0F, 0.0F);
                  message = decodeString(true, shift, length, "", 2 % (complexToFraction > 2.0F ? 1 : complexToFraction == 2.0F ? 0 : -1)).intern();
               }
               L.a((Object) version, message);
            }
            versionName = version;
         } catch (Exception e) {
            failure = e;
         }
      } catch (Throwable e) {
         return null;
      }

      if (failure != null) {
         try {
            Lifecycle lifecycle = PackageFactory.lifecycle;
            decodeString(true, android.os.Process.getGidForName("") + 271, (ViewConfiguration.getWindowTouchSlop() >> 8) + 46, "", 14 - (ViewConfiguration.getFadingEdgeLength() >> 16)).intern();
            String packageName = info.packageName;
            int i3 = -16776949 - Color.rgb(0, 0, 0);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            decodeString(true, i3, 9 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), "", (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 5).intern();
            failure.getMessage();
            lifecycle.onError();
         } catch (Throwable e) {
            return null;
         }
      }

      try {
         long firstInstallTime = info.firstInstallTime;
         long lastUpdateTime = info.lastUpdateTime;
         Record record = new Record(info.packageName, label, versionName, firstInstallTime, lastUpdateTime, isSystem);
         record.hasIcon = icon == 0 ? false : z;
         return record;
      } catch (Throwable e) {
         return null;
      }
   }

   @d_2
   public final Record fromPackageName(@d_2 Context context, @d_2 String packageName) {
      int i = AndroidCharacter.getMirror('0') + 243;
      float minVolume = AudioTrack.getMinVolume();
      int i1 = 1;
      L.f(context, decodeString(true, i, 7 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), "", 1 - (ViewConfiguration.getScrollDefaultDelay() >> 16)).intern());
      L.f(packageName, decodeString(false, TextUtils.getTrimmedLength("") + 280, 14 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), "", (ViewConfiguration.getTouchSlop() >> 8) + 12).intern());

      Record record;
      try {
         PackageInfo packageInfo;
         try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 128);
            L.a(packageInfo, decodeString(true, ExpandableListView.getPackedPositionGroup(0L) + 434, 98 - AndroidCharacter.getMirror('0'), "", TextUtils.getCapsMode("", 0, 0) + 16).intern());
         } catch (PackageManager.NameNotFoundException e) {
            Lifecycle lifecycle = PackageFactory.lifecycle;
            decodeString(true, (android.os.Process.getThreadPriority(0) + 20 >> 6) + 269, MotionEvent.axisFromString("") + 56, "", KeyEvent.getDeadChar(0, 0) + 41).intern();
            lifecycle.onPackageNotFound();
            return new Record(packageName, null, null, 0L, 0L, false);
         }

         int i2 = branchState + 49;
         branchCounter = i2 % 128;
         int i3 = i2 % 2;
         if ((i3 != 0 ? 72 : 75) != 75) {
            fromPackageInfo(context, packageInfo);
            throw null;
         }
         Record found = fromPackageInfo(context, packageInfo);
         record = found == null ? new Record(packageName, null, null, 0L, 0L, false) : found;
      } catch (Throwable e) {
         record = new Record(packageName, null, null, 0L, 0L, false);
      }

      int i2 = branchCounter + 19;
      branchState = i2 % 128;
      if ((i2 % 2 != 0 ? 0 : i1) == 0) {
         return record;
      }
      try {
         throw null;
      } catch (Throwable e) {
         throw e;
      }
   }

   // Falls back to the package name when the label cannot be read.
   private static String getAppLabel(Context context, PackageInfo info) {
      int i = branchState + 23;
      branchCounter = i % 128;
      int i1 = i % 2 != 0 ? 13 : 52;
      String label;
      found: {
         try {
            if (i1 == 52) {
               label = context.getPackageManager().getApplicationLabel(info.applicationInfo).toString();
               break found;
            }
            context.getPackageManager().getApplicationLabel(info.applicationInfo).toString();
            throw null;
         } catch (Exception e) {
         }
         label = info.applicationInfo.packageName;
         L.a((Object) label, decodeString(true, TextUtils.indexOf("", "") + 280, 30 - (ViewConfiguration.getJumpTapTimeout() >> 16), "", View.MeasureSpec.makeMeasureSpec(0, 0) + 1).intern());
      }

      int i2 = branchCounter + 11;
      branchState = i2 % 128;
      if ((i2 % 2 == 0 ? 69 : 60) == 60) {
         return label;
      }
      try {
         throw null;
      } catch (Throwable e) {
         throw e;
      }
   }

   // Shifts each char, optionally rotates the result and optionally reverses it.
   private static String decodeString(boolean reverseString, int iterationsOrShift, int lengthOfString, String input, int cyclesOrDataIndex) {
      char[] chars = input != null ? input.toCharArray() : null;
      String result;
      synchronized (CharDecodeState.LOCK) {
         char[] decoded = new char[lengthOfString];
         CharDecodeState.index = 0;
         while (CharDecodeState.index < lengthOfString) {
            CharDecodeState.current = chars[CharDecodeState.index];
            decoded[CharDecodeState.index] = (char) (CharDecodeState.current + iterationsOrShift);
            decoded[CharDecodeState.index] -= charOffset;
            CharDecodeState.index++;
         }
         if (cyclesOrDataIndex > 0) {
            CharDecodeState.rotation = cyclesOrDataIndex;
            char[] copy = new char[lengthOfString];
            System.arraycopy(decoded, 0, copy, 0, lengthOfString);
            System.arraycopy(copy, 0, decoded, lengthOfString - CharDecodeState.rotation, CharDecodeState.rotation);
            System.arraycopy(copy, CharDecodeState.rotation, decoded, 0, lengthOfString - CharDecodeState.rotation);
         }
         char[] output;
         if (reverseString) {
            output = new char[lengthOfString];
            CharDecodeState.index = 0;
            while (CharDecodeState.index < lengthOfString) {
               output[CharDecodeState.index] = decoded[lengthOfString - CharDecodeState.index - 1];
               CharDecodeState.index++;
            }
         } else {
            output = decoded;
         }
         result = new String(output);
      }
      return result;
   }

   static void initCharOffset() {
      charOffset = 181;
   }
}
