/*
 * Logs messages prefixed [DEBUG] at info level, only while debug mode is on; first use needs the
 * plugin instance.
 */
package joni.wildrtp.utils;

import java.util.logging.Logger;

import joni.wildrtp.WildRTP;

public class Debug {

    private static final Logger LOGGER = WildRTP.getInstance().getLogger();

    public static void log(String msg) {
        if (WildRTP.getInstance().getIsDebug()) {
            LOGGER.info("[DEBUG] " + msg);
        }
    }
}
