/*
 * Lets callers build image request options through static factories and chained calls that keep
 * the LauncherRequestOptions type. The six no-argument factories each fill one static field on
 * their first call by chaining two inherited calls on a fresh instance, then return that same
 * object on every later call. The factories that take an argument allocate a new instance on every
 * call and forward to a single inherited overload. Every override calls super and casts, so chains
 * work only while super returns an object of this runtime class.
 */
package com.peldaria.mhclauncher.library;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.G;
import androidx.annotation.O;
import androidx.annotation.Q;
import androidx.annotation.v;
import androidx.annotation.x;

import e.b.a.u.n;

/**
 * Request options whose overrides return this type; the static methods build new instances.
 */
public final class LauncherRequestOptions extends e.b.a.y.g_2 implements Cloneable {
    // Shared instances, created on first use.
    private static LauncherRequestOptions noTransitionOptions;
    /**
     * Filled only by noAnimation(); noAnimationOf() fills the separate noTransitionOptions field.
     */
    private static LauncherRequestOptions noAnimationOptions;
    /**
     * Filled by centerCropTransform() through the h() chain.
     */
    private static LauncherRequestOptions centerCropOptions;
    /**
     * Filled by fitCenterTransform() through the c() chain.
     */
    private static LauncherRequestOptions fitCenterOptions;
    /**
     * Filled by circleCropTransform() through the g() chain.
     */
    private static LauncherRequestOptions circleCropOptions;
    /**
     * Filled by noTransformation() through the d() chain.
     */
    private static LauncherRequestOptions noTransformOptions;

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions noAnimation() {
      // The first call builds an instance, calls b() then a() on it, and stores the result; later
      // calls return the stored object, so every caller shares one instance.
      if (noAnimationOptions == null) {
        noAnimationOptions = new LauncherRequestOptions().b().a();
      }
      return noAnimationOptions;
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions fitCenterTransform() {
      // Same lazy pattern, using the zero-argument c() rather than c(int), c(boolean) or
      // c(Drawable).
      if (fitCenterOptions == null) {
        fitCenterOptions = new LauncherRequestOptions().c().a();
      }
      return fitCenterOptions;
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions noTransformation() {
      // Uses the zero-argument d(), not the d(int) that timeout reaches.
      if (noTransformOptions == null) {
        noTransformOptions = new LauncherRequestOptions().d().a();
      }
      return noTransformOptions;
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions centerCropTransform() {
      // Uses h(); the result of a() is what gets stored.
      if (centerCropOptions == null) {
        centerCropOptions = new LauncherRequestOptions().h().a();
      }
      return centerCropOptions;
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions noAnimationOf() {
      // Uses the zero-argument f(), not the f(int) that retryOnIOException reaches.
      if (noTransitionOptions == null) {
        noTransitionOptions = new LauncherRequestOptions().f().a();
      }
      return noTransitionOptions;
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions circleCropTransform() {
      // Uses g(); like the other cached factories, it runs the chain only while the field is null.
      if (circleCropOptions == null) {
        circleCropOptions = new LauncherRequestOptions().g().a();
      }
      return circleCropOptions;
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions timeout(@G(from = 0L) int value) {
      // An int argument selects d(int), not d(boolean); timeout(500) passes 500 to d(int) on a new
      // instance.
      return new LauncherRequestOptions().d(value);
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions fallbackOf(@v int resourceId) {
      // Forwards the id to e(int); every call returns a distinct instance, so callers share no
      // state.
      return new LauncherRequestOptions().e(resourceId);
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions retryOnIOException(@G(from = 0L) int value) {
      // The single int selects f(int) rather than the zero-argument f() used by noAnimationOf.
      return new LauncherRequestOptions().f(value);
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions encodeQuality(@G(from = 0L, to = 100L) int value) {
      // An int argument binds to a(int) exactly, not to a(long) or a(float), which widening would
      // also allow; encodeQuality(90) passes 90 to a(int).
      return new LauncherRequestOptions().a(value);
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions errorOf(@v int resourceId) {
      // An int selects b(int) among the b overloads that take boolean, Drawable or n<Bitmap>.
      return new LauncherRequestOptions().b(resourceId);
    }

    @Override
    @O
    public final LauncherRequestOptions U() {
      // The cast throws ClassCastException if super.U() returns an object of another class.
      return (LauncherRequestOptions) super.U();
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions V() {
      return (LauncherRequestOptions) super.V();
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions W() {
      return (LauncherRequestOptions) super.W();
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions X() {
      return (LauncherRequestOptions) super.X();
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions Y() {
      return (LauncherRequestOptions) super.Y();
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions placeholderOf(@Q Drawable value) {
      // value has the static type Drawable, so the call reaches c(Drawable) even when it is null.
      return new LauncherRequestOptions().c(value);
    }

    @Override
    @androidx.annotation.j_2
    public final LauncherRequestOptions clone() {
      // The cast relies on super.clone() returning an object of this runtime class.
      return (LauncherRequestOptions) super.clone();
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions f(@G(from = 0L) int value) {
      return (LauncherRequestOptions) super.f(value);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions g() {
      return (LauncherRequestOptions) super.g();
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions h() {
      return (LauncherRequestOptions) super.h();
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions error(@Q Drawable errorDrawable) {
      // A Drawable-typed argument reaches a(Drawable); a bare null literal there would be
      // ambiguous with a(Resources.Theme).
      return new LauncherRequestOptions().a(errorDrawable);
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions skipMemoryCacheOf(boolean skipMemoryCache) {
      // The boolean selects b(boolean).
      return new LauncherRequestOptions().b(skipMemoryCache);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions f() {
      return (LauncherRequestOptions) super.f();
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions override(@G(from = 0L) int width,
        @G(from = 0L) int height) {
      // Width goes first: override(200, 100) calls a(200, 100) on a new instance.
      return new LauncherRequestOptions().a(width, height);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions d(boolean flag) {
      return (LauncherRequestOptions) super.d(flag);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions e(@v int resId) {
      return (LauncherRequestOptions) super.e(resId);
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions bitmapTransform(@O n<Bitmap> value) {
      // Forwards to b(n<Bitmap>), not to the a(n<Bitmap>) overload that also exists.
      return new LauncherRequestOptions().b(value);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions d(int value) {
      return (LauncherRequestOptions) super.d(value);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions e() {
      return (LauncherRequestOptions) super.e();
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions sizeMultiplierOf(@x(from = 0.0,
         to = 1.0) float sizeMultiplier) {
      // A float argument selects a(float); sizeMultiplierOf(0.5f) passes 0.5f.
      return new LauncherRequestOptions().a(sizeMultiplier);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions c(boolean flag) {
      return (LauncherRequestOptions) super.c(flag);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions d() {
      return (LauncherRequestOptions) super.d();
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions diskCacheStrategyOf(
        @O e.b.a.u.p.i_2 strategy) {
      // Forwards to a(e.b.a.u.p.i_2) on a new instance.
      return new LauncherRequestOptions().a(strategy);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions c(@Q Drawable placeholderDrawable) {
      return (LauncherRequestOptions) super.c(placeholderDrawable);
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions priorityOf(@O e.b.a.l_2 priority) {
      // Forwards to a(e.b.a.l_2) on a new instance.
      return new LauncherRequestOptions().a(priority);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions c(@v int resId) {
      return (LauncherRequestOptions) super.c(resId);
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions signatureOf(@O e.b.a.u.h_2 signature) {
      // Forwards to a(e.b.a.u.h_2) on a new instance.
      return new LauncherRequestOptions().a(signature);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions c() {
      return (LauncherRequestOptions) super.c();
    }

    @O
    @androidx.annotation.j_2
    public static <T> LauncherRequestOptions option(@O e.b.a.u.j_2<T> option, @O T value) {
      // T is inferred from option, so value must match that option's type at compile time.
      return new LauncherRequestOptions().a(option, value);
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions decodeTypeOf(@O Class<?> resourceClass) {
      // The single argument reaches a(Class<?>), never the two-argument a(Class<T>, n<T>).
      return new LauncherRequestOptions().a(resourceClass);
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions decodeFormatOf(@O e.b.a.u.b format) {
      // Forwards to a(e.b.a.u.b).
      return new LauncherRequestOptions().a(format);
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions frameOf(@G(from = 0L) long value) {
      // value is already a long, so a(long) is chosen; frameOf(0) widens 0 to 0L at the call site.
      return new LauncherRequestOptions().a(value);
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions downsampleOf(@O e.b.a.u.r.c.n strategy) {
      // Forwards to a(e.b.a.u.r.c.n), the downsample overload.
      return new LauncherRequestOptions().a(strategy);
    }

    @O
    @androidx.annotation.j_2
    public static LauncherRequestOptions encodeFormat(@O Bitmap.CompressFormat format) {
      // Forwards to a(Bitmap.CompressFormat).
      return new LauncherRequestOptions().a(format);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions b(@Q Drawable fallbackDrawable) {
      return (LauncherRequestOptions) super.b(fallbackDrawable);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions b(@v int resId) {
      return (LauncherRequestOptions) super.b(resId);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions b(boolean flag) {
      return (LauncherRequestOptions) super.b(flag);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions b() {
      return (LauncherRequestOptions) super.b();
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(@x(from = 0.0, to = 1.0) float sizeMultiplier) {
      return (LauncherRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions b(@O n<Bitmap> transformation) {
      return (LauncherRequestOptions) super.b(transformation);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(boolean flag) {
      return (LauncherRequestOptions) super.a(flag);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final <T> LauncherRequestOptions b(@O Class<T> type, @O n<T> transformation) {
      return (LauncherRequestOptions) super.b(type, transformation);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(@O e.b.a.u.p.i_2 strategy) {
      return (LauncherRequestOptions) super.a(strategy);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(@O e.b.a.l_2 priority) {
      return (LauncherRequestOptions) super.a(priority);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(@Q Drawable errorDrawable) {
      return (LauncherRequestOptions) super.a(errorDrawable);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(@Q Resources.Theme theme) {
      return (LauncherRequestOptions) super.a(theme);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(int width, int height) {
      return (LauncherRequestOptions) super.a(width, height);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(@O e.b.a.u.h_2 signature) {
      return (LauncherRequestOptions) super.a(signature);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final <T> LauncherRequestOptions a(@O e.b.a.u.j_2<T> option, @O T value) {
      return (LauncherRequestOptions) super.a(option, value);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(@O Class<?> resourceClass) {
      return (LauncherRequestOptions) super.a(resourceClass);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(@O Bitmap.CompressFormat format) {
      return (LauncherRequestOptions) super.a(format);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(@G(from = 0L, to = 100L) int quality) {
      return (LauncherRequestOptions) super.a(quality);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(@G(from = 0L) long value) {
      return (LauncherRequestOptions) super.a(value);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(@O e.b.a.u.b format) {
      return (LauncherRequestOptions) super.a(format);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(@O e.b.a.u.r.c.n downsampleStrategy) {
      return (LauncherRequestOptions) super.a(downsampleStrategy);
    }

    @Override
    @SafeVarargs
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(@O n<Bitmap>... transformations) {
      // A call with one transformation binds to a(n<Bitmap>) below, because Java tries non-varargs
      // overloads first; this method is reached with zero, two or more arguments, or with an
      // explicit array.
      return (LauncherRequestOptions) super.a(transformations);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(@O n<Bitmap> transformation) {
      return (LauncherRequestOptions) super.a(transformation);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final <T> LauncherRequestOptions a(@O Class<T> type, @O n<T> transformation) {
      return (LauncherRequestOptions) super.a(type, transformation);
    }

    @Override
    @O
    @androidx.annotation.j_2
    public final LauncherRequestOptions a(@O e.b.a.y.g_2 other) {
      // Accepts any e.b.a.y.g_2, including plain base instances; only the returned object is cast.
      return (LauncherRequestOptions) super.a(other);
    }

    @Override
    @O
    public final LauncherRequestOptions a() {
      // The second step of every cached factory chain; its cast result is what the static fields
      // store.
      return (LauncherRequestOptions) super.a();
    }

}
