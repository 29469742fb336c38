/*
 * An abstract ItemLoader subtype that adds no members, so loadItems stays abstract here.
 */
package app.secure;

public abstract class PrimaryItemLoader extends ItemLoader {

}
