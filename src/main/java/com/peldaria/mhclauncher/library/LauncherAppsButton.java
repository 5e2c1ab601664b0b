package com.peldaria.mhclauncher.library;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;
import java.util.Locale;

import remoteconfig.sdk.RemoteConfig;
import remoteconfig.sdk.ViewStyler;

/**
 * Builds the launcher apps button and shows its apps dialog.
 */
public class LauncherAppsButton {
  /**
   * Tag used for the log line written when the remote dot interval cannot be parsed.
   */
  private static final String logTag = "k";

  private View buttonView;
  private Context context;

  private String iconUrl;
  private int iconVersion;
  private int dotColor;
  private long dotIntervalMillis;
  private List<LauncherApp> apps;
  private AppTheme theme;

  /**
   * Returns the dot interval in seconds. The remote value is used only when it is non-empty and
   * parses as a long; otherwise the default constant is kept. A parsed value is taken as is,
   * including zero or negative numbers.
   */
  private static long readDotIntervalSeconds() {
    long intervalSeconds = LauncherConstants.DEFAULT_DOT_INTERVAL_SECONDS;
    String intervalSecondsStr = RemoteConfig.getString("mhc_launcher_dot_appearance_interval_in_sec");
    if (!TextUtils.isEmpty(intervalSecondsStr)) {
      try {
        intervalSeconds = Long.parseLong(intervalSecondsStr);
      } catch (NumberFormatException e) {
        Log.e(logTag, "incorrect dot appearance interval on remote config");
      }
    }
    return intervalSeconds;
  }

  /**
   * Reads all remote values once, at construction time. Later remote changes are not picked up by
   * this instance.
   */
  private void loadRemoteConfig() {
    dotColor = RemoteConfig.getColor("mhc_launcher_dot_color", ContextCompat.getColor(context, R.color.mhc_launcher_dot_color));
    // Seconds become milliseconds here, so a remote value of 3600 gives 3,600,000 ms. Very large
    // values can overflow the long product.
    dotIntervalMillis = readDotIntervalSeconds() * 1000;
    // A null default means no icon URL; inflateButton then skips the download and keeps the
    // bundled icon.
    iconUrl = RemoteConfig.getStringWithDefault("mhc_launcher_icon_image_url", null);
    // Version 1 selects the apps drawables; any other value selects the store drawables.
    iconVersion = RemoteConfig.getInt("mhc_launcher_icon_image_version", 1);
  }

  // Keeps the current icon and only refreshes the options menu
  private void resetIcon() {
    // Passing null skips the image change in setIconDrawable. Only the options menu invalidation
    // runs.
    setIconDrawable((Drawable) null);
  }

  /**
   * Renders the current button view into a bitmap. The view is measured and laid out with
   * unspecified specs first, because a view that is never attached has no size and would give an
   * empty drawing cache. buttonView must already be inflated through refreshIcon.
   */
  public Drawable captureButtonDrawable() {
    buttonView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    buttonView.layout(0, 0, buttonView.getMeasuredWidth(), buttonView.getMeasuredHeight());

    buttonView.setDrawingCacheEnabled(true);
    buttonView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    // Copies the cache, so the bitmap stays valid after the cache is disabled on the next line.
    Bitmap bitmap = Bitmap.createBitmap(buttonView.getDrawingCache());
    buttonView.setDrawingCacheEnabled(false);
    return new BitmapDrawable(context.getResources(), bitmap);
  }

  public String describeIconVersion() {
    return String.format(Locale.ENGLISH, "icon version %d", iconVersion);
  }

