/*
 * A two-way callback for one storage migration step: a result on success, or the exception
 * otherwise.
 */
package keyset;

/** Told how a storage migration step ended: its result, or the error that stopped it. */
public interface MigrationStep {
    void onMigrationResult(Object result);

    void onMigrationError(Exception e);
}
