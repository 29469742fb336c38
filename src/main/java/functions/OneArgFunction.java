package functions;

import kotlin.jvm.functions.Function1;

/** A function of one argument, usable wherever Kotlin takes {@code (Any?) -> Any?}. */
public interface OneArgFunction extends Function1<Object, Object> {
}
