package app.core;

import java.util.function.Consumer;

/** Receives a backend request's failure. */
public interface BackendErrorCallback extends Consumer<Object>, java.io.Serializable {
}
