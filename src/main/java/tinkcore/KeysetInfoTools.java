/*
 * Builds text from the primary id, then one key_info block per key in list order. Enums print by
 * name, and a key without key data shows the default type url.
 */
package tinkcore;

import tinkproto.KeysetKey;
import tinkproto.KeysetMessage;

/** Describes a keyset without its key material: primary id, then type url, status, id and prefix of each key. */
public final class KeysetInfoTools {
    private KeysetInfoTools() {
    }

    public static String describe(KeysetMessage keyset) {
        StringBuilder text = new StringBuilder("primary_key_id: ").append(keyset.primaryKeyId()).append('\n');
        for (KeysetKey key : keyset.keyList()) {
            // For example, primary 7 gives the first line primary_key_id: 7, then each key gives a
            // block with lines such as status: ENABLED and key_id: 7, closed by a brace line.
            text.append("key_info {\n  type_url: \"").append(key.keyData().typeUrl())
                .append("\"\n  status: ").append(key.status())
                .append("\n  key_id: ").append(key.keyId())
                .append("\n  output_prefix_type: ").append(key.outputPrefixType())
                .append("\n}\n");
        }
        return text.toString();
    }
}
