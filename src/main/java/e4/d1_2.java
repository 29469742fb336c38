package e4;

import org.json.JSONObject;

/** Receives a backend page. */
public interface d1_2 {
    void a(JSONObject page);
}
