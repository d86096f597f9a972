/*
 * Single-method callback that hands one string result back to the caller.
 */
package com.jalsavan.videostatusdownloader.util;

public interface StringCallback {
    public void onResult(String result);
}
