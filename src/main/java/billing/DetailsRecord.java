/*
 * An immutable product record that holds only a name; getName returns it as stored.
 */
package billing;

/** A product's details as the billing service describes it. */
public final class DetailsRecord {
    public final String name;

    public DetailsRecord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
