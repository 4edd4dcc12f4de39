// Stand-in for the emoji loader's callback, which the app hands in.
package com.google.android.gms.internal.measurement;

import data.MessageRepo;

public interface M1_2 {
    void o(MessageRepo loaded);

    void n(Throwable failure);
}
