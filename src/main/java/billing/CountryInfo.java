/*
 * Parses a JSON string and keeps its countryCode field; a missing key yields optString's default
 * rather than an exception.
 */
package billing;

import org.json.JSONException;
import org.json.JSONObject;

public final class CountryInfo {

    public final String countryCode;

    public CountryInfo(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);

        this.countryCode = jsonObject.optString("countryCode");
    }
}