  /**
   * Builds and shows the apps dialog, then records the press time so the dot stays hidden for the
   * configured interval.
   */
  public void showAppsDialog() {
    final AlertDialog dialog = new AlertDialog.Builder(context)
          .setView(R.layout.dialog_launcher)
          .setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              dialog.dismiss();
            }
          })
          .create();
    if (null != dialog.getWindow()) {
      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height. The transparent
      // background lets the dialog layout draw its own shape.
      dialog.getWindow().setLayout(-1, -2);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
    dialog.setCanceledOnTouchOutside(false);
    // show() must come before the findViewById calls below, because an AlertDialog inflates its
    // custom view only when it is shown.
    dialog.show();

    ViewStyler.setText(
          (TextView) dialog.findViewById(R.id.mhc_dialog_title), "mhc_launcher_title_text", "");
    ViewStyler.setText(
          (TextView) dialog.findViewById(R.id.mhc_dialog_subtitle), "mhc_launcher_subtitle_text", "");
    AppsListAdapter listAdapter = new AppsListAdapter(
          context, R.layout.item_apps_list, apps, theme);
    listAdapter.setOnAppClickListener(new AppsListAdapter.AppsListAdapterListener() {
      @Override
      public void onAppClick(LauncherApp app) {
        dialog.dismiss();
      }
    });

    ((ListView)dialog.findViewById(R.id.dialog_mhc_apps_list)).setAdapter(listAdapter);
    listAdapter.setDark(true);

    ((ListView)dialog.findViewById(R.id.dialog_mhc_apps_list)).invalidate();
    dialog.findViewById(R.id.mhc_dialog_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });

    // Remember when the apps dialog was opened and hide the dot
    HomePressStore.saveLastPressTime(context, System.currentTimeMillis());
    // The dot is cleared right away, without waiting for the next inflateButton; buttonView is
    // null until refreshIcon has run.
    if (null != buttonView) {
      buttonView.findViewById(R.id.apps_button_hint).setBackgroundResource(R.drawable.bg_round_transparent);
      resetIcon();
    }
  }

  /**
   * Private; instances are created only through LauncherAppsButtonBuilder, which sets the theme
   * after the constructor. The theme is therefore still null while loadRemoteConfig runs.
   */
  private LauncherAppsButton(Context context, List<LauncherApp> apps) {
    this.context = context;
    this.apps = apps;
    loadRemoteConfig();
  }

  /**
   * Creates a new button view each time. Any drawable captured earlier reflects the old view.
   */
  public void refreshIcon() {
    inflateButton(StoreHelper.markInstalled(context, apps));
  }

  /**
   * Nothing happens until the button is inflated. The context must be an AppCompatActivity,
   * because the cast below fails for any other context.
   */
  public void setIconDrawable(Drawable icon) {
    if (null != buttonView && null != context) {
      if (null != icon) {
        ImageView btn = (ImageView) buttonView.findViewById(R.id.apps_button);
        btn.setImageDrawable(icon);
      }
      // Invalidate the options menu so the button is redrawn
      ((AppCompatActivity) context).invalidateOptionsMenu();
    }
  }

  private void inflateButton(int installedAppsCount) {
    // A null parent means the root layout params of the layout are not applied. The view is meant
    // to be hosted as an action item.
    buttonView = LayoutInflater.from(context).inflate(R.layout.ic_mhc_apps, null);

    // Set up default icon
    ImageView btn = (ImageView) buttonView.findViewById(R.id.apps_button);
    // A null theme counts as not DARK, so the light drawables are used.
    int resourceId = iconVersion == 1
          ? ((theme == AppTheme.DARK) ? R.drawable.ic_apps_dark : R.drawable.ic_apps_light)
          : ((theme == AppTheme.DARK) ? R.drawable.ic_store_dark : R.drawable.ic_store_light);
    btn.setImageResource(resourceId);

    // Set up dot appearance
    TextView dot = (TextView) buttonView.findViewById(R.id.apps_button_hint);
    // The dot is shown while some apps are not installed and the button was not pressed recently
    if (installedAppsCount == apps.size()
          || HomePressStore.wasPressedWithin(context, dotIntervalMillis)) {
      dot.setBackgroundResource(R.drawable.bg_round_transparent);
    } else if (installedAppsCount < apps.size()) {
      dot.setBackgroundResource(R.drawable.bg_round_red);
      ViewCompat.setBackgroundTintList(dot, ColorStateList.valueOf(dotColor));
    }

    // Download icon
    if (!TextUtils.isEmpty(iconUrl) && Patterns.WEB_URL.matcher(iconUrl).matches()) {
      RequestListener<Drawable> loadListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
          resetIcon();
          // Returning true consumes the event, so the target shows neither the error nor the
          // resource itself; setIconDrawable applies the resource instead.
          return true;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
          setIconDrawable(resource); return true;
        }
      };

      // The bundled drawable is shown as the placeholder while the remote icon loads.
      ImageLoader.getRequestManager(context).load(iconUrl).placeholder(resourceId).listener(loadListener).into(btn);
    } else {
      resetIcon();
    }
  }

  /**
   * Applied by the builder right after construction and before any inflation, so inflateButton
   * sees the chosen theme.
   */
  private void applyTheme(AppTheme theme) {
    this.theme = theme;
  }

  public static class LauncherAppsButtonBuilder {
    private AppTheme theme;
    private List<LauncherApp> apps;
    private Context context;

    public LauncherAppsButtonBuilder(Context context) {
      this.context = context;
    }

    public LauncherAppsButtonBuilder setApps(List<LauncherApp> apps) {
      this.apps = apps; return this;
    }

    public LauncherAppsButtonBuilder setTheme(AppTheme theme) {
      this.theme = theme; return this;
    }

    public LauncherAppsButton build() {
      LauncherAppsButton launcherAppsButton = new LauncherAppsButton(context, apps);
      launcherAppsButton.applyTheme(theme);
      return launcherAppsButton;
    }
  }
}
