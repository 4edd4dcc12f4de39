package tracing;

/** State read around the trace sections of the font loader. */
public final class TraceHelper {
    public static int state;
}
