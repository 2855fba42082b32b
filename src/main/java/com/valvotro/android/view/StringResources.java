/*
 * Integer string resource ids, held as compile-time constants. There is one per named string, such
 * as the list header and footer hint texts.
 */
package com.valvotro.android.view;

public final class StringResources {
    public static final int action_settings = 2131230721;
    public static final int app_name = 2131230720;
    public static final int hello_world = 2131230722;
    public static final int xlistview_footer_hint_normal = 2131230726;
    public static final int xlistview_footer_hint_ready = 2131230727;
    public static final int xlistview_header_hint_loading = 2131230725;
    public static final int xlistview_header_hint_normal = 2131230723;
    public static final int xlistview_header_hint_ready = 2131230724;
}
