package miretec;

public final class R {
    private R() {}

    /**
     * 颜色资源
     */
    public static final class color {
        private color() {}

        public static final int black = 0x7f040000;
        public static final int purple_200 = 0x7f04000e;
        public static final int white = 0x7f040008;
    }

    /**
     * 图形资源
     */
    public static final class drawable {
        private drawable() {}

        public static final int background_dialog = 0x7f06002d;
        public static final int bg_no = 0x7f06002f;
        public static final int bg_yes = 0x7f060030;
    }

    /**
     * ID资源
     */
    public static final class id {
        private id() {}

        public static final int close_bt = 0x7f07003e;
        public static final int details_webView = 0x7f07003f;
        public static final int game_fy = 0x7f070046;
        public static final int game_xy = 0x7f070047;
        public static final int privacy_no = 0x7f070057;
        public static final int privacy_title = 0x7f070058;
        public static final int privacy_welcom = 0x7f070059;
        public static final int privacy_yes = 0x7f07005a;
        public static final int text_qx = 0x7f070064;
    }

    /**
     * 布局资源
     */
    public static final class layout {
        private layout() {}

        public static final int details_activity_layout = 0x7f08000e;
        public static final int privacydialog_layout = 0x7f080021;
    }

    /**
     * 样式资源
     */
    public static final class style {
        private style() {}

        public static final int MyDialog = 0x7f0b000a;
        public static final int appl = 0x7f0b0018;
    }

    /**
     * XML资源
     */
    public static final class xml {
        private xml() {}

        public static final int asfile_paths = 0x7f0d0000;
    }
}
