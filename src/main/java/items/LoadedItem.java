package items;

/** What an ItemLoader makes of its storage requests. */
public class LoadedItem {
}
