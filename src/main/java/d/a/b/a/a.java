package d.a.b.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.k_2;

import d.i.c.b;

import java.util.WeakHashMap;

/**
 * Helper for loading color state lists and drawables from {@link Resources}.
 */
public final class a {

  private a() {}

  private static final String a_4 = "AppCompatResources";

  private static final ThreadLocal<TypedValue> b_3 = new ThreadLocal<>();

  // Cached color state list together with the configuration it was inflated for
  private static class a_2 {
    final ColorStateList a;
    final Configuration b;

    a_2(@NonNull ColorStateList csl, @NonNull Configuration config) {
      a = csl;
      b = config;
    }
  }

  private static final WeakHashMap<Context, SparseArray<a_2>> c =
      new WeakHashMap<>(0);
  private static final Object d_4 = new Object();

  /**
   * Loads a color state list from a resource ID.
   * On API 23 and above this returns {@link Context#getColorStateList(int)} directly, while on
   * lower versions it uses a cached entry or tries to inflate the color as XML. If that fails
   * the color is left to the framework.
   */
  public static ColorStateList b(@NonNull Context context, @ColorRes int resId) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return context.getColorStateList(resId);
    }

    final ColorStateList cachedColorStateList = a(context, resId);
    if (cachedColorStateList != null) {
      return cachedColorStateList;
    }

    final ColorStateList complexColorStateList = d(context, resId);
    if (complexColorStateList != null) {
      a(context, resId, complexColorStateList);
      return complexColorStateList;
    }

    // Attempt to pass the color to the platform for the framework to resolve.
    return b.b(context, resId);
  }

  /**
   * Loads a drawable from resources.
   *
   * @return Drawable, or null if no drawable exists.
   */
  @Nullable
  public static Drawable c(@NonNull Context context, @DrawableRes int id) {
    return k_2.a().a(context, id);
  }

  @Nullable
  private static ColorStateList d(Context context, int resId) {
    if (e(context, resId)) {
      return null;
    }
    final Resources r = context.getResources();
    final XmlResourceParser parser = r.getXml(resId);
    try {
      return d.i.c.i.a.a(r, parser, context.getTheme());
    } catch (Exception e) {
      Log.e(a_4, "Failed to inflate ColorStateList, leaving it to the framework", e);
    }
    return null;
  }

  private static boolean e(@NonNull Context context, @ColorRes int resId) {
    final Resources r = context.getResources();
    final TypedValue value = a();
    r.getValue(resId, value, true);
    final int type = value.type;
    return type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT;
  }

  private static void a(@NonNull Context context, @ColorRes int resId, @NonNull ColorStateList list) {
    synchronized (d_4) {
      SparseArray<a_2> entries = c.get(context);
      if (entries == null) {
        entries = new SparseArray<>();
        c.put(context, entries);
      }
      entries.append(resId, new a_2(list, context.getResources().getConfiguration()));
    }
  }

  @Nullable
  private static ColorStateList a(@NonNull Context context, @ColorRes int resId) {
    synchronized (d_4) {
      final SparseArray<a_2> entries = c.get(context);
      if (entries != null && entries.size() > 0) {
        final a_2 entry = entries.get(resId);
        if (entry != null) {
          if (entry.b.equals(context.getResources().getConfiguration())) {
            return entry.a;
          } else {
            // If the configuration doesn't match, remove the entry
            entries.remove(resId);
          }
        }
      }
    }
    return null;
  }

  @NonNull
  private static TypedValue a() {
    TypedValue tv = b_3.get();
    if (tv == null) {
      tv = new TypedValue();
      b_3.set(tv);
    }
    return tv;
  }
}
