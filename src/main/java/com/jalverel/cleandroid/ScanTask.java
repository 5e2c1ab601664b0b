/*
 * A Callable that runs TaskExecutor.scan with the executor and Context given at construction, so a
 * scan can be submitted to an ExecutorService.
 */
package com.jalverel.cleandroid;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ScanTask<V> implements Callable {
    private TaskExecutor parent;
    private Context canvas;

    @Override
    public final Object call() {
        return TaskExecutor.scan(parent, canvas);
    }

    public ScanTask(TaskExecutor t, Context context) {
        parent = t;
        canvas = context;
    }

}
