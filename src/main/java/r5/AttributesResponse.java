/*
 * Handles the response to an attribute post by inspecting its JSON and running one of two stored
 * handlers.
 */
package r5;

import java.util.function.Consumer;

import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

/** Kind 0: a backend answer that lists attribute errors goes to the error handler, any other to the success one. */
public final class AttributesResponse implements Consumer<Object> {
    /**
     * Stored untyped. accept casts it to Function0, and onError to Consumer, only when it uses
     * them.
     */
    private final Object onSuccess;
    private final int kind;
    private final Object onError;

    public AttributesResponse(Object onSuccess, int kind, Object onError) {
        this.onSuccess = onSuccess;
        this.kind = kind;
        this.onError = onError;
    }

    @Override
    public void accept(Object response) {
        // optJSONArray gives null when the key is missing or does not hold an array, so {} and
        // {"attribute_errors": []} both count as success.
        JSONArray errors = ((JSONObject) response).optJSONArray("attribute_errors");
        if (errors != null && errors.length() > 0) {
            ((Consumer) onError).accept(errors);
        } else {
            ((Function0) onSuccess).invoke();
        }
    }
}
