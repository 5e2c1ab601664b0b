/*
 * Forwards every call to static methods on e.b.a.f_2 and adds no logic of its own. The
 * getRequestManager overloads cast their result to LauncherRequestManager, so the library must
 * return that subtype. The initGlide overloads and tearDown are the only methods that pass an
 * instance or builder to the library.
 */
package com.peldaria.mhclauncher.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.O;
import androidx.annotation.Q;
import androidx.annotation.j0;

import java.io.File;

// Static entry points that forward to the image loading library.
public final class ImageLoader {
    /**
     * The private constructor stops instantiation; all access goes through the static methods.
     */
    private ImageLoader() {}

    @Q
    public static File getCachedFile(@O Context context, @O String url) {
        return e.b.a.f_2.a(context, url);
    }

    @Q
    public static File getPhotoCacheDir(@O Context context) {
        return e.b.a.f_2.c(context);
    }

    @O
    public static LauncherRequestManager getRequestManager(@O Context context) {
        // If the returned manager is not a LauncherRequestManager, the cast throws
        // ClassCastException.
        return (LauncherRequestManager) e.b.a.f_2.f(context);
    }

    @O
    public static e.b.a.f_2 getGlide(@O Context context) {
        return e.b.a.f_2.b(context);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @j0
    public static void initGlide(e.b.a.f_2 glide) {
        // Deprecated overload that takes a prebuilt instance, unlike the context-and-builder
        // overload below.
        e.b.a.f_2.a(glide);
    }

    @SuppressLint("VisibleForTests")
    @j0
    public static void initGlide(@O Context context, @O e.b.a.g_2 builder) {
        e.b.a.f_2.a(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @j0
    public static void tearDown() {
        e.b.a.f_2.k();
    }
    
    /**
     * Java picks the overload from the argument's static type at compile time; an
     * android.app.Fragment argument reaches the deprecated overload.
     */
    @O
    public static LauncherRequestManager getRequestManager(@O Activity activity) {
      return (LauncherRequestManager) e.b.a.f_2.a(activity);
    }
    
    @O
    public static LauncherRequestManager getRequestManager(@O d.n.b.e_2 activity) {
      return (LauncherRequestManager) e.b.a.f_2.a(activity);
    }
    
    @O
    public static LauncherRequestManager getRequestManager(@O d.n.b.d_2 fragment) {
      return (LauncherRequestManager) e.b.a.f_2.a(fragment);
    }
    
    @Deprecated
    @O
    public static LauncherRequestManager getRequestManager(@O Fragment fragment) {
      return (LauncherRequestManager) e.b.a.f_2.a(fragment);
    }
    
    @O
    public static LauncherRequestManager getRequestManager(@O View view) {
      return (LauncherRequestManager) e.b.a.f_2.a(view);
    }
}
