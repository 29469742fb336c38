package lambdas;

import kotlin.jvm.internal.Lambda;

/** Base of the library's function objects: a Kotlin lambda of the given arity. */
public abstract class LambdaBase extends Lambda<Object> {
    protected LambdaBase(int arity) {
        super(arity);
    }
}
