/*
 * Fixed configuration of a transport: the backend registry that its requests are looked up in.
 */
package config;

import scheduling.BackendRegistry;

/** A transport's configuration: the backends its requests go to. */
public final class Config {
    public final BackendRegistry registry;

    public Config(BackendRegistry registry) {
        this.registry = registry;
    }
}
