package g7;

/** A mutable int shared by several callbacks. */
public final class m_2 {
    public int a;
}
