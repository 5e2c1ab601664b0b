/*
 * Binds the cleaner service and mirrors the caller's settings onto it: the callback and the two
 * switches are kept here and pushed to the service as soon as it connects, so they may be set
 * before binding. A screen calls resume and pause around its life, and the scan controls do
 * nothing until the service is bound. isScanning is polled, and also moves a finished scan on to
 * its clean.
 */
package app.cleaner;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.taltatix.libcleaner.service.CleanerCallback;
import com.taltatix.libcleaner.service.CleanerService;

/**
 * Binds CleanerService and drives it: its callback and its cache/junk switches, scans, and the
 * clean that follows a finished scan. onResume is called once the service is bound, onIdle once
 * it is let go.
 */
public abstract class CleanerConnector implements ServiceConnection {
    private Context context;
    private final CleanerCallback callback;
    /**
     * Null until onServiceConnected and again after pause or a disconnect; every service call
     * checks it first.
     */
    private CleanerService service;
    private boolean bound;
    /**
     * The context the bind was made with, kept apart from context so the unbind goes through the
     * same one even after attachContext swaps it.
     */
    private Context boundContext;
    /**
     * Both switches default to on; they are kept so a bind made later applies them too.
     */
    private boolean cleanCache = true;
    private boolean cleanJunk = true;

    public CleanerConnector(Context context, CleanerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public abstract void onIdle();

    public abstract void onResume();

    /** The context that binds the service (e.g. the screen); takes effect at the next bind. */
    public void attachContext(Context context) {
        this.context = context;
    }

    public void setCleanCache(boolean enabled) {
        cleanCache = enabled;
        if (service != null) {
            service.setCacheEnabled(enabled);
        }
    }

    public void setCleanJunk(boolean enabled) {
        cleanJunk = enabled;
        if (service != null) {
            service.setJunkEnabled(enabled);
        }
    }

    /** Binds the service. */
    public void resume() {
        if (!bound) {
            boundContext = context;
            // bindService returns false when the service cannot be bound; bound then stays false
            // and a later resume tries again.
            bound = context.bindService(new Intent(context, CleanerService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    /** Lets the service go. */
    public void pause() {
        if (bound) {
            // pause calls onIdle itself, because unbinding does not bring onServiceDisconnected.
            boundContext.unbindService(this);
            bound = false;
            service = null;
            onIdle();
        }
    }

    /** Starts a scan unless one is running or the service isn't bound yet. */
    public void startScan() {
        if (service != null && !service.isRunning()) {
            service.startJunkScan();
        }
    }

    public void stopScan() {
        if (service != null) {
            service.cancelCleaning();
        }
    }

    /**
     * Starts the clean when a scan's result is ready. True while the service scans or cleans.
     */
    public boolean isScanning() {
        if (service == null) {
            return false;
        }
        if (service.isReady()) {
            service.startClean();
        }
        return service.isRunning() || service.isCleaning();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((CleanerService.CleanerServiceBinder) binder).getService();
        service.setCallback(callback);
        service.setCacheEnabled(cleanCache);
        service.setJunkEnabled(cleanJunk);
        onResume();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        onIdle();
    }
}
