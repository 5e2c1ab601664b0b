/*
 * A zero-argument Kotlin function object that calls clean() on the Cleaner it was built with and
 * returns Unit.
 */
package com.jalverel.cleandroid;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CleanupTask extends Lambda implements Function0<Object> {
    CleanupTask(Cleaner appsInfoFetcher) {
        super(0);
        this.appsInfoFetcher = appsInfoFetcher;
    }

    @Override
    public final Object invoke() {
        this.appsInfoFetcher.clean();
        return Unit.INSTANCE;
    }

    private Cleaner appsInfoFetcher;

}
