package com.jalverel.cleandroid;

// Lookup table used when switching over Status.Type values.
public final class SwitchMapHolder {
    public static final int[] $SwitchMap$com$jalverel$cleandroid$R0$c_2 = new int[Status.Type.values().length];

    static {
        $SwitchMap$com$jalverel$cleandroid$R0$c_2[Status.Type.ACTIVE.ordinal()] = 1;
    }
}
