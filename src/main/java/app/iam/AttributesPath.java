/*
 * Builds the attributes path with the user id form-encoded, so "a b/c" becomes "a+b%2Fc" and stays
 * one segment.
 */
package app.iam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** The backend path of a user's subscriber attributes. */
public final class AttributesPath {
    public final String path;

    public AttributesPath(String userId) {
        try {
            this.path = "/subscribers/" + URLEncoder.encode(userId, "UTF-8") + "/attributes";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
