package com.garvobex.onesdk.common.utils;

import java.util.regex.Pattern;

public class RegularUtil {

    /**
     * True when the whole str is one of the names that the regular expression lists (case-sensitive).
     */
    public static boolean isContainStr(String str, String regex) {
        if (str == null || regex == null) {
            return false;
        }
        return Pattern.matches(regex, str);
    }
}
