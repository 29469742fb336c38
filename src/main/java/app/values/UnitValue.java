package app.values;

import kotlin.Unit;

/** The result of a call that completes with no value. */
public final class UnitValue {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitValue() {
    }
}
