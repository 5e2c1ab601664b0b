/*
 * A zero-argument Kotlin function that stores the reminder due time in PrefsStore, then runs the
 * given LabelSource through execute followed by flush.
 */
package com.jalverel.cleandroid;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class StartupTask extends Lambda implements Function0<Object> {
    StartupTask(Context2 context, LabelSource tracker) {
        super(0);
        this.context = context;
        this.tracker = tracker;
    }

    @Override
    public final Object invoke() {
        PrefsStore store = PrefsStore.Companion.getInstance(context.getContext());
        String key = Platform.Timers.Reminder.config.getKey();
        long now = System.currentTimeMillis();
        // The stored value is an absolute time, so a delay of 3600000 ms saved at now gives a due
        // time one hour later.
        store.putLong(key, Platform.Timers.Reminder.config.getDelay() + now);
        AbstractCleanTask task;
        task = this.tracker;

        task.execute();
        task.flush();

        return Unit.INSTANCE;
    }

    private Context2 context;
    private LabelSource tracker;

}
