package app.iam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** The backend path of a user's subscriber attributes. */
public final class u_2 {
    public final String a;

    public u_2(String userId) {
        try {
            this.a = "/subscribers/" + URLEncoder.encode(userId, "UTF-8") + "/attributes";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
