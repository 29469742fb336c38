package app.core;

import java.util.function.Consumer;

/** Receives a backend request's failure. */
public interface h3_2 extends Consumer<Object>, java.io.Serializable {
}
