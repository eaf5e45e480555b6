/* Stand-in for the org.simple.eventbus library: the thread a subscriber method runs on. */
package org.simple.eventbus;

public enum ThreadMode {
    /** The subscriber runs on the main (UI) thread. */
    MAIN
}
