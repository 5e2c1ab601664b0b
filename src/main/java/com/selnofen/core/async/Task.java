package com.selnofen.core.async;

import com.selnofen.core.util.IContext;
import com.selnofen.core.util.Status;

/**
 * This class is a base for all {@link IContext} specific tasks.
 * <p>It provides the following functionality:
 * <li>Current Status, this can be used for external components to know the task status</li>
 * <li>The duration of running the Task and its life time (from the beginning of pending till finished)</li>
 */
public abstract class Task<R> implements ICallback<R> {
    private final int token;

    private Status status;
    private long startTime;
    private long runningStartTime;
    private long totalDuration;
    private long runDuration;
    private IContext context;

    public Task(int token) {
        this(token, null);
    }

    /**
     * startTime is set at construction and reset when the task becomes Pending, so totalDuration
     * covers the time from the last post to finish.
     */
    public Task(int token, IContext context) {
        this.token = token;
        this.context = context;
        this.status = Status.Initialize;
        this.startTime = System.currentTimeMillis();
    }

    public void setContext(IContext context) {
        this.context = context;
    }

    public IContext getContextSdk() {
        return this.context;
    }

    public int getToken() {
        return this.token;
    }

    /**
     * Package-private so only the queue drives the lifecycle Pending, Running, then
     * FinishedSuccessfully or FinishedWithError.
     */
    final void updateStatus(Status status) {
        this.status = status;
        long currentTimeMillis = System.currentTimeMillis();

        // Both durations are measured at finish; runDuration assumes Running was set first,
        // otherwise runningStartTime is 0 and the result is the raw epoch time.
        if (status == Status.FinishedSuccessfully || status == Status.FinishedWithError) {
            this.totalDuration = currentTimeMillis - this.startTime;
            this.runDuration = currentTimeMillis - this.runningStartTime;
        } else if (status == Status.Pending) {
            this.startTime = currentTimeMillis;
        } else if (status == Status.Running) {
            this.runningStartTime = currentTimeMillis;
        }
    }

    public Status getTaskStatus() {
        return this.status;
    }

    public abstract R execute();
}
