package j6;

import c0.HttpClient;

/** Posts subscriber attributes through the backend client b. */
public final class AttributesPoster {
    public final HttpClient b;

    public AttributesPoster(HttpClient client) {
        this.b = client;
    }
}
