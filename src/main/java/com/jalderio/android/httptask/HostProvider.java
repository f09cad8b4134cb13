package com.jalderio.android.httptask;

/**
 * Gives the host that HTTP tasks talk to.
 */
public interface HostProvider {
    String getHost();
}
