package app.errors;

/** Raised where a value matches none of the cases the code knows. */
public final class Unexpected {
    private Unexpected() {
    }

    public static void raise() {
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
