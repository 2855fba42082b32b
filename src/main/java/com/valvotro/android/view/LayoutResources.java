/*
 * Integer layout resource ids, held as compile-time constants for inflation.
 */
package com.valvotro.android.view;

public final class LayoutResources {
    public static final int slidingmenumain = 2130903147;
    public static final int xlistview_footer = 2130903164;
    public static final int xlistview_header = 2130903165;
}
