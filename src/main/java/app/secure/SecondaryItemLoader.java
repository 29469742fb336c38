/*
 * An abstract ItemLoader subtype with no members of its own, so loadItems is still unimplemented.
 */
package app.secure;

public abstract class SecondaryItemLoader extends ItemLoader {

}
