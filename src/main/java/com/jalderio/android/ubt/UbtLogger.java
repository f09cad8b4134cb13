package com.jalderio.android.ubt;

public class UbtLogger {
    /** Verbose logging of the UBT classes. */
    public static final boolean DEBUG = false;
}
