/*
 * Holds one process-wide list, which callers read and change through the returned reference
 * itself.
 */
package app.perf.agent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * URL parts that are never timed. Nothing in the app names one, so the list starts empty.
 */
public final class ExclusionRules {

    /**
     * The list is copy-on-write, so a part can be added while another thread iterates it without a
     * ConcurrentModificationException.
     */
    private static final List<String> excludedUrls = new CopyOnWriteArrayList<>();

    /** The live list: a part added to it is excluded from the next call on. */
    public static List<String> getExcludedUrls() {
        return excludedUrls;
    }
}
