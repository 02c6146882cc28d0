package org.jboss.aerogear;

public final class R {
    public static final class attr {
    }
    public static final class color {
    }
    public static final class drawable {
    }
    public static final class id {
        public static final int none = 0x7f080003;
        public static final int normal = 0x7f080000;
        public static final int progress_bar = 0x7f080129;
        public static final int web_oauth = 0x7f08012a;
    }
    public static final class integer {
    }
    public static final class layout {
        public static final int oauth_web_view = 0x7f030037;
    }
    public static final class string {
        public static final int lib_name = 0x7f0b00f6;
    }
    public static final class style {
        public static final int DialogFragmentStyle = 0x7f0c0062;
    }
    public static final class styleable {
    }
}
