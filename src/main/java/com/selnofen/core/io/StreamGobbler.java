/*
 * Drains an input stream line by line on its own thread, adding each line to a supplied list,
 * passing it to a listener, or both, until end of stream or a read error, and then closes the
 * reader. start must run before join, because join waits on the thread that start creates. The
 * list is filled from that thread, so its contents are complete only after join returns.
 */
package com.selnofen.core.io;

import com.selnofen.core.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class StreamGobbler implements IStreamGobbler {
    private BufferedReader reader = null;
    private List<String> lines = null;
    private IOnLineListener listener = null;
    private Thread thread = null;

    static {
        new Logger();
    }

    public StreamGobbler(InputStream _stream, IOnLineListener _listener) throws NullPointerException {
        // InputStreamReader uses the platform default charset and throws NullPointerException for
        // a null stream.
        reader = new BufferedReader(new InputStreamReader(_stream));
        listener = _listener;
    }

    public StreamGobbler(InputStream _stream, List<String> _list) throws NullPointerException {
        reader = new BufferedReader(new InputStreamReader(_stream));
        lines = _list;
    }

    @Override
    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void join() throws InterruptedException {
        thread.join();
    }

    @Override
    public void run() {
        String line;
        try {
            while (true) {
                line = reader.readLine();
                if (line == null)
                    break;
                if (lines != null)
                    lines.add(line);
                if (listener != null)
                    listener.onLine(line);
            }
        } catch (IOException e) {
        }
        // A read error ends the loop just as end of stream does, and the reader is closed in both
        // cases.
        try {
            reader.close();
        } catch (IOException e) {
        }
    }

}
