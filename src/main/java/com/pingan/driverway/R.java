package com.pingan.driverway;

public final class R {
    public static final class raw {
        public static final int json = 0x7f060001;
        public static final int mid_json = 0x7f060002;
        public static final int short_json = 0x7f060003;
    }
}
