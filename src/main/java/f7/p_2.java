package f7;

/** A function of two arguments. */
public interface p_2 {
    Object a(Object first, Object second);
}
