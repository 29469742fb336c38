package o7;

public final class f_2 {
    private f_2() {
    }

    /** Whether the text is empty or only whitespace. */
    public static boolean R(String text) {
        return text.trim().isEmpty();
    }
}
