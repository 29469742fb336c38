/*
 * Holds the storage settings that name one user's stored values. Settings keeps a single prefix
 * string, and keyPrefix returns it exactly as given, with no separator added.
 */
package keys;

/** Names the stored values of one app user; every key starts with the settings' prefix. */
public final class StorageKeys {
    public final Settings settings;

    public StorageKeys(Settings settings) {
        this.settings = settings;
    }

    /** The storage settings that give the key prefix. */
    public static final class Settings {
        private final String prefix;

        public Settings(String prefix) {
            this.prefix = prefix;
        }

        public String keyPrefix() {
            return prefix;
        }
    }
}
