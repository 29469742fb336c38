/*
 * Holds a map of config values as given; normalizer() returns a new JsonNormalizer on each call.
 */
package config;

import java.util.Map;

/** A set of config values. */
public final class ConfigData {
    public final Map values;

    public ConfigData(Map values) {
        this.values = values;
    }

    public static JsonNormalizer normalizer() {
        return new JsonNormalizer();
    }
}
