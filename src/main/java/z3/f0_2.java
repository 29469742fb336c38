package z3;

/** Case numbers of z3.d0's values for switches: 1, 5, 8, 9 debug; 2, 6, 12, 14 error; 3, 10, 11, 13 warn; 4, 7 info. */
public final class f0_2 {
    public static final int[] $SwitchMap$z3$d0 = new int[d0.values().length];

    static {
        for (d0 intent : d0.values()) {
            $SwitchMap$z3$d0[intent.ordinal()] = intent.ordinal() + 1;
        }
    }

    private f0_2() {
    }
}
