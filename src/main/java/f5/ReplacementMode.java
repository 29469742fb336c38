/*
 * Names the five ways one subscription can replace another.
 */
package f5;

/** How an old subscription is replaced by a new one. */
public enum ReplacementMode {
    WITHOUT_PRORATION,
    WITH_TIME_PRORATION,
    CHARGE_FULL_PRICE,
    CHARGE_PRORATED_PRICE,
    DEFERRED
}
