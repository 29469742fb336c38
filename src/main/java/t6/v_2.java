package t6;

/** The single "no value" result. */
public final class v_2 {
    public static final v_2 a = new v_2();

    private v_2() {
    }
}
