// Stand-in for the measurement library's trace helper: section names as android.os.Trace takes them.
package com.google.android.gms.internal.measurement;

public final class F1_2 {
    public static String v(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
