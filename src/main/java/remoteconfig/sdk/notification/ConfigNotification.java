/*
 * Builds and posts a notification whose text, layout, icon and action button come from remote
 * config keys, each with a local fallback set through the chained setters. Keys are the key
 * prefix, an underscore and a fixed property name, so setKeyPrefix should be called before show.
 * show resolves the text, then chooses a standard big-text notification or custom RemoteViews
 * layouts, creates the channel on Android O and later, builds the notification, starts Glide icon
 * loads that need the built Notification, and posts it under notificationId. cancel removes the
 * notification posted under that same id.
 */
package remoteconfig.sdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;

import remoteconfig.sdk.R;
import remoteconfig.sdk.RemoteConfig;

/**
 * Creates notification based on configuration data.
 */
public class ConfigNotification {
    private static final String TAG = "a";
    private static final String CHANNEL_SUFFIX = "_channel_1";
    private static final int DEFAULT_NOTIFICATION_ID = 101;
    private static final int DEFAULT_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;
    /**
     * Method names that RemoteViews.setInt calls on the target view when the notification is
     * drawn, passing the int as the argument.
     */
    private static final String SET_BACKGROUND_COLOR_METHOD = "setBackgroundColor";
    private static final String SET_BACKGROUND_RESOURCE_METHOD = "setBackgroundResource";

    private static final String KEY_TYPE_DEFAULT = "notification_type_default";
    private static final String KEY_TEXT_HTML = "notification_text_html";
    private static final String KEY_CUSTOM_BACKGROUND_COLOR = "notification_custom_background_color";
    private static final String KEY_CUSTOM_ICON_URL = "notification_custom_icon_url";
    private static final String KEY_CUSTOM_BUTTON_TEXT_HTML = "notification_custom_button_text_html";
    private static final String KEY_CUSTOM_BUTTON_BACKGROUND_COLOR = "notification_custom_button_background_color";
    private static final String KEY_CUSTOM_BUTTON_VISIBLE = "notification_custom_button_visible";
    private static final String KEY_CUSTOM_ICON_VISIBLE = "notification_custom_icon_visible";
    private static final String KEY_CUSTOM_IS_EXPANDABLE = "notification_custom_is_expandable";

    private Context context;
    private String keyPrefix;
    /**
     * Used both as the tap intent and as the intent of the button's action.
     */
    private PendingIntent contentIntent;
    private boolean typeDefault = false;
    private boolean autoCancel = true;
    private int smallIcon;
    private int largeIcon;
    private String channelName;
    private String channelId;
    private int channelImportance = DEFAULT_CHANNEL_IMPORTANCE;
    private int notificationId = DEFAULT_NOTIFICATION_ID;
    private int priority = 1;

    private int buttonBackgroundRes;
    private int customBackgroundColor;

    /**
     * Fallbacks used when the matching boolean key is empty; a non-empty value that is not "true"
     * reads as false.
     */
    private boolean iconVisibleDefault = true;
    private boolean buttonVisibleDefault = true;
    private boolean expandableDefault = false;
    /**
     * Fallback text for the notification body; show replaces it with the resolved remote value, so
     * a later show falls back to that value.
     */
    private String text;
    /**
     * Fallback icon URL; loadIcon overwrites it with the resolved value in the same way.
     */
    private String iconUrl;
    private String buttonText;

    public ConfigNotification(Context context) {
        // Default button background drawable and white custom background, used when the related
        // remote keys are empty.
        buttonBackgroundRes = R.drawable.shape_rc_custom_notification_button;
        customBackgroundColor = Color.WHITE;

        this.context = context;
        // Both icons start as the application's launcher icon until setSmallIcon or setLargeIcon
        // override them.
        smallIcon = context.getApplicationInfo().icon;
        largeIcon = context.getApplicationInfo().icon;
        // Channel name by default is set to application name.
        channelName = context.getString(context.getApplicationInfo().labelRes);
        // Appends the suffix to the package name, so package com.example.app gets the channel id
        // com.example.app_channel_1.
        channelId = context.getPackageName() + CHANNEL_SUFFIX;
    }

    public ConfigNotification setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public ConfigNotification setChannelImportance(int channelImportance) {
        this.channelImportance = channelImportance;
        return this;
    }

    public ConfigNotification setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public ConfigNotification setCustomBackgroundColor(int customBackgroundColor) {
        this.customBackgroundColor = customBackgroundColor;
        return this;
    }

