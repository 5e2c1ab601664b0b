/*
 * Runs one sync pass: r() first reschedules the SYNC job at the current time plus its interval,
 * then calls execute and flush on the provider.
 */
package com.jalverel.cleandroid;

import h.d1.w.a;
import h.d1.x.N;
import platform.jobs.JobType;

final class SyncTask extends N implements a {
   private Context2 context;
   private DataProvider dataProvider;

   @Override
   public final Object r() {
      SyncScheduler.Companion companion = SyncScheduler.factory;
      SyncScheduler scheduler = SyncScheduler.Companion.create(context.getContext());
      String key = JobType.SYNC.getKey();
      long currentTimeMillis = System.currentTimeMillis();
      // Rescheduling comes before execute, so the next run is booked even if execute throws.
      scheduler.schedule(key, JobType.SYNC.getInterval() + currentTimeMillis);
      AbstractCleanTask task = this.dataProvider;
      task.execute();
      task.flush();
      return h.M0.a;
   }

   SyncTask(Context2 context, DataProvider dataProvider) {
      super(0);
      this.context = context;
      this.dataProvider = dataProvider;
   }
}
