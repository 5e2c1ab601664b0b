/*
 * Extends the inherited manager p so that its overridden builder methods are typed to return
 * LauncherRequestBuilder, and so that c always hands LauncherRequestOptions to the inherited c.
 * a(Class) constructs a LauncherRequestBuilder directly. The other builder-returning methods call
 * the inherited version and cast, which succeeds only when the inherited result is a
 * LauncherRequestBuilder.
 */
package com.peldaria.mhclauncher.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import e.b.a.p;

import java.io.File;
import java.net.URL;

/**
 * A class for managing requests.
 */
public class LauncherRequestManager extends p {

    public LauncherRequestManager(@NonNull e.b.a.f_2 glide, @NonNull e.b.a.v.h_2 lifecycle, @NonNull e.b.a.v.m_2 requestTracker, @NonNull Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    /**
     * Options that are not already LauncherRequestOptions are wrapped in a new one via
     * a(requestOptions) before reaching super.c. Options that already are one pass through as the
     * same object.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void c(@NonNull e.b.a.y.g_2 requestOptions) {
        if (requestOptions instanceof LauncherRequestOptions) {
            super.c(requestOptions);
        } else {
            super.c(new LauncherRequestOptions().a(requestOptions));
        }
    }

    /**
     * e, f, g, h and i yield builders typed Bitmap, Drawable, File, c_2 and File. Each cast throws
     * ClassCastException if the inherited result is of another class.
     */
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public LauncherRequestBuilder<Bitmap> e() {
        return (LauncherRequestBuilder<Bitmap>) super.e();
    }

    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public LauncherRequestBuilder<Drawable> f() {
        return (LauncherRequestBuilder<Drawable>) super.f();
    }

    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public LauncherRequestBuilder<File> g() {
        return (LauncherRequestBuilder<File>) super.g();
    }

    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public LauncherRequestBuilder<e.b.a.u.r.g.c_2> h() {
        return (LauncherRequestBuilder<e.b.a.u.r.g.c_2>) super.h();
    }

    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public LauncherRequestBuilder<File> i() {
        return (LauncherRequestBuilder<File>) super.i();
    }

    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public LauncherRequestBuilder<Drawable> d(@Nullable Drawable drawable) {
        return (LauncherRequestBuilder<Drawable>) super.d(drawable);
    }

    /**
     * Both options overloads, b here and a below, cast the inherited result to
     * LauncherRequestManager so calls can keep chaining on this type.
     */
    @Override
    @NonNull
    public LauncherRequestManager b(@NonNull e.b.a.y.g_2 options) {
        return (LauncherRequestManager) super.b(options);
    }

    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<Drawable> b(@Nullable byte[] model) {
        return (LauncherRequestBuilder<Drawable>) super.b(model);
    }

    /**
     * For the same model, a(Object) is typed as a Drawable builder but b(Object) as a File
     * builder, so the choice of letter changes the result type.
     */
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public LauncherRequestBuilder<File> b(@Nullable Object model) {
        return (LauncherRequestBuilder<File>) super.b(model);
    }

    /**
     * Builds the builder directly instead of calling super. It puts d and e_4 in the constructor's
     * first and last slots and passes this as the manager. Any inherited method that creates
     * builders through a(Class) therefore yields a LauncherRequestBuilder.
     */
    @Override
    @NonNull
    @CheckResult
    public <ResourceType> LauncherRequestBuilder<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        return new LauncherRequestBuilder<>(d, this, resourceClass, e_4);
    }

    @Override
    @NonNull
    public LauncherRequestManager a(@NonNull e.b.a.y.g_2 options) {
        return (LauncherRequestManager) super.a(options);
    }

    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<Drawable> a(@Nullable Bitmap bitmap) {
        return (LauncherRequestBuilder<Drawable>) super.a(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<Drawable> a(@Nullable String string) {
        return (LauncherRequestBuilder<Drawable>) super.a(string);
    }

    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<Drawable> a(@Nullable Uri uri) {
        return (LauncherRequestBuilder<Drawable>) super.a(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<Drawable> a(@Nullable File file) {
        return (LauncherRequestBuilder<Drawable>) super.a(file);
    }

    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<Drawable> a(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (LauncherRequestBuilder<Drawable>) super.a(resourceId);
    }

    @Override
    @Deprecated
    @CheckResult
    public LauncherRequestBuilder<Drawable> a(@Nullable URL url) {
        return (LauncherRequestBuilder<Drawable>) super.a(url);
    }

    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<Drawable> a(@Nullable Object model) {
        return (LauncherRequestBuilder<Drawable>) super.a(model);
    }
}
