// Stand-in for AndroidX tracing's Trace, served only as an AAR that keeps this helper private.
package androidx.tracing;

public final class Trace {
    public static String truncatedTraceSectionLabel(String labelName) {
        return labelName.length() <= 127 ? labelName : labelName.substring(0, 127);
    }
}
