package app.core;

import java.util.List;

/** Receives the purchases that a sync found. */
public interface m2_2 extends java.io.Serializable {
    void a(List purchases);
}
