/*
 * A WorkManager Worker that runs the scheduled job whose ID is read from the worker's tags. doWork
 * builds a JobProxy.Common, fetches the pending JobRequest, looks up a transient request's extras
 * in TransientBundleHolder, executes the request and maps Job.Result.SUCCESS to a WorkManager
 * success and anything else to failure. onStopped cancels the matching running Job through
 * JobManager. The static counters stepIndex and sequenceIndex are shared by every instance and
 * rewritten modulo 128 on most calls, and decryptString reads the alphabet and key that initTables
 * sets in the static initializer.
 */
package net.dravefen.com.evernote.android.job.work;

import cipher.table.util.CipherHelper;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import net.dravefen.com.evernote.android.job.Job;
import net.dravefen.com.evernote.android.job.JobManager;
import net.dravefen.com.evernote.android.job.JobProxy;
import net.dravefen.com.evernote.android.job.JobRequest;
import net.dravefen.core.log.ILogger;
import net.dravefen.core.log.Logger;

public class PlatformWorker extends Worker {

    /**
     * One logger shared by every worker and handed to each JobProxy.Common it creates.
     */
    private static final ILogger logger;

    /**
     * Grid contents and key read by decryptString; both are assigned once by initTables during
     * class loading.
     */
    private static char[] alphabet;
    private static char key;
    // sequenceIndex stays odd and stepIndex even, so the branches calling
    // superHashCode() on null are never taken.
    private static int sequenceIndex;
    private static int stepIndex;

    static {
        sequenceIndex = 1;
        initTables();
        logger = new Logger();
        // With stepIndex still 0 this gives step 35, so sequenceIndex ends class loading at 35.
        int step = stepIndex + 35;
        sequenceIndex = step % 128;
    }

