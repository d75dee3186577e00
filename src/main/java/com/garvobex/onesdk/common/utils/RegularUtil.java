package com.garvobex.onesdk.common.utils;

import java.util.regex.Pattern;

public class RegularUtil {

    /**
     * True when the whole text is one of the names that the regular expression lists (case-sensitive).
     */
    public static boolean isContainStr(String text, String regex) {
        if (text == null || regex == null) {
            return false;
        }
        return Pattern.matches(regex, text);
    }
}
