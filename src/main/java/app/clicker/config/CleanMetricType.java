/*
 * Two cleanup actions, each mapped to the numeric trigger code that Clicker enables.
 */
package app.clicker.config;

public enum CleanMetricType {
    ClearCache(101),
    ForceClose(102);

    private final int code;

    private CleanMetricType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
