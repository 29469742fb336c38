/*
 * Identifies which of the two stores reported an error.
 */
package logs;

/** The store whose service reported an error; StoreErrorMapping picks the log level for each. */
public enum StoreErrorType {
    GOOGLE_ERROR,
    AMAZON_ERROR
}
