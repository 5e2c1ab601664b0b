/*
 * Mutable bean filled through setters; identity rests on the package name alone, so sets and list
 * lookups treat entries of the same package as one whatever their name or size.
 */
package app.forcestop;

/**
 * An app offered for force-stopping: its label, package and the bytes that stopping or cleaning it
 * frees. Two entries are equal when they name the same package.
 */
public class AppInfo {
    private String name;
    private String packageName;
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        // E.g. two entries for com.example.app with sizes 10 and 20 are equal.
        return o instanceof AppInfo && packageName != null && packageName.equals(((AppInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
