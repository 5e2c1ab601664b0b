/*
 * The two rows of the time list: START for the start time and END for the end time.
 */
package com.taltatix.schedulesdk.schedule;

/**
 * The row of the time list: the start time or the end time.
 */
public enum TimeSlot {
    START, END
}
