package app.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset text is stored and hashed in. */
public final class TextCharsets {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private TextCharsets() {
    }
}
