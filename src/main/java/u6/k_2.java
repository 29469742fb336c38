package u6;

public final class k_2 {
    private k_2() {
    }

    /** Joins the elements' strings with the separator; the other arguments are unused defaults (mask). */
    public static String g0(Iterable elements, CharSequence separator, CharSequence prefix, CharSequence postfix, CharSequence truncated, int mask) {
        StringBuilder builder = new StringBuilder();
        for (Object element : elements) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(element);
        }
        return builder.toString();
    }
}
