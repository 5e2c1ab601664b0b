/*
 * Declares a logging contract: a level query, a per-instance tag setter, a caller-location getter,
 * and message methods taking a format string with varargs, some overloads also accepting a
 * Throwable.
 */
package net.dravefen.core.log;

public interface ILogger {

    int currentLevel();

    void error(String msg, Object... args);

    void s(String msg, Object... args);

    void d(String msg, Object... args);

    void e(String msg, Object... args);

    void e(Throwable ex);

    void e(Throwable ex, String msg, Object... args);

    void i(String msg, Object... args);

    void v(String msg, Object... args);

    void w(String msg, Object... args);

    void x(String msg, Object... args);

    void setTag(String tag);

    void user(String msg, Object... args);

    String getLogLine();

}
