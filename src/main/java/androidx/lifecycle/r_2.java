package androidx.lifecycle;

/** Observer that a lifecycle hands each of its events to. */
public interface r_2 {
    void d(t_2 source, m_2 event);
}
