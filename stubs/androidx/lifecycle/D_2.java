// Stand-in for the AndroidX lifecycle's process owner (shrunk; no served package has this name).
package androidx.lifecycle;

public class D_2 {
    public int B;
    public int C;
    public boolean D;
    public boolean E;
    public v_2 G = new v_2();
}
