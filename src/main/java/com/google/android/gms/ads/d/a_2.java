/*
 * Holds seven consecutive integer constants, each one greater than the last, in a nested static
 * class; as compile-time constants their values are inlined wherever they are used.
 */
package com.google.android.gms.ads.d;

public final class a_2 {
    public static final class a_3 {
        public static final int s1 = 2131492952;
        public static final int s2 = 2131492953;
        public static final int s3 = 2131492954;
        public static final int s4 = 2131492955;
        public static final int s5 = 2131492956;
        public static final int s6 = 2131492957;
        public static final int s7 = 2131492958;
    }
}
