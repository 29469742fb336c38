package cache;

/** An event cache a TransportManager is built with. */
public class Cache {
}
