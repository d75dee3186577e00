/*
 * Holds one extra string, arg1; toString prints it as "Args: arg1=" followed by the value, or
 * "null" when unset.
 */
package com.garvobex.onesdk.frame.eneity.base;

/**
 * 随请求透传的额外参数
 */
public class Args {

    public String arg1;

    @Override
    public String toString() {
        return "Args: arg1=" + arg1;
    }
}