    public ConfigNotification setNotificationId(int notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public ConfigNotification setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ConfigNotification setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    /**
     * For example, prefix "promo" and KEY_TEXT_HTML give "promo_notification_text_html".
     */
    private String keyFor(String aKeyProperty) {
        return keyPrefix + "_" + aKeyProperty;
    }

    public ConfigNotification setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public ConfigNotification setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public ConfigNotification setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public ConfigNotification setIconVisibleDefault(boolean iconVisibleDefault) {
        this.iconVisibleDefault = iconVisibleDefault;
        return this;
    }

    public ConfigNotification setTypeDefault(boolean typeDefault) {
        this.typeDefault = typeDefault;
        return this;
    }

    /**
     * Sets the key prefix that it's added in order to get notification configuration.<br>
     * The final keys are:<br>
     * <ul>
     * <li>keyPrefix_notification_text_html</li>
     * <li>keyPrefix_notification_custom_button_visible</li>
     * <li>keyPrefix_notification_custom_button_text_html</li>
     * <li>keyPrefix_notification_custom_button_background_color</li>
     * <li>keyPrefix_notification_custom_icon_url</li>
     * <li>keyPrefix_notification_custom_background_color</li>
     * <li>keyPrefix_notification_custom_icon_visible</li>
     * <li>keyPrefix_notification_custom_is_expandable</li>
     * <li>keyPrefix_notification_type_default</li>
     * </ul>
     *
     * @param keyPrefix the key prefix
     * @return the config notification
     */
    public ConfigNotification setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
        return this;
    }

    public ConfigNotification setButtonBackgroundRes(int buttonBackgroundRes) {
        this.buttonBackgroundRes = buttonBackgroundRes;
        return this;
    }

    public ConfigNotification setButtonVisibleDefault(boolean buttonVisibleDefault) {
        this.buttonVisibleDefault = buttonVisibleDefault;
        return this;
    }

    public ConfigNotification setExpandableDefault(boolean expandableDefault) {
        this.expandableDefault = expandableDefault;
        return this;
    }

    public ConfigNotification setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    /**
     * Only the fallback; show throws if both this and the remote text are empty.
     */
    public ConfigNotification setText(@NonNull String aText) {
        this.text = aText;
        return this;
    }

    public ConfigNotification setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    /**
     * Throws NullPointerException with a message when the resolved text is empty, before any
     * channel is created or notification posted.
     */
    public void show() throws NullPointerException {
        // Set up notification data that it doesn't depend on remote config data
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentIntent(contentIntent)
                .setSmallIcon(largeIcon)
                .setAutoCancel(autoCancel)
                .setDefaults(2)
                .setPriority(priority);

        // Get defaults custom views
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_remote_config_notification);

        // Texts
        String textHtml = keyFor(KEY_TEXT_HTML);

        boolean isExpandable = RemoteConfig.getBoolean(keyFor(KEY_CUSTOM_IS_EXPANDABLE), expandableDefault);

