package com.fendatro.ao.pjxx;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int app_banner = 0x7f070054;
        public static final int app_icon = 0x7f070055;
    }
    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0b0027;
    }
    public static final class style {
        private style() {}

        public static final int UnityThemeSelector = 0x7f0c0116;
    }
}
