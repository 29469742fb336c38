package g7;

/** Base of the small function objects: arity is the number of arguments the function takes. */
public abstract class h_2 {
    public final int arity;

    public h_2(int arity) {
        this.arity = arity;
    }
}