        // Empty remote text falls back to the field, e.g. remote "" with setText("Hi") gives "Hi";
        // the result is stored back into text.
        text = RemoteConfig.getStringWithDefault(textHtml, text);
        if (!TextUtils.isEmpty(text)) {
            // The text is parsed as HTML, so markup such as bold tags renders as styled spans in
            // both layouts and in the big-text style.
            Spanned textSpanned = Html.fromHtml(text);
            RemoteViews remoteViewsBig = null;
            // The remote type key overrides setTypeDefault only when non-empty.
            if (RemoteConfig.getBoolean(keyFor(KEY_TYPE_DEFAULT), typeDefault)) {
                // Use default Android notification
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        smallIcon))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(textSpanned));
            } else {
                // Custom notification view
                // Set normal notification area
                applyCustomBackground(remoteViews, R.id.rootViewNotification);
                // applyIcon sets the local small icon first as a placeholder; loadIcon later swaps
                // in the downloaded image.
                applyIcon(remoteViews, R.id.imageNotificationLargeIcon);
                // Adds the action to the shared builder as well as styling the button in this
                // layout.
                applyButton(remoteViews, builder, R.id.buttonNotificationAction);
                remoteViews.setTextViewText(R.id.textNotification, textSpanned);
                builder.setCustomContentView(remoteViews);

                if (isExpandable) {
                    // Build normal notification big view
                    remoteViewsBig = new RemoteViews(context.getPackageName(), R.layout.custom_remote_config_notification_expanded);
                    applyCustomBackground(remoteViewsBig, R.id.rootViewNotificationExpanded);
                    applyIcon(remoteViewsBig, R.id.imageNotificationLargeIconExpanded);
                    applyButton(remoteViewsBig, builder, R.id.buttonNotificationActionExpanded);
                    remoteViewsBig.setTextViewText(R.id.textNotificationExpanded, textSpanned);
                    builder.setCustomBigContentView(remoteViewsBig);
                }
            }
            // May be null, in which case no channel is created and nothing is posted, but no error
            // is raised.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
                // Created before notify because on O and later a notification needs an existing
                // channel matching channelId to be shown.
                NotificationChannel channel = new NotificationChannel(channelId, channelName, channelImportance);
                notificationManager.createNotificationChannel(channel);
            }

            // Built before the icon loads because each NotificationTarget keeps this Notification
            // and re-posts it under notificationId once Glide delivers the bitmap.
            Notification notification = builder.build();

            loadIcon(remoteViews, notification, R.id.imageNotificationLargeIcon);
            // remoteViewsBig is non-null only when the custom layout was chosen and expandable was
            // true; the standard type leaves it null.
            if (isExpandable && remoteViewsBig != null) {
                loadIcon(remoteViewsBig, notification, R.id.imageNotificationLargeIconExpanded);
            }
            if (notificationManager != null) {
                // Posting under an id already shown replaces that notification rather than adding
                // another.
                notificationManager.notify(notificationId, notification);
            }
        } else {
            throw new NullPointerException("Notification text is empty!");
        }
    }

    /**
     * Cancels by the current notificationId, so it must match the id used in show.
     */
    public void cancel() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    void applyCustomBackground(RemoteViews aRemoteView, int aId) {
        // getColor falls back to customBackgroundColor for an empty or unparseable value, e.g.
        // "#00FF00" paints green while "green!" keeps white.
        int resultColor = RemoteConfig.getColor(keyFor(KEY_CUSTOM_BACKGROUND_COLOR), customBackgroundColor);
        aRemoteView.setInt(aId, SET_BACKGROUND_COLOR_METHOD, resultColor);
    }

    private void applyButton(RemoteViews remoteViews, NotificationCompat.Builder builder, int buttonId) {
        if (RemoteConfig.getBoolean(keyFor(KEY_CUSTOM_BUTTON_VISIBLE), buttonVisibleDefault)) {
            String buttonColorKey = keyFor(KEY_CUSTOM_BUTTON_BACKGROUND_COLOR);
            // A non-empty color key sets a flat color, falling back to the library accent color if
            // it fails to parse; an empty key uses buttonBackgroundRes.
            if (!TextUtils.isEmpty(RemoteConfig.getString(buttonColorKey))) {
                remoteViews.setInt(buttonId, SET_BACKGROUND_COLOR_METHOD, RemoteConfig.getColor(buttonColorKey, ContextCompat.getColor(context, R.color.colorAccent)));
            } else {
                remoteViews.setInt(buttonId, SET_BACKGROUND_RESOURCE_METHOD, buttonBackgroundRes);
            }
            try {
                // A NullPointerException while building the button text is swallowed, leaving the
                // button text unset here.
                remoteViews.setTextViewText(buttonId, Html.fromHtml(RemoteConfig.getStringWithDefault(keyFor(KEY_CUSTOM_BUTTON_TEXT_HTML), buttonText)));
            } catch (NullPointerException e) {
            }

            // A missing text gives the action an empty title; the action uses icon zero and the
            // content intent.
            String actionText = RemoteConfig.getStringWithDefault(keyFor(KEY_CUSTOM_BUTTON_TEXT_HTML), buttonText);
            NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(0, Html.fromHtml(actionText != null ? actionText : ""), contentIntent);
            // Each call adds an action, so an expandable custom notification gets one action per
            // layout.
            builder.addAction(actionBuilder.build());
        } else {
            // A hidden button gets no action and no background or text changes.
            remoteViews.setViewVisibility(buttonId, View.GONE);
        }
    }

    private void loadIcon(RemoteViews remoteViews, Notification notification, int remoteViewId) {
        // Reads the same visibility key and default as applyIcon, so the placeholder and the
        // download follow one setting.
        if (RemoteConfig.getBoolean(keyFor(KEY_CUSTOM_ICON_VISIBLE), iconVisibleDefault)) {
            // The resolved URL is written back to iconUrl, so the expanded load and later shows
            // reuse it as the fallback.
            iconUrl = RemoteConfig.getStringWithDefault(keyFor(KEY_CUSTOM_ICON_URL), iconUrl);
            if (!TextUtils.isEmpty(iconUrl)) {
                NotificationTarget notificationTarget = new NotificationTarget(context, remoteViewId, remoteViews, notification, notificationId);
                // The application context ties the request to the app rather than to an activity
                // lifecycle, so the load is not cancelled when a screen closes.
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(iconUrl)
                        .into(notificationTarget);
            }
        }
    }

    private void applyIcon(RemoteViews remoteViews, int imageId) {
        if (RemoteConfig.getBoolean(keyFor(KEY_CUSTOM_ICON_VISIBLE), iconVisibleDefault)) {
            remoteViews.setImageViewResource(imageId, smallIcon);
        } else {
            remoteViews.setViewVisibility(imageId, View.GONE);
        }
    }
}
