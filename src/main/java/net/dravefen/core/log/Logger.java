package net.dravefen.core.log;

import java.lang.reflect.Method;
import java.util.Locale;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import net.dravefen.core.util.Utility;

public class Logger implements ILogger {

    protected static boolean mIsEnabled = true;
    protected static int mCurrentLevel = 2;
    public static final int ASSERT = 7;
    public static final int DEBUG = 3;
    public static final int ERROR = 6;
    public static final int INFO = 4;
    public static final int VERBOSE = 2;
    public static final int WARN = 5;
    private static String defaultTag;
    // Branch counters updated on most calls; their parity selects between code paths.
    private static int stepCounter = 1;
    private static int stepRemainder = 0;
    private String mTag = null;
    private static long stringKey;
    private static char[] stringData;
    private static Method errorLogMethod;
    private static Method userLogMethod;

    static {
        initStringData();
        String str = decryptString(10, '\u0000', 92);
        str.intern();
        defaultTag = str;
        try {
                String str2 = decryptString(12, '\u0000', 102);
                str2.intern();
                String str3 = decryptString(4, '\ud5b8', 114);
                str3.intern();
                for (Method method : Class.forName(str2 + str3).getMethods()) {
                    String str4 = decryptString(1, '\u0c1d', 118);
                    str4.intern();
                    if (!str4.equals(method.getName())) {
                        String str5 = decryptString(1, '\u3d6a', 119);
                        str5.intern();
                        if (str5.equals(method.getName())) {
                            userLogMethod = method;
                        }
                    } else {
                        errorLogMethod = method;
                    }
                    int i = stepCounter + 31;
                    stepRemainder = i % 128;
                    int i2 = i % 2;
                }
                int i3 = stepRemainder + 17;
                stepCounter = i3 % 128;
                int i4 = i3 % 2;
        } catch (Throwable e) {
            CaughtExceptionManager.handleException(e);
            String str6 = decryptString(6, '\u0000', 120);
            str6.intern();
            String str7 = decryptString(18, '\u0000', 126);
            str7.intern();
            e.getMessage();
        }
    }

    public Logger() {
    }

    public Logger(String tag) {
        mTag = tag;
    }

    public static void setGlobalDefaultTag(String tag) {
        int i = stepCounter + 107;
        stepRemainder = i % 128;
        if (i % 2 != 0) {
        }
        defaultTag = tag;
    }

    @Override
    public void setTag(String tag) {
        int i = (stepCounter + 31) % 128;
        stepRemainder = i;
        if (i % 2 != 0) {
        }
        mTag = tag;
        int i2 = (stepCounter + 13) % 128;
        stepRemainder = i2;
        int i3 = i2 % 2;
    }

