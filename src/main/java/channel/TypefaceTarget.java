/*
 * Holds a typeface receiver as a plain Object, so code that uses it must cast it.
 */
package channel;

/** Where a loaded typeface goes: its receiver (a billing.TypefaceReceiver). */
public class TypefaceTarget {
    public final Object receiver;

    public TypefaceTarget(Object receiver) {
        this.receiver = receiver;
    }
}
