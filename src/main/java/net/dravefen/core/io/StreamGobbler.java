/*
 * Drains an InputStream line by line on its own thread, appending each line to a list or handing
 * it to a listener, whichever the constructor was given. Call start, then join, before reading the
 * list, so the worker's writes are visible. Reading ends at end of stream or on an IOException,
 * which is dropped, and the reader is closed either way.
 */
package net.dravefen.core.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import net.dravefen.core.log.Logger;

public class StreamGobbler implements IStreamGobbler {
    private BufferedReader reader = null;
    private List<String> lines = null;
    private IOnLineListener listener = null;
    private Thread thread = null;
    
    /**
     * A null stream throws NullPointerException from InputStreamReader; the list is filled from
     * the worker thread.
     */
    public StreamGobbler(final InputStream inputStream, final List<String> aLines) throws NullPointerException {
        reader = new BufferedReader(new InputStreamReader(inputStream));
        lines = aLines;
    }

    public StreamGobbler(final InputStream inputStream, final IOnLineListener onLineListener) throws NullPointerException {
        reader = new BufferedReader(new InputStreamReader(inputStream));
        listener = onLineListener;
    }

    @Override
    public void start() {
        thread = new Thread(StreamGobbler.this);
        thread.start();
    }

    @Override
    public void join() throws InterruptedException {
        // thread is null until start has run, so join must follow start.
        thread.join();
    }
    
    @Override
    public void run() {
        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                if (lines != null) {
                    lines.add(line);
                }

                if (listener != null) {
                    listener.onLine(line);
                }
            }
        } catch (final IOException ignored) {
            
        }

        try {
            reader.close();
        } catch (final IOException ignored) {
            
        }
    }
    
    static {
        new Logger();
    }
}