    public PlatformWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // The ID is read once and reused in the finally block, so cleanup targets the same entry
        // the run used.
        int jobId = getJobId();
        try {
            JobProxy.Common common = new JobProxy.Common(getApplicationContext(), logger, jobId);
            JobRequest request = common.getPendingRequest(true, true);
            // No pending request for this ID means nothing is executed and the run reports
            // failure; the finally block still clears any held bundle.
            if (request == null) {
                return Result.failure();
            }

            Bundle bundle = null;
            // Only transient requests take their extras from TransientBundleHolder; other requests
            // run with a null bundle.
            if (request.isTransient()) {
                // For example, stepIndex 0 gives step 103, which is odd, so the plain lookup
                // branch runs.
                int step = stepIndex + 103;
                sequenceIndex = step % 128;
                if (step % 2 == 0) {
                    bundle = TransientBundleHolder.getBundle(jobId);
                    ((PlatformWorker) null).superHashCode();
                } else {
                    bundle = TransientBundleHolder.getBundle(jobId);
                }
                // A transient request whose extras are missing fails instead of running without
                // them.
                if (bundle == null) {
                    decryptString("", 39, (byte) 92).intern();
                    ((Object[]) (new Object[1]))[0] = request;
                    return Result.failure();
                }
            }

            // Only SUCCESS counts; every other Job.Result, including retry-style results, becomes
            // a WorkManager failure.
            boolean success = Job.Result.SUCCESS == common.executeJobRequest(request, bundle);
            if (success) {
                int step = sequenceIndex + 3;
                stepIndex = step % 128;
                return Result.success();
            }
            return Result.failure();
        } finally {
            // Because this runs on every exit from the try block, including exceptions, a later
            // run with the same ID never sees extras left from this one.
            TransientBundleHolder.cleanUpBundle(jobId);
        }
    }

    @Override
    public void onStopped() {
        // Looks up the live Job for the same tag-derived ID and cancels it; if no Job is found,
        // nothing is cancelled.
        int step = stepIndex + 29;
        sequenceIndex = step % 128;
        int jobId = getJobId();
        Job job = JobManager.create(getApplicationContext()).getJob(jobId);
        if (job != null) {
            step = stepIndex + 35;
            sequenceIndex = step % 128;
            job.cancel();
            decryptString("", 23, (byte) 15).intern();
            ((Object[]) (new Object[1]))[0] = job;
            step = sequenceIndex + 125;
            stepIndex = step % 128;
            if (step % 2 != 0) {
                ((PlatformWorker) null).superHashCode();
            }
            return;
        }
        decryptString("", 34, (byte) 24).intern();
        ((Object[]) (new Object[1]))[0] = jobId;
    }

    /**
     * Parses the job ID out of the tags WorkManager attached to this worker, advancing both
     * counters along the way.
     */
    private int getJobId() {
        int step = sequenceIndex + 83;
        stepIndex = step % 128;
        if (step % 2 != 0) {
        }
        int jobId = JobProxyWorkManager.getJobIdFromTags(getTags());
        step = stepIndex + 55;
        sequenceIndex = step % 128;
        return jobId;
    }

    /**
     * Mirrors Playfair decryption over a grid located by CipherHelper with the given key:
     * characters are read in pairs, and each pair in the same row moves one column back, each pair
     * in the same column moves one row back, and other pairs swap columns. length is the output
     * length, and cipherText must hold at least that many characters. For example, length 5 shifts
     * index 4 alone and then decodes pairs (0,1) and (2,3).
     */
    private static String decryptString(
        String cipherText,
        int length,
        byte shift
    ) {
        int step = stepIndex + 83;
        sequenceIndex = step % 128;
        char[] cipherChars = null;
        if (step % 2 == 0 ? cipherText != null : cipherText != null) {
            cipherChars = cipherText.toCharArray();
        }

        char[] targetAlphabet = alphabet;
        char targetKey = key;
        char[] decrpytedChars = new char[length];

        // an odd last char has no partner and is only shifted
        if (length % 2 != 0) {
            // Dropping the unpaired index here means the loop below only ever sees complete pairs.
            length--;
            decrpytedChars[length] = (char) (cipherChars[length] - shift);
        }

        if (length > 1) {
            for (int decrpytedIndex = 0; decrpytedIndex < length; decrpytedIndex += 2) {
                step = stepIndex + 63;
                sequenceIndex = step % 128;
                char char1 = cipherChars[decrpytedIndex];
                int nextIndex = decrpytedIndex + 1;
                char char2 = cipherChars[nextIndex];
                // Two equal characters cannot form a grid rectangle, so each is only shifted down
                // by shift.
                if (char1 == char2) {
                    decrpytedChars[decrpytedIndex] = (char) (char1 - shift);
                    decrpytedChars[nextIndex] = (char) (char2 - shift);
                } else {
                    int retrieveCharRow = CipherHelper.rowOf(char1, targetKey);
                    int retrieveCharColumn = CipherHelper.columnOf(char1, targetKey);
                    int retrieveCharRow2 = CipherHelper.rowOf(char2, targetKey);
                    int retrieveCharColumn2 = CipherHelper.columnOf(char2, targetKey);

                    // Rows are compared only when the columns differ, and a shared column falls to
                    // the else branch.
                    if (retrieveCharColumn != retrieveCharColumn2) {
                        if (retrieveCharRow == retrieveCharRow2) {
                            // same row: both chars move to the previous column
                            int previousColumn = CipherHelper.previous(retrieveCharColumn, targetKey);
                            int previousColumn2 = CipherHelper.previous(retrieveCharColumn2, targetKey);
                            int index1 = CipherHelper.indexAt(retrieveCharRow, previousColumn, targetKey);
                            int index2 = CipherHelper.indexAt(retrieveCharRow2, previousColumn2, targetKey);
                            decrpytedChars[decrpytedIndex] = targetAlphabet[index1];
                            decrpytedChars[nextIndex] = targetAlphabet[index2];
                        } else {
                            // rectangle: the columns are swapped
                            int index1 = CipherHelper.indexAt(retrieveCharRow, retrieveCharColumn2, targetKey);
                            int index2 = CipherHelper.indexAt(retrieveCharRow2, retrieveCharColumn, targetKey);
                            decrpytedChars[decrpytedIndex] = targetAlphabet[index1];
                            decrpytedChars[nextIndex] = targetAlphabet[index2];
                        }
                    } else {
                        // same column: both chars move to the previous row
                        int previousRow = CipherHelper.previous(retrieveCharRow, targetKey);
                        int previousRow2 = CipherHelper.previous(retrieveCharRow2, targetKey);
                        int index1 = CipherHelper.indexAt(previousRow, retrieveCharColumn, targetKey);
                        int index2 = CipherHelper.indexAt(previousRow2, retrieveCharColumn2, targetKey);
                        decrpytedChars[decrpytedIndex] = targetAlphabet[index1];
                        decrpytedChars[nextIndex] = targetAlphabet[index2];
                    }
                }
            }
        }
        return new String(decrpytedChars);
    }

    /**
     * Runs from the static initializer before the logger is created, so decryptString's tables are
     * set before any instance exists.
     */
    static void initTables() {
        alphabet = new char[]{};
        key = (char) 5;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