    public static void setLevel(int level) {
        if (level >= VERBOSE && level <= ASSERT) {
            int i = stepRemainder + 111;
            stepCounter = i % 128;
            int i2 = i % 2;
            mCurrentLevel = level;
        }
        int i3 = stepCounter + 43;
        stepRemainder = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public int currentLevel() {
        int i = (stepRemainder + 45) % 128;
        stepCounter = i;
        int i2 = i % 2;
        int level = mCurrentLevel;
        int i3 = (stepCounter + 117) % 128;
        stepRemainder = i3;
        int i4 = i3 % 2;
        return level;
    }

    @Override
    public void v(String msg, Object... args) {
        int i = stepRemainder + 121;
        stepCounter = i % 128;
        int i2 = i % 2;
        if (mIsEnabled) {
            int i3 = (stepCounter + 83) % 128;
            stepRemainder = i3;
            if (i3 % 2 != 0 ? mCurrentLevel <= 4 : mCurrentLevel <= 2) {
                callerTag();
                decryptString(3, '\u0000', 0).intern();
                int i4 = (stepRemainder + 93) % 128;
                stepCounter = i4;
                int i5 = i4 % 2;
            }
        }
    }

    @Override
    public void d(String msg, Object... args) {
        if (mIsEnabled) {
            int i = (stepRemainder + 117) % 128;
            stepCounter = i;
            int i2 = i % 2;
            if (mCurrentLevel <= 3) {
                callerTag();
                decryptString(3, '\u0000', 0).intern();
                int i3 = stepRemainder + 1;
                stepCounter = i3 % 128;
                if (i3 % 2 != 0) {
                    return;
                }
                return;
            }
        }
        int i4 = stepRemainder + 101;
        stepCounter = i4 % 128;
        int i5 = i4 % 2;
    }

    @Override
    public void i(String msg, Object... args) {
        int i = (stepRemainder + 103) % 128;
        stepCounter = i;
        int i2 = i % 2;
        if (mIsEnabled) {
            int i3 = stepRemainder + 103;
            stepCounter = i3 % 128;
            if ((i3 % 2 != 0 ? 'G' : 25) != 'G' ? mCurrentLevel > 2 : mCurrentLevel > 4) {
                return;
            }
            callerTag();
            decryptString(3, '\u0000', 0).intern();
        }
    }

    @Override
    public void w(String msg, Object... args) {
        int i = (stepCounter + 91) % 128;
        stepRemainder = i;
        int i2 = i % 2;
        if (!mIsEnabled || mCurrentLevel > 5) {
            int i3 = (stepRemainder + 123) % 128;
            stepCounter = i3;
            int i4 = i3 % 2;
            return;
        }
        callerTag();
        decryptString(3, '\u0000', 0).intern();
    }

    @Override
    public void e(String msg, Object... args) {
        int i = (stepCounter + 59) % 128;
        stepRemainder = i;
        int i2 = i % 2;
        if (mIsEnabled && mCurrentLevel <= 6) {
            callerTag();
            decryptString(3, '\u0000', 0).intern();
            int i3 = (stepRemainder + 69) % 128;
            stepCounter = i3;
            if (i3 % 2 != 0) {
            }
        }
    }

    @Override
    public void e(Throwable throwable) {
        int i = stepRemainder + 17;
        stepCounter = i % 128;
        int i2 = i % 2;
        if (!mIsEnabled || mCurrentLevel > 6) {
            return;
        }
        callerTag();
        decryptString(3, '\u0000', 0).intern();
        int i3 = (stepRemainder + 23) % 128;
        stepCounter = i3;
        int i4 = i3 % 2;
    }

    @Override
    public void e(Throwable throwable, String msg, Object... args) {
        int i = (stepCounter + 29) % 128;
        stepRemainder = i;
        if (!mIsEnabled || mCurrentLevel > 6) {
            return;
        }
        callerTag();
        decryptString(3, '\u0000', 0).intern();
        int i2 = (stepRemainder + 117) % 128;
        stepCounter = i2;
        int i3 = i2 % 2;
    }

    @Override
    public void s(String msg, Object... args) {
        int i = stepCounter + 21;
        stepRemainder = i % 128;
        int i2 = i % 2;
        if (!mIsEnabled || mCurrentLevel > 7) {
            return;
        }
        callerTag();
        decryptString(3, '\u0000', 0).intern();
        int i3 = (stepCounter + 63) % 128;
        stepRemainder = i3;
        if (i3 % 2 != 0) {
        }
    }

    @Override
    public void x(String msg, Object... args) {
        if (mIsEnabled) {
            int i2 = stepCounter + 121;
            stepRemainder = i2 % 128;
            int i3 = i2 % 2;
            if (i3 != 0 ? mCurrentLevel <= 45 : mCurrentLevel <= 7) {
                callerTag();
                decryptString(3, '\u0000', 0).intern();
                return;
            }
        }
        int i4 = (stepRemainder + 27) % 128;
        stepCounter = i4;
        int i5 = i4 % 2;
    }

    @Override
    public void error(String str, Object... objArr) {
        int i = stepCounter + 117;
        stepRemainder = i % 128;
        int i2 = i % 2;
        if ((!mIsEnabled ? '(' : 1) != '(' && mCurrentLevel <= 7) {
            StringBuilder sb = new StringBuilder();
            sb.append(callerTag());
            sb.append(decryptString(3, '\u0000', 0).intern());
            sb.append(String.format(Locale.US, str, objArr));
            String sb2 = sb.toString();
            try {
                Method method = errorLogMethod;
                Object[] objArr2 = new Object[3];
                if (mTag == null) {
                    objArr2[0] = defaultTag;
                } else {
                    int i3 = stepCounter + 81;
                    stepRemainder = i3 % 128;
                    objArr2[0] = mTag;
                    if (i3 % 2 != 0) {
                    }
                    int i4 = stepRemainder + 73;
                    stepCounter = i4 % 128;
                    int i5 = i4 % 2;
                }
                objArr2[1] = sb2;
                objArr2[2] = null;
                method.invoke(null, objArr2);
                return;
            } catch (Throwable e) {
                CaughtExceptionManager.handleException(e);
                e.getMessage();
                return;
            }
        }
        int i6 = (stepCounter + 113) % 128;
        stepRemainder = i6;
        int i7 = i6 % 2;
    }

    @Override
    public void user(String str, Object... objArr) {
        int i = stepCounter + 31;
        stepRemainder = i % 128;
        if (i % 2 != 0) {
        }
        if (!mIsEnabled) {
            return;
        }
        if (mCurrentLevel <= 7) {
            StringBuilder sb = new StringBuilder();
            sb.append(callerTag());
            sb.append(decryptString(3, '\u0000', 0).intern());
            sb.append(String.format(Locale.US, str, objArr));
            String sb2 = sb.toString();
            try {
                Method method = userLogMethod;
                Object[] objArr2 = new Object[3];
                int i2;
                String str2 = mTag;
                if (str2 == null) {
                    objArr2[0] = defaultTag;
                    i2 = stepCounter + 47;
                } else {
                    objArr2[0] = str2;
                    i2 = stepCounter + 107;
                }
                stepRemainder = i2 % 128;
                int i3 = i2 % 2;
                objArr2[1] = sb2;
                objArr2[2] = null;
                method.invoke(null, objArr2);
                return;
            } catch (Throwable e) {
                CaughtExceptionManager.handleException(e);
                e.getMessage();
                return;
            }
        }
    }

    @Override
    public String getLogLine() {
        String str = "";
        try {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
            String fileName = stackTraceElement.getFileName();
            int lineNumber = stackTraceElement.getLineNumber();
            StringBuilder sb = new StringBuilder();
            String str2 = decryptString(1, '\u7995', 3);
            str2.intern();
            sb.append(str2);
            sb.append(fileName);
            String str3 = decryptString(1, '\u0000', 4);
            str3.intern();
            sb.append(str3);
            sb.append(lineNumber);
            String str4 = decryptString(1, '\u0000', 5);
            str4.intern();
            sb.append(str4);
            str = sb.toString();
            int i = (stepRemainder + 55) % 128;
            stepCounter = i;
            int i2 = i % 2;
            return str;
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
            e.getMessage();
            return str;
        }
    }

    private static String callerTag() {
        int i = stepRemainder + 83;
        stepCounter = i % 128;
        int i1 = i % 2;
        String name = Thread.currentThread().getName();
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace.length >= 5) {
                int i2 = stepCounter + 51;
                stepRemainder = i2 % 128;
                int i3 = i2 % 2;
                String className = stackTrace[4].getClassName();
                Locale locale = Locale.ENGLISH;
                String str = decryptString(5, '\u32db', 6).intern();
                String result = String.format(locale, str, name, className);
                int i4 = stepRemainder + 41;
                stepCounter = i4 % 128;
                int i5 = i4 % 2;
                return result;
            }
            String stacktrace = Utility.getCurrentStacktrace(Thread.currentThread());
            int i6 = stepCounter + 113;
            stepRemainder = i6 % 128;
            int i7 = i6 % 2;
            CaughtExceptionManager.handleException(new Exception(stacktrace));
            decryptString(47, '\ub16a', 11).intern();
            return String.format(Locale.ENGLISH, decryptString(15, '\u5738', 58).intern(), name);
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
            String str2 = decryptString(19, '\u7b85', 73);
            str2.intern();
            Locale locale2 = Locale.ENGLISH;
            String str3 = decryptString(15, '\u5738', 58).intern();
            return String.format(locale2, str3, name);
        }
    }

    private static String decryptString(int dataLength, char xorByte, int lastIndex) {
        char[] cArr;
        int i = stepCounter + 35;
        stepRemainder = i % 128;
        int i2 = i % 2;
        int i3 = 0;
        if (i2 == 0) {
            cArr = new char[dataLength];
        } else {
            cArr = new char[dataLength];
            i3 = 1;
        }
        while (i3 < dataLength) {
            int i4 = (stepRemainder + 95) % 128;
            stepCounter = i4;
            if (!(i4 % 2 == 0)) {
                cArr[i3] = (char) ((((long) stringData[lastIndex + i3]) ^ (((long) i3) * stringKey)) ^ ((long) xorByte));
                i3++;
            } else {
                cArr[i3] = (char) ((stringData[lastIndex % i3] * (i3 + stringKey)) + xorByte);
                i3 += 22;
            }
        }
        return new String(cArr);
    }

    static void initStringData() {
        stringKey = 8640146633095712435L;
        stringData = new char[0];
    }

}
