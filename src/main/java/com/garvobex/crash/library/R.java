package com.garvobex.crash.library;

/**
 * 资源文件索引
 */

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0b0027;
    }
}
