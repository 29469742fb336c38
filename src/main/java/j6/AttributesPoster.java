/*
 * Holds the backend HTTP client that subscriber attribute posts go through.
 */
package j6;

import c0.HttpClient;

/** Posts subscriber attributes through the backend client. */
public final class AttributesPoster {
    public final HttpClient client;

    public AttributesPoster(HttpClient client) {
        this.client = client;
    }
}
