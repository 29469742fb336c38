/*
 * Mutable holder for a flag, a name and a count, without synchronization.
 */
package billing;

public final class StateHolder {
    public boolean enabled;
    public String name;
    public int count;
}
