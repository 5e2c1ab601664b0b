/*
 * Runs a step-by-step click sequence driven by accessibility events. handleEvent stores the
 * event's source node and class name. processTriggers looks only at the first trigger not yet
 * executed; if its class name matches, it runs that trigger's actions at once or after a delay on
 * the handler. clickMatchingNode finds nodes by text or view id and clicks the nearest clickable
 * ancestor, with up to five tries per trigger. The flow ends through stopAll, which clears the
 * executed flags and notifies the kill-progress listener, when every trigger is done, retries run
 * out or the safety timer fires.
 */
package app.clicker.core;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.taltatix.clicker.library.services.ClickerAccessibilityHandler;
import com.taltatix.clicker.library.services.KillProgressListener;

import app.clicker.core.config.Config;
import app.clicker.core.config.ConfigList;
import app.clicker.core.config.trigger.Action;
import app.clicker.core.config.trigger.Trigger;

import app.forcestop.AppStopKeys;
import app.forcestop.DefaultWhiteList;
import app.forcestop.ForceStopLog;

import app.common.text.util.MessageFormatter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class EventDetector {
    private static final String TAG = "ClickerEventsDetector";

    /**
     * Caps performActions calls per trigger in executeWithRetries at one first try plus up to four
     * retries.
     */
    private static final int MAX_ATTEMPTS = 5;

    /** default delay (ms) before the safety task ends the flow */
    private static final int DEFAULT_SAFETY_TIMEOUT_MS = 2000;

    private final ClickerAccessibilityHandler service;
    private final ConfigList configs;

    /**
     * Bound to the looper of the thread that builds the detector; delayed trigger runnables run
     * there.
     */
    private Handler handler;
    // source node of the last received event
    private AccessibilityNodeInfo sourceNode;
    private List<Trigger> triggers;
    private String eventClassName;
    /** trigger whose delayed run is posted and has not started yet */
    private Trigger delayedTrigger;

    private int attemptCount;

    /** delay (ms) after which the safety task ends the flow; 0 or less disables it */
    private int safetyTimeoutMs = DEFAULT_SAFETY_TIMEOUT_MS;
    /**
     * Safety tasks run on this timer's own background thread, so stopAll can be called from that
     * thread.
     */
    private Timer timer = new Timer();
    /** the pending safety end; cancelled at the start of each processing pass */
    private TimerTask safetyTask;

    EventDetector(ClickerAccessibilityHandler service, ConfigList configs) {
        this.service = service;
        this.configs = configs;

        handler = new Handler();

        loadTriggers();
    }

    /**
     * Marks the not yet executed trigger matching the current event, and the trigger after it,
     * as executed, then continues processing if more triggers follow.
     */
    private void markMatchingTriggers() {
        // Acts only when the event comes from the whitelist activity. Each unexecuted matching
        // trigger that has a successor is marked executed together with that successor. If the
        // successor is not the last trigger, processing starts again. With four triggers and a
        // match at index 0, indices 0 and 1 are marked and processTriggers runs. With a match at
        // index 2, indices 2 and 3 are marked and nothing more runs.
        if (eventClassName.equals(DefaultWhiteList.getActivityClassName(service.getContext()))) {
            for (int i = 0; i < triggers.size(); i++) {
                int next = i + 1;
                if (next < triggers.size()) {
                    if (!triggers.get(i).isExecuted() && triggers.get(i).getEventClassName().equals(eventClassName)) {
                        triggers.get(i).setExecuted(true);
                        triggers.get(next).setExecuted(true);
                        if (next != triggers.size() - 1) {
                            processTriggers();
                        }
                    }
                }
            }
        }
    }

    /**
     * Execute trigger actions with event-retry strategy
     *
     * @return true if the trigger was executed within the attempt limit
     */
    private boolean executeWithRetries(AccessibilityNodeInfo node, Trigger trigger) {

        performActions(node, trigger);

        // attemptCount is compared before it is incremented, so the loop body runs for values 0 to
        // 3. That gives four retries, numbered 1 to 4 in the log, and five performActions calls in
        // all. On API 18 and up the node is refreshed first so each retry sees its current state.
        while (!trigger.isExecuted() && attemptCount++ < MAX_ATTEMPTS - 1) {
            MessageFormatter.startWith("REPEATING EVENT, ATTEMPT #").append(attemptCount).toString();
            if (node != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // always perform refresh
                node.refresh();
            }

            performActions(node, trigger);
        }

        // Cleared so the next trigger starts counting from zero whatever the outcome.
        attemptCount = 0;

        if (!trigger.isExecuted()) {
            Log.e(TAG, "Error occurred, reached max count of attempts!");
            stopAll();

            return false;
        }

        return true;
    }

    private void processTriggers() {
        // Any pending timeout from an earlier event is dropped, since this event may advance the
        // sequence.
        if (safetyTask != null) {
            safetyTask.cancel();
        }

        if (triggers == null) {
            // notify UI that overlay must be closed if there are no triggers
            KillProgressListener listener = ClickerAccessibilityHandler.killProgressListener;
            if (listener != null) {
                listener.onOverlayStopped();
            }

            ForceStopLog.setActive(service.getContext(), false);
            return;
        }

        MessageFormatter.startWith("EVENT CLASS NAME: ").append(eventClassName).toString();

        for (Trigger trigger : triggers) {

            if (trigger.isExecuted()) {
                MessageFormatter.startWith("ALREADY EXECUTED: ").append(trigger.getEventClassName()).toString();
                continue;
            }

            // check if it is time for a trigger
            MessageFormatter.startWith("NOT EXECUTED FOUND: ").append(trigger.getEventClassName()).toString();
            if (eventClassName.equals(trigger.getEventClassName())) {
                MessageFormatter.startWith("processEvent 111: ").append(trigger.getEventClassName()).toString();

                // do we need to wait before performing an action?
                if (trigger.getDelay() > 0) {
                    // Repeated events for the same window would otherwise post the same delayed
                    // trigger again while it is still waiting.
                    if (delayedTrigger == trigger) {
                        return;
                    }
                    delayedTrigger = trigger;
                    MessageFormatter.startWith("SLEEP FOR TRIGGER ID: <").append(trigger.getEventClassName())
                            .append("> ").append(trigger.getDelay()).toString();

                    // The force-stop log is marked inactive while waiting and active again when
                    // the delayed run starts.
                    ForceStopLog.setActive(service.getContext(), false);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            delayedTrigger = null;
                            ForceStopLog.setActive(service.getContext(), true);
                            // Uses sourceNode as it is when the delay ends, which is the source of
                            // the most recent event, not of the event that posted it.
                            if (!executeWithRetries(sourceNode, trigger)) {
                                return;
                            }

                            for (Trigger other : triggers) {
                                if (!other.isExecuted()) {

                                    MessageFormatter.startWith("processEvent 333444: ").append(trigger.getEventClassName()).toString();

                                    return;
                                }
                            }

                            stopAll();
                        }
                    }, trigger.getDelay());

                    // Returns before the safety timer is scheduled, so no timeout runs while a
                    // delayed trigger is waiting.
                    return;
                } else {
                    MessageFormatter.startWith("processEvent 333: ").append(trigger.getEventClassName()).toString();

                    if (!executeWithRetries(sourceNode, trigger)) {

                        MessageFormatter.startWith("processEvent 444: ").append(trigger.getEventClassName()).toString();

                        return;
                    }
                }
            }

            // Only the first unexecuted trigger is considered per event, whether or not it
            // matched. With triggers A and B and an event from A, A runs and B is left for a later
            // event.
            break;
        }

        for (Trigger trigger : triggers) {
            if (!trigger.isExecuted()) {

                MessageFormatter.startWith("processEvent 5555: ").append(trigger.getEventClassName())
                        .append(",").append(trigger.getDescription())
                        .toString();

                // triggers remain: end the flow if nothing happens before the safety timeout
                if (safetyTimeoutMs > 0) {
                    // Some triggers remain, so the flow ends unless a later event cancels this
                    // task within safetyTimeoutMs. With the default, that is 2000 ms.
                    safetyTask = new TimerTask() {
                        @Override
                        public void run() {
                            stopAll();
                        }
                    };

                    timer.schedule(safetyTask, safetyTimeoutMs);
                }

                return;
            }
        }

        // Every trigger is executed, so the flow is finished.
        stopAll();
    }

    private void resetTriggers() {
        if (triggers == null) {
            return;
        }

        for (Trigger trigger : triggers) {
            trigger.setExecuted(false);
        }
    }

    public void setSafetyTimeoutMs(int aDelay) {

        safetyTimeoutMs = aDelay;
    }

    void loadTriggers() {
        Config activeConfig = configs.mergeEnabled();
        // Null when no config is enabled; processTriggers then closes the overlay. The merged list
        // is new, but its Trigger objects belong to the configs, so the executed flags are shared
        // with them.
        triggers = activeConfig != null ? activeConfig.getTriggers() : null;
    }

    /**
     * Perform click actions, mark trigger as complete
     */
    private void performActions(AccessibilityNodeInfo node, Trigger trigger) {
        for (Action action : trigger.getActions()) {
            // Stops at the first action that returns false. The trigger counts as executed only
            // when every action returned true, including the cases where clickMatchingNode returns
            // true without clicking.
            if (!clickMatchingNode(node, action)) {
                return;
            }
        }

        trigger.setExecuted(true);
    }

    void handleEvent(AccessibilityEvent event) {
        MessageFormatter.startWith("processEvent ").append(event.toString()).toString();

        // Replaced on every event; both immediate and delayed trigger runs read this field.
        sourceNode = event.getSource();
        eventClassName = (String) event.getClassName();

        processTriggers();
    }


    /**
     * Stop event detector, close UI
     */
    private void stopAll() {
        // Clearing the flags lets the whole sequence start again on later events. This may run on
        // the timer thread or the handler thread.
        resetTriggers();

        KillProgressListener listener = ClickerAccessibilityHandler.killProgressListener;
        if (listener != null) {
            listener.onAppCleaned();
        }
    }

    /**
     * Get [levels] up ancestor
     */
    private AccessibilityNodeInfo getAncestor(AccessibilityNodeInfo source, int levels) {
        if (levels == 0) {
            return source;
        }

        if (source.getParent() == null) {
            return source;
        }

        AccessibilityNodeInfo current = source.getParent();

        for (int i = 1; i < levels; i++) {
            if (current.getParent() == null) {
                return current;
            }

            current = current.getParent();
        }

        return current;
    }

    private boolean clickMatchingNode(AccessibilityNodeInfo source, Action action) {
        /**
         * send click events to target
         */
        String targetText = DefaultWhiteList.getLocalizedText(service.getContext(), action.getTextKey());

        if (source == null) {
            return false;
        }

        List<AccessibilityNodeInfo> nodesWithText =
                source.findAccessibilityNodeInfosByText(targetText);
        // Lookup order: localized text first. Then, only on API 18 and up, the view id. Then the
        // fixed OK text when the key is "okay". Then the localized "finish_application" text when
        // the action finishes the application.
        if (nodesWithText.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // fall back to searching by view id
            nodesWithText = source.findAccessibilityNodeInfosByViewId(action.getViewId());
            
            if (nodesWithText.isEmpty() && action.getTextKey().equals("okay")) {
                nodesWithText = source.findAccessibilityNodeInfosByText(AppStopKeys.OK_BUTTON_TEXT);
            }

            if (nodesWithText.isEmpty() && action.isFinishApplication()) {
                nodesWithText = source.findAccessibilityNodeInfosByText(
                        DefaultWhiteList.getLocalizedText(service.getContext(), "finish_application"));
            }
        }

        if (nodesWithText.size() == 0) {
            return false;
        } else {
            for (AccessibilityNodeInfo nodeToClick : nodesWithText) {
                // Only Button and TextView matches are considered; a match of any other class is
                // skipped.
                if ("android.widget.Button".equals(nodeToClick.getClassName())
                        || "android.widget.TextView".equals(nodeToClick.getClassName())) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On API 26 and up, with more than two matches for "storage_settings",
                        // only the node whose resource id equals the action's view id is used.
                        if (nodesWithText.size() > 2
                                && action.getTextKey().equals("storage_settings")) {
                            if (!action.getViewId().equals(nodeToClick.getViewIdResourceName())) {
                                continue;
                            }
                        }
                    }

                    // node can be non-clickable, need to become a
                    // parent that is able to perform click actions
                    int levels = 0;

                    // Climbs to a clickable ancestor. Reaching a null parent, or five levels up,
                    // returns true without clicking. For example, a non-clickable TextView under a
                    // clickable row clicks the row, with levels at 1.
                    while (!nodeToClick.isClickable()) {
                        nodeToClick = nodeToClick.getParent();

                        if (nodeToClick == null) {
                            return true;
                        }

                        levels++;
                        // limit searching in parents
                        if (levels == 5) {
                            return true;
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        MessageFormatter.startWith("nodeToClick parent 1 : ").append(nodeToClick.getClassName()).append(" - ").append(nodeToClick.getViewIdResourceName()).append(" - ").append(nodeToClick.isClickable()).toString();
                    }

                    // Only the first eligible node is clicked; the result of performAction becomes
                    // the action's result.
                    if (nodeToClick.isEnabled() && nodeToClick.isClickable()) {
                        boolean clickPerformed = nodeToClick.performAction(AccessibilityNodeInfo.ACTION_CLICK);

                        MessageFormatter.startWith("CLICK ").append(clickPerformed ? "" : "WAS NOT ").append("PERFORMED ON ").append(targetText).toString();

                        return clickPerformed;
                    } else {
                        // A clickable but disabled node counts as done. Matching triggers are
                        // marked executed instead of clicked.
                        markMatchingTriggers();

                        return true;
                    }
                }
            }
        }

        // Reached when no match was a Button or TextView, or when every match was skipped by the
        // storage_settings view-id check.
        return false;
    }
}
