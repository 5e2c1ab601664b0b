/*
 * Adds named, chainable settings to the inherited request builder o, and narrows inherited return
 * types to LauncherRequestBuilder. Each named setter follows one pattern. It tests b(), then calls
 * the matching LauncherRequestOptions method either on b() cast to that type or on a new
 * LauncherRequestOptions that first receives a(j). It stores the result in j and returns this. The
 * single-letter overrides and clone() only call the inherited method and cast its result.
 * Instances come from LauncherRequestManager.a(Class) through the four-argument constructor, or
 * from a() through the copying one.
 */
package com.peldaria.mhclauncher.library;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import e.b.a.o;
import e.b.a.p;
import e.b.a.q;
import e.b.a.u.n;

import java.io.File;
import java.net.URL;

public class LauncherRequestBuilder<TranscodeType> extends o<TranscodeType> implements Cloneable {

    /**
     * Copying constructor, package-private. a() uses it with File.class to derive a File-typed
     * builder from this one.
     */
    LauncherRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull o<?> other) {
        super(transcodeClass, other);
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> dontAnimate(boolean dontAnimate) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).c(dontAnimate);
        } else {
            j = new LauncherRequestOptions().a(j).c(dontAnimate);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setPlaceholderResource(@DrawableRes int placeholderResourceId) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).e(placeholderResourceId);
        } else {
            j = new LauncherRequestOptions().a(j).e(placeholderResourceId);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setTimeout(@IntRange(from = 0) int timeoutMs) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).f(timeoutMs);
        } else {
            j = new LauncherRequestOptions().a(j).f(timeoutMs);
        }
        return this;
    }

    /**
     * No arguments, so d() is chosen here. skipMemoryCache reaches d(boolean) and setRetryCount
     * reaches d(int) on the same type.
     */
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> centerCrop() {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).d();
        } else {
            j = new LauncherRequestOptions().a(j).d();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> centerInside() {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).e();
        } else {
            j = new LauncherRequestOptions().a(j).e();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> fitCenter() {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).f();
        } else {
            j = new LauncherRequestOptions().a(j).f();
        }
        return this;
    }

    /**
     * Calls g(), which no other setter in this class uses.
     */
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> circleCrop() {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).g();
        } else {
            j = new LauncherRequestOptions().a(j).g();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> noTransformation() {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).h();
        } else {
            j = new LauncherRequestOptions().a(j).h();
        }
        return this;
    }

    /**
     * The four optional setters map to V, W, X and Y in the order center-crop, center-inside,
     * fit-center, circle-crop. Keep that pairing when adding or renaming one.
     */
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> optionalCenterCrop() {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).V();
        } else {
            j = new LauncherRequestOptions().a(j).V();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> optionalCenterInside() {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).W();
        } else {
            j = new LauncherRequestOptions().a(j).W();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> optionalFitCenter() {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).X();
        } else {
            j = new LauncherRequestOptions().a(j).X();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> optionalCircleCrop() {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).Y();
        } else {
            j = new LauncherRequestOptions().a(j).Y();
        }
        return this;
    }

    /**
     * Package-private constructor used by LauncherRequestManager.a(Class), which passes itself as
     * requestManager.
     */
    LauncherRequestBuilder(@NonNull e.b.a.f_2 glide, @NonNull p requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * At run time the cast checks only the raw class, because TranscodeType is erased. A copy of a
     * different class would throw ClassCastException, while a mismatched type argument would go
     * unnoticed.
     */
    @Override
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> clone() {
        return (LauncherRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).d(skip);
        } else {
            j = new LauncherRequestOptions().a(j).d(skip);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setFallback(@Nullable Drawable drawable) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).c(drawable);
        } else {
            j = new LauncherRequestOptions().a(j).c(drawable);
        }
        return this;
    }

    /**
     * Width and height reach a(int, int) without any check here. Their two-int signature keeps
     * this call apart from setCompressQuality's a(int).
     */
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(width, height);
        } else {
            j = new LauncherRequestOptions().a(j).a(width, height);
        }
        return this;
    }

    /**
     * Calls c() with no arguments, which is distinct from dontAnimate's c(boolean).
     */
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> dontTransition() {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).c();
        } else {
            j = new LauncherRequestOptions().a(j).c();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(sizeMultiplier);
        } else {
            j = new LauncherRequestOptions().a(j).a(sizeMultiplier);
        }
        return this;
    }

    /**
     * The count goes to d(int). No lower bound is annotated or checked, so zero or a negative
     * value is passed on as given.
     */
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setRetryCount(int numRetries) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).d(numRetries);
        } else {
            j = new LauncherRequestOptions().a(j).d(numRetries);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setFallbackResource(@DrawableRes int fallbackResourceId) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).c(fallbackResourceId);
        } else {
            j = new LauncherRequestOptions().a(j).c(fallbackResourceId);
        }
        return this;
    }

    /**
     * The trailing b() here is the options' no-argument b, not the builder's b() used in the
     * instanceof test.
     */
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> lockOptions() {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).b();
        } else {
            j = new LauncherRequestOptions().a(j).b();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setError(@Nullable Drawable errorDrawable) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).b(errorDrawable);
        } else {
            j = new LauncherRequestOptions().a(j).b(errorDrawable);
        }
        return this;
    }

    /**
     * Only narrows the type of super.d(drawable) so that chains keep the setters of this class. It
     * does not assign j itself.
     */
    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> d(@Nullable Drawable drawable) {
        return (LauncherRequestBuilder<TranscodeType>) super.d(drawable);
    }

    /**
     * The resource id goes to b(int), whereas setError hands a Drawable to b(Drawable).
     */
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setErrorResource(@DrawableRes int errorResourceId) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).b(errorResourceId);
        } else {
            j = new LauncherRequestOptions().a(j).b(errorResourceId);
        }
        return this;
    }

    /**
     * The parameter b does not hide the method b(), because Java keeps method and variable names
     * apart. So b() still calls the method, and b(b) passes the flag to b(boolean).
     */
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> useAnimation(boolean b) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).b(b);
        } else {
            j = new LauncherRequestOptions().a(j).b(b);
        }
        return this;
    }

    /**
     * The transformation goes to b(n), while addTransform passes the same kind of argument to
     * a(n).
     */
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> transformWith(@NonNull n<Bitmap> transformation) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).b(transformation);
        } else {
            j = new LauncherRequestOptions().a(j).b(transformation);
        }
        return this;
    }

    /**
     * The shared T ties the Class token to the transformation's type, so a mismatched pair fails
     * to compile. Both go to b(Class, n).
     */
    @NonNull
    @CheckResult
    public <T> LauncherRequestBuilder<TranscodeType> transformWithClass(@NonNull Class<T> clazz, @NonNull n<T> transformation) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).b(clazz, transformation);
        } else {
            j = new LauncherRequestOptions().a(j).b(clazz, transformation);
        }
        return this;
    }

    /**
     * Builds a second builder typed to File from this one with the copying constructor, applies
     * a(t) to it, and returns that new builder rather than this.
     */
    @Override
    @NonNull
    @CheckResult
    protected LauncherRequestBuilder<File> a() {
        return new LauncherRequestBuilder<>(File.class, this).a(t);
    }

    /**
     * The flag goes to a(boolean). dontAnimate and useAnimation send theirs to c(boolean) and
     * b(boolean), so three separate methods each take a boolean.
     */
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setAnimate(boolean animate) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(animate);
        } else {
            j = new LauncherRequestOptions().a(j).a(animate);
        }
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> b(@Nullable e.b.a.y.f_2<TranscodeType> requestListener) {
        return (LauncherRequestBuilder<TranscodeType>) super.b(requestListener);
    }

    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> b(@Nullable o<TranscodeType> thumbnailRequest) {
        return (LauncherRequestBuilder<TranscodeType>) super.b(thumbnailRequest);
    }

    /**
     * From here on, most setters call an overload of a on the options, and only the parameter type
     * picks which one.
     */
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setDiskCacheStrategy(@NonNull e.b.a.u.p.i_2 diskCacheStrategy) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(diskCacheStrategy);
        } else {
            j = new LauncherRequestOptions().a(j).a(diskCacheStrategy);
        }
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> b(@Nullable byte[] model) {
        return (LauncherRequestBuilder<TranscodeType>) super.b(model);
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setPriority(@NonNull e.b.a.l_2 priority) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(priority);
        } else {
            j = new LauncherRequestOptions().a(j).a(priority);
        }
        return this;
    }

    /**
     * A null placeholder is allowed and reaches a(Drawable). setPlaceholderResource uses e(int)
     * instead.
     */
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setPlaceholder(@Nullable Drawable placeholderDrawable) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(placeholderDrawable);
        } else {
            j = new LauncherRequestOptions().a(j).a(placeholderDrawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setTheme(@Nullable Resources.Theme theme) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(theme);
        } else {
            j = new LauncherRequestOptions().a(j).a(theme);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setSignature(@NonNull e.b.a.u.h_2 key) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(key);
        } else {
            j = new LauncherRequestOptions().a(j).a(key);
        }
        return this;
    }

    /**
     * The shared type parameter T makes the option and its value agree at compile time.
     */
    @NonNull
    @CheckResult
    public <T> LauncherRequestBuilder<TranscodeType> setOption(@NonNull e.b.a.u.j_2<T> option, @NonNull T value) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(option, value);
        } else {
            j = new LauncherRequestOptions().a(j).a(option, value);
        }
        return this;
    }

    /**
     * This calls a(Class) on LauncherRequestOptions, which is a different method from
     * LauncherRequestManager.a(Class) that creates builders.
     */
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setResourceType(@NonNull Class<?> resourceClass) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(resourceClass);
        } else {
            j = new LauncherRequestOptions().a(j).a(resourceClass);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setCompressFormat(@NonNull Bitmap.CompressFormat format) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(format);
        } else {
            j = new LauncherRequestOptions().a(j).a(format);
        }
        return this;
    }

    /**
     * The range 0 to 100 is annotated but not checked. The int selects a(int), while
     * setFrameTime's long selects a(long), so changing either parameter type would send the call
     * to the other overload.
     */
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setCompressQuality(@IntRange(from = 0L, to = 100L) int quality) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(quality);
        } else {
            j = new LauncherRequestOptions().a(j).a(quality);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setFrameTime(@IntRange(from = 0L) long frameTimeMicros) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(frameTimeMicros);
        } else {
            j = new LauncherRequestOptions().a(j).a(frameTimeMicros);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setDecodeFormat(@NonNull e.b.a.u.b decodeFormat) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(decodeFormat);
        } else {
            j = new LauncherRequestOptions().a(j).a(decodeFormat);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> setDownsampleStrategy(@NonNull e.b.a.u.r.c.n strategy) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(strategy);
        } else {
            j = new LauncherRequestOptions().a(j).a(strategy);
        }
        return this;
    }

    /**
     * A generic varargs parameter makes Java create an array of n<Bitmap>, which triggers an
     * unchecked warning that the annotation suppresses. A call with no arguments passes a
     * zero-length array on.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> addMultiTransform(@NonNull n<Bitmap>... transformations) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(transformations);
        } else {
            j = new LauncherRequestOptions().a(j).a(transformations);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> addTransform(@NonNull n<Bitmap> transformation) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(transformation);
        } else {
            j = new LauncherRequestOptions().a(j).a(transformation);
        }
        return this;
    }

    /**
     * Works like transformWithClass, but calls a(Class, n).
     */
    @NonNull
    @CheckResult
    public <T> LauncherRequestBuilder<TranscodeType> addTransformWithClass(@NonNull Class<T> clazz, @NonNull n<T> transformation) {
        if (b() instanceof LauncherRequestOptions) {
            j = ((LauncherRequestOptions) b()).a(clazz, transformation);
        } else {
            j = new LauncherRequestOptions().a(j).a(clazz, transformation);
        }
        return this;
    }

    /**
     * This and every override after it only call the inherited method and cast. Each cast throws
     * ClassCastException if the inherited method returns an object of another class.
     */
    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> a(@NonNull e.b.a.y.g_2 requestOptions) {
        return (LauncherRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> a(@NonNull q<?, ? super TranscodeType> options) {
        return (LauncherRequestBuilder<TranscodeType>) super.a(options);
    }

    @Override
    @NonNull
    public LauncherRequestBuilder<TranscodeType> a(@Nullable o<TranscodeType> requestBuilder) {
        return (LauncherRequestBuilder<TranscodeType>) super.a(requestBuilder);
    }

    @SafeVarargs
    @Override
    @NonNull
    @CheckResult
    public final LauncherRequestBuilder<TranscodeType> a(@Nullable o<TranscodeType>... requestBuilders) {
        return (LauncherRequestBuilder<TranscodeType>) super.a(requestBuilders);
    }

    /**
     * This a(float) calls the inherited method, unlike sizeMultiplier, which routes a float
     * through LauncherRequestOptions.a(float).
     */
    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> a(float sizeMultiplier) {
        return (LauncherRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    /**
     * The more specific overloads (String, Uri, File, Integer, URL, Bitmap) win when the
     * argument's static type matches them. A String held in an Object variable therefore comes
     * here.
     */
    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> a(@Nullable Object model) {
        return (LauncherRequestBuilder<TranscodeType>) super.a(model);
    }

    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> a(@Nullable Bitmap bitmap) {
        return (LauncherRequestBuilder<TranscodeType>) super.a(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> a(@Nullable String string) {
        return (LauncherRequestBuilder<TranscodeType>) super.a(string);
    }

    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> a(@Nullable Uri uri) {
        return (LauncherRequestBuilder<TranscodeType>) super.a(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> a(@Nullable File file) {
        return (LauncherRequestBuilder<TranscodeType>) super.a(file);
    }

    /**
     * A plain int such as a(5) picks a(float), because widening is tried before boxing. Pass
     * Integer.valueOf(5) to reach this overload.
     */
    @Override
    @NonNull
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> a(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (LauncherRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    @Override
    @Deprecated
    @CheckResult
    public LauncherRequestBuilder<TranscodeType> a(@Nullable URL url) {
        return (LauncherRequestBuilder<TranscodeType>) super.a(url);
    }
}
