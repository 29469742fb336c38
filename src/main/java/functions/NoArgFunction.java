package functions;

import kotlin.jvm.functions.Function0;

/** A function of no arguments, usable wherever Kotlin takes {@code () -> Any?}. */
public interface NoArgFunction extends Function0<Object> {
}
