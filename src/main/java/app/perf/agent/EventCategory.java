/*
 * Holds the only category, NETWORK_CALL, whose name Reporter writes as the first word of its line.
 */
package app.perf.agent;

/**
 * Kinds of timed events.
 */
public enum EventCategory {
    NETWORK_CALL
}
