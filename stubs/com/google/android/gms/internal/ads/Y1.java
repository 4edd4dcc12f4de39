// Stand-in for an object of the ad service, which is not rebuilt here.
package com.google.android.gms.internal.ads;

public class Y1 {
}
