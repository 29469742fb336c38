/*
 * A base type for loaders that turn a raw list of storage requests into a single LoadedItem.
 */
package app.secure;

import java.util.List;

import items.LoadedItem;

public abstract class ItemLoader {

    public abstract LoadedItem loadItems(List storageRequests);

}
