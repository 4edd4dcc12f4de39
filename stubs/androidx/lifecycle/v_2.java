// Stand-in for the AndroidX lifecycle's registry (shrunk; no served package has this name).
package androidx.lifecycle;

public class v_2 {
    public m_2 current;

    public void e(m_2 event) {
        current = event;
    }
}
