// Stand-in for a Flutter platform object, which is not rebuilt here: keeps the value it is told.
package io.flutter.plugin.platform;

public class q_2 {
    public boolean value;

    public void e(boolean value) {
        this.value = value;
    }
}
