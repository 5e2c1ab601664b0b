package com.jalverel.cleandroid;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Process;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import h.d1.x.L;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;

import k.d.a.d_2;

public final class LabelSource extends AbstractCleanTask {
    private static int baseOffset = 1886419318, keyShift = 109, keyMask2 = -293492910;
    private static short[] shortTable;
    private static int counterA, counterB = 1;
    private static byte[] byteTable = {};

    private final TaskContext source;

    public LabelSource(@d_2 TaskContext context) {
        super(new Inner(context), context.getHost());
        L.f(context, decryptString(-102 - View.MeasureSpec.getMode(0), -1886419179 - (ViewConfiguration.getJumpTapTimeout() >> 16), (short) (-117 - (ViewConfiguration.getKeyRepeatDelay() >> 16)), (byte) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 124), 293493026 - (ViewConfiguration.getLongPressTimeout() >> 16)).intern());
        this.source = context;
    }

    // Decodes a packed string constant from the byte (or short) table.
    private static String decryptString(int length, int offset, short delta, byte key, int first) {
        synchronized (ConstantsHolder.lock) {
            StringBuilder sb = new StringBuilder();
            int count = length + keyShift;
            boolean fromTable = false;
            if (count == -1) {
                fromTable = true;
            }
            if (fromTable) {
                count = byteTable != null ? (byte) (byteTable[baseOffset + offset] + keyShift) : (short) (shortTable[baseOffset + offset] + keyShift);
            }
            if (count > 0) {
                ConstantsHolder.counterB = (count + offset) - 2 + baseOffset + (fromTable ? 1 : 0);
                ConstantsHolder.byteValue = key;
                ConstantsHolder.charA = (char) (keyMask2 + first);
                sb.append(ConstantsHolder.charA);
                ConstantsHolder.charB = ConstantsHolder.charA;
                ConstantsHolder.counterA = 1;
                while (ConstantsHolder.counterA < count) {
                    if (byteTable != null) {
                        ConstantsHolder.charA = (char) (ConstantsHolder.charB + ((byte) (byteTable[ConstantsHolder.counterB--] + delta) ^ ConstantsHolder.byteValue));
                    } else {
                        ConstantsHolder.charA = (char) (ConstantsHolder.charB + ((short) (shortTable[ConstantsHolder.counterB--] + delta) ^ ConstantsHolder.byteValue));
                    }
                    sb.append(ConstantsHolder.charA);
                    ConstantsHolder.charB = ConstantsHolder.charA;
                    ConstantsHolder.counterA++;
                }
            }
            String sb2 = sb.toString();
            return sb2;
        }
    }

    @Override
    @d_2
    public final String getTarget() {
        counterB = (counterA + 37) % 128;
        int i = counterB % 2;
        String target = Platform.instance.host.store.getTarget();
        counterB = (counterA + 23) % 128;
        if (counterB % 2 != 0) {
            return target;
        }
        int i2 = 8 / 0;
        return target;
    }

    @Override
    @d_2
    public final JsonRecordList newBatch() {
        counterB = (counterA + 75) % 128;
        int i = counterB % 2;
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        Connection connection = ServiceLocator.obtainConnection(source.getContext());
        int first = -88 - TextUtils.indexOf("", '0', 0);
        float minVolume = AudioTrack.getMinVolume();
        int second = (minVolume > 0.0f ? 1 : (minVolume == 0.0f ? 0 : -1)) - 1886419229;
        short third = (short) (Color.red(0) - 74);
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        decryptString(first, second, third, (byte) (89 - (packedPosition < 0L ? -1 : (packedPosition == 0L ? 0 : 1))), (Process.myPid() >> 22) + 293492983).intern();
        decryptString((KeyEvent.getMaxKeyCode() >> 16) - 82, TextUtils.indexOf("", "", 0) - 1886419208, (short) (28 - View.resolveSize(0, 0)), (byte) (TextUtils.lastIndexOf("", '0') + 76), 293492955 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern();
        if (connection != null) {
            Iterable<Record> iterable = connection.records;
            if (iterable != null) {
                counterA = (counterB + 7) % 128;
                int i2 = counterA % 2;
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    it.next();
                    decryptString(-87 - TextUtils.getOffsetBefore("", 0), Color.blue(0) - 1886419229, (short) (-74 - View.MeasureSpec.makeMeasureSpec(0, 0)), (byte) (TextUtils.getOffsetAfter("", 0) + 89), 293492983 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern();
                    decryptString(-105 - (ViewConfiguration.getDoubleTapTimeout() >> 16), -1886419182 - (ViewConfiguration.getTouchSlop() >> 8), (short) (Color.blue(0) - 113), (byte) (ExpandableListView.getPackedPositionType(0L) - 14), TextUtils.getOffsetBefore("", 0) + 293492920).intern();
                }
            }
        }
        AbstractCollection arrayList = new ArrayList<>();
        if (connection != null && connection.records != null) {
            for (Record record : connection.records) {
                AbstractMap<String, Object> map = new ParamMap();
                map.putAll(record.asMap());
                arrayList.add(map);
            }
        }
        return new JsonRecordList(arrayList);
    }

    public static final class Inner extends BaseTask {
        private static int baseOffsetA = -421740326, shiftA = 75, keyA = -1575893282;
        private static short[] shortTableA;
        private static byte[] byteTableA = {};

        // Decodes a packed string constant from this class's own tables.
        private static String decryptString(int length, int offset, short delta, byte key, int first) {
            synchronized (ConstantsHolder.lock) {
                StringBuilder sb = new StringBuilder();
                int count = length + shiftA;
                boolean fromTable = false;
                if (count == -1) {
                    fromTable = true;
                }
                if (fromTable) {
                    count = byteTableA != null ? (byte) (byteTableA[baseOffsetA + offset] + shiftA) : (short) (shortTableA[baseOffsetA + offset] + shiftA);
                }
                if (count > 0) {
                    ConstantsHolder.counterB = (count + offset) - 2 + baseOffsetA + (fromTable ? 1 : 0);
                    ConstantsHolder.byteValue = key;
                    ConstantsHolder.charA = (char) (keyA + first);
                    sb.append(ConstantsHolder.charA);
                    ConstantsHolder.charB = ConstantsHolder.charA;
                    ConstantsHolder.counterA = 1;
                    while (ConstantsHolder.counterA < count) {
                        if (byteTableA != null) {
                            ConstantsHolder.charA = (char) (ConstantsHolder.charB + ((byte) (byteTableA[ConstantsHolder.counterB--] + delta) ^ ConstantsHolder.byteValue));
                        } else {
                            ConstantsHolder.charA = (char) (ConstantsHolder.charB + ((short) (shortTableA[ConstantsHolder.counterB--] + delta) ^ ConstantsHolder.byteValue));
                        }
                        sb.append(ConstantsHolder.charA);
                        ConstantsHolder.charB = ConstantsHolder.charA;
                        ConstantsHolder.counterA++;
                    }
                }
                String sb2 = sb.toString();
                return sb2;
            }
        }

        public Inner(@d_2 TaskContext context) {
            super(new Sources.Source(context.getSource()), context, decryptString((ViewConfiguration.getMinimumFlingVelocity() >> 16) - 71, 421740332 - (Process.myTid() >> 22), (short) TextUtils.getTrimmedLength(""), (byte) (ExpandableListView.getPackedPositionChild(0L) - 123), 1575893331 - (ViewConfiguration.getScrollDefaultDelay() >> 16)).intern());
            float length = PointF.length(0.0f, 0.0f);
            L.f(context, decryptString((length > 0.0f ? 1 : (length == 0.0f ? 0 : -1)) - 68, AndroidCharacter.getMirror('0') + 421740278, (short) TextUtils.getOffsetBefore("", 0), (byte) (119 - (ViewConfiguration.getDoubleTapTimeout() >> 16)), (ViewConfiguration.getTapTimeout() >> 16) + 1575893398).intern());
        }
    }
}
