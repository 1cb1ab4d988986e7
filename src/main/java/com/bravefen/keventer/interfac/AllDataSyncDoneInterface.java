/*
 * Callback with no arguments, signalled when a data sync completes.
 */
package com.bravefen.keventer.interfac;

public interface AllDataSyncDoneInterface {
    void syncdone();
}
