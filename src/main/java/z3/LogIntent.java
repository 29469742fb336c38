/*
 * Each constant keeps its marks as a list built from its constructor arguments, for example two
 * marks for PURCHASE_ERROR and one for DEBUG.
 */
package z3;

import java.util.Arrays;
import java.util.List;

/** What a log message is about; getMarks() gives the marks printed before it. */
public enum LogIntent {
    DEBUG("ℹ️"),
    ERROR("‼️"),
    WARNING("⚠️"),
    INFO("ℹ️"),
    PURCHASE("💰"),
    PURCHASE_ERROR("💰", "‼️"),
    PURCHASE_SUCCESS("💰", "😻"),
    USER("👤"),
    CACHE("📦"),
    STORE_WARNING("🛒", "⚠️"),
    CONFIG_WARNING("⚙️", "⚠️"),
    STORE_ERROR("🛒", "‼️"),
    ATTRIBUTES_WARNING("📋", "⚠️"),
    ATTRIBUTES_ERROR("📋", "‼️");

    private final List<String> marks;

    LogIntent(String... marks) {
        // Arrays.asList gives a fixed-size list over the varargs array. getMarks returns it
        // directly, so add or remove throws UnsupportedOperationException.
        this.marks = Arrays.asList(marks);
    }

    public List<String> getMarks() {
        return marks;
    }
}
