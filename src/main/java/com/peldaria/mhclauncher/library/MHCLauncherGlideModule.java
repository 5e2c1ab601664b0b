package com.peldaria.mhclauncher.library;

/**
 * Declares no members; all behaviour is inherited from e.b.a.w.a.
 */
public class MHCLauncherGlideModule extends e.b.a.w.a {
}
