/*
 * Lookup tables that turn enum ordinals into case numbers for switch statements: CleanTask.Status
 * DONE maps to 1 and FAILED to 2, ScanItem.Type CACHE maps to 1, and every other constant stays 0,
 * which falls to the default case.
 */
package com.jalverel.cleandroid;

public final class EnumSwitchMaps {
   public static final int[] $SwitchMap$com$jalverel$cleandroid$CleanTask$Status = new int[CleanTask.Status.values().length];
   public static final int[] $SwitchMap$com$jalverel$cleandroid$ScanItem$Type;

   static {
      $SwitchMap$com$jalverel$cleandroid$CleanTask$Status[CleanTask.Status.DONE.ordinal()] = 1;
      $SwitchMap$com$jalverel$cleandroid$CleanTask$Status[CleanTask.Status.FAILED.ordinal()] = 2;
      $SwitchMap$com$jalverel$cleandroid$ScanItem$Type = new int[ScanItem.Type.values().length];
      $SwitchMap$com$jalverel$cleandroid$ScanItem$Type[ScanItem.Type.CACHE.ordinal()] = 1;
   }
}
