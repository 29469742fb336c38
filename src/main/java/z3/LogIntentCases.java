/*
 * Builds a table indexed by a constant's ordinal.
 */
package z3;

/** Case numbers of z3.LogIntent's values for switches: 1, 5, 8, 9 debug; 2, 6, 12, 14 error; 3, 10, 11, 13 warn; 4, 7 info. */
public final class LogIntentCases {
    public static final int[] $SwitchMap$z3$LogIntent = new int[LogIntent.values().length];

    static {
        for (LogIntent intent : LogIntent.values()) {
            // Stores ordinal plus one so no constant maps to 0: DEBUG, ordinal 0, gets case 1, and
            // ATTRIBUTES_ERROR, ordinal 13, gets case 14.
            $SwitchMap$z3$LogIntent[intent.ordinal()] = intent.ordinal() + 1;
        }
    }

    private LogIntentCases() {
    }
}
