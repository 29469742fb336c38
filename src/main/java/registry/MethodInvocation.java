/*
 * Pairs a channel call's method name and arguments, both untyped and fixed at construction.
 */
package registry;

/** A method call from the platform channel: its method name and arguments. */
public final class MethodInvocation {
    public final Object method;
    public final Object arguments;

    public MethodInvocation(Object method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
