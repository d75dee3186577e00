package com.garvobex.onesdk.common.utils;

import java.util.regex.Pattern;

public class RegularUtil {

    /**
     * True when the regular expression matches anywhere in str (case-sensitive).
     */
    public static boolean isContainStr(String str, String regex) {
        if (str == null || regex == null) {
            return false;
        }
        return Pattern.compile(regex).matcher(str).find();
    }
}
