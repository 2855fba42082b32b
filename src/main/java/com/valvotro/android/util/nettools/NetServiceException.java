/*
 * Checked exception with no message or cause.
 */
package com.valvotro.android.util.nettools;

@SuppressWarnings("serial")
class NetServiceException extends Exception {
    public NetServiceException() {
        super();
    }
}
