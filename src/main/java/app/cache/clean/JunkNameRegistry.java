/*
 * Decides from a relative path alone whether a file is junk; the scanner calls isJunk for each
 * file it meets, and the shared instance's ignoreCache switch changes the answer for cache
 * folders.
 */
package app.cache.clean;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The names that make a file on external storage junk: a junk extension, or a junk folder on its
 * path. All in apps' "cache" folders is junk too, unless those are left to the clearing of the
 * apps' caches (ignoreCache).
 */
public class JunkNameRegistry {
    private static final JunkNameRegistry INSTANCE = new JunkNameRegistry();

    private static final List<String> EXTENSIONS = Arrays.asList(".tmp", ".log");
    private static final List<String> FOLDERS = Arrays.asList(".thumbnails");
    private static final String CACHE_FOLDER = "cache";

    private boolean ignoreCache;

    public static JunkNameRegistry getInstance() {
        return INSTANCE;
    }

    public void setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
    }

    /** @param relativePath the file's path under the storage root, folders split by '/' */
    public boolean isJunk(String relativePath) {
        String[] names = relativePath.split("/");
        // Only folder names are checked here, since the last element is the file name. The first
        // match decides: in "Android/data/x/cache/.thumbnails/a.jpg" the cache folder is met
        // first, so with ignoreCache the file is not junk.
        for (int i = 0; i < names.length - 1; i++) {
            if (CACHE_FOLDER.equals(names[i])) {
                return !ignoreCache;
            }
            if (FOLDERS.contains(names[i])) {
                return true;
            }
        }
        // Extensions match without regard to case, e.g. "Debug.LOG" becomes "debug.log" and counts
        // as junk; Locale.US keeps the lowering the same in every device language.
        String name = names[names.length - 1].toLowerCase(Locale.US);
        for (String extension : EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
