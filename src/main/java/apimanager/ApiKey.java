/*
 * Keys ApiManager's map; with no equals or hashCode of its own, only the same instance matches.
 */
package apimanager;

/** Names one API in the ApiManager's connections. */
public final class ApiKey {
    public final String apiName;

    public ApiKey(String apiName) {
        this.apiName = apiName;
    }
}
