/*
 * Keeps one shared list of configs and passes accessibility events to an EventDetector that exists
 * only while a service is attached. init registers a config on the lazily created singleton.
 * attachService builds the detector over this same ConfigList. Enabling or disabling configs only
 * reaches the detector's triggers through refreshDetector or a new attachService. Once
 * detachService runs, onAccessibilityEvent, setSafetyTimeoutMs and refreshDetector do nothing.
 */
package app.clicker.core;

import android.app.UiAutomation;
import android.view.accessibility.AccessibilityEvent;

import com.taltatix.clicker.library.services.ClickerAccessibilityHandler;

import app.clicker.core.config.Config;
import app.clicker.core.config.ConfigList;

import java.util.ArrayList;

import app.common.text.util.MessageFormatter;

public class Clicker {
    private static final String TAG = "Clicker";
    /**
     * Assigned inside the private constructor, so creating a Clicker always replaces the shared
     * instance.
     */
    private static Clicker instance;

    private ClickerAccessibilityHandler service;
    private ArrayList<UiAutomation.OnAccessibilityEventListener> accessibilityListeners;
    private EventDetector eventDetector;
    private ConfigList configs = new ConfigList();

    private Clicker() {
        instance = this;
    }

    private Clicker(Config config) {
        this();
        configs.add(config);
    }

    /**
     * use to init singleton
     */
    public static void init(Config config) {
        MessageFormatter.startWith("CLICKER INIT WITH CONFIG TRIGGERS: ").append(config.getTriggers().size()).toString();

        // Goes through ConfigList.add, so calling init again with an already registered id
        // overwrites that entry instead of adding a second one.
        getInstance().registerConfig(config);

    }

    public static Clicker getInstance() {
        if(instance == null) {
            instance = new Clicker();
        }

        return instance;
    }

    public void attachService(ClickerAccessibilityHandler aService) {
        service = aService;
        // The detector keeps this list object but takes its trigger snapshot only now, in its
        // constructor.
        eventDetector = new EventDetector(service, getConfigs());
    }

    public void setSafetyTimeoutMs(int aDelay) {
        if (eventDetector != null) {
            eventDetector.setSafetyTimeoutMs(aDelay);
        }
    }

    /** reloads the detector's triggers from the currently enabled configs */
    public void refreshDetector() {
        if (eventDetector != null) {
            eventDetector.loadTriggers();
        }
    }

    public void detachService() {
        service = null;
        eventDetector = null;
    }

    public void registerConfig(Config config) {
        MessageFormatter.startWith("Registering config with triggers amount: ").append(config.getTriggers().size()).toString();
        configs.add(config);
    }


    public void unregisterConfig(Config config) {
        configs.remove(config);
    }

    public Config getMergedConfig() {
        return configs.mergeEnabled();
    }

    public ConfigList getConfigs() {
        return configs;
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (eventDetector != null) {
            eventDetector.handleEvent(event);
        }
    }

    public void resetConfigs() {
        if (configs != null) {
            configs.disableAll();
        }
    }

    /** enables every config with the given id */
    public void enableTriggers(int webConfigId) {
        // This only sets flags; the running detector keeps its old triggers until refreshDetector
        // is called.
        for (Config config : configs) {
            if (webConfigId == config.getId()) {
                config.setEnabled(true);
            }
        }
    }

}
