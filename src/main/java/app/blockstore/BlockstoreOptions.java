package app.blockstore;

/** Options the blockstore client is built with. */
public interface BlockstoreOptions {
}
