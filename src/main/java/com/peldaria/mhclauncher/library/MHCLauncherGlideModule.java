package com.peldaria.mhclauncher.library;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Declares no members; all behaviour is inherited from AppGlideModule.
 */
public class MHCLauncherGlideModule extends AppGlideModule {
}
