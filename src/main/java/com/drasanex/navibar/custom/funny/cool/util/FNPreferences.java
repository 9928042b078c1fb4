/*
 * Holds the string constants shared across the app, so every class uses identical values.
 * PREFERENCE groups keys for stored settings, and RECEIVER groups broadcast action names. Senders
 * and receivers must use the same constant.
 */
package com.drasanex.navibar.custom.funny.cool.util;

public class FNPreferences {
    /**
     * Keys for stored settings. These keys differ from the RECEIVER actions with similar names.
     */
    public static class PREFERENCE{
        public static final String SERVICE_STATE = "service_state";
        public static final String NAV_BAR_BG = "nav_bar_background";
        public static final String NAV_BAR_COLOR = "nav_bar_color";
        /**
         * Its value is "change_gif", not the broadcast action "com.change.gif".
         */
        public static final String CHANGE_GIF = "change_gif";
        public static final String CHANGE_IMAGE = "change_image";
        public static final String CHANGE_COLOR = "change_color";
        public static final String SHOW_CLOCK = "show_clock";
        public static final String IS_LAUNCHED = "is_launched";

    }

    /**
     * Intent action strings. A receiver only gets a broadcast if its filter uses the exact same
     * string.
     */
    public static class RECEIVER{
        public static final String CHANGE_BACKGROUND = "com.change.background";
        public static final String CHANGE_COLOR = "com.change.color";
        /**
         * ChangeGifDialog sends this action with an int extra named "resGIF".
         */
        public static final String CHANGE_GIF = "com.change.gif";
        public static final String NO_CHANGE_BG = "com.no.change.bg";
        public static final String NO_CHANGE_COLOR = "com.no.change.color";
        public static final String NO_CHANGE_GIF = "com.no.change.gif";
        public static final String SHOW_CLOCK = "com.show.clock";
        public static final String HIDE_CLOCK = "com.hide.clock";
        public static final String SERVICE_CONNECTED = "com.service.connected";

        public static final String START_SERVIE = "com.start.service";
        public static final String STOP_SERVIE = "com.stop.service";

    }

}
