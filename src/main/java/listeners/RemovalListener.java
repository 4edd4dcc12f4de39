/*
 * Public slot for the ReferenceApi; other code assigns it before use.
 */
package listeners;

import webview.ReferenceApi;

/** Tells the other side, through its api, that an object was removed. */
public class RemovalListener {
    public ReferenceApi api;
}
