package com.sw.wifi;

/**
 * Holds raw resource IDs with type byte 0x05; these are read with Resources.openRawResource.
 */
public final class R$raw {
    public static final int beep=0x7f050000;
    public static final int realm_properties=0x7f050001;
    public static final int sync=0x7f050002;
    public static final int task_finish=0x7f050003;
}
