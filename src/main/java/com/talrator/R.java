package com.talrator;

public final class R {
    public static final class attr {
    }
    public static final class string {
        public static int hello=0x7f020000;
        public static int lib_name=0x7f020001;
    }
}
