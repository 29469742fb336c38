/*
 * Unpacks a pair into typed parts: the first element as a details record, the second as text.
 */
package billing;

import util.ValuePair;

public final class ResponseHolder {
    public final DetailsRecord details;
    public final String text;

    public ResponseHolder(ValuePair response) {
        this.details = (DetailsRecord) response.first;
        this.text = (String) response.second;
    }
}
