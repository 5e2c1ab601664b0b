/*
 * Mutable accumulator: the scanner appends each junk file to files and adds its length to
 * junkSize.
 */
package app.cache.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What a junk scan of external storage found: the junk files and their size in bytes.
 */
public class JunkResult {
    public final List<File> files = new ArrayList<>();
    public long junkSize;
}
