package purchases;

/** Why a purchases request failed, as handed to its listener. */
public final class PurchaseFailure {
}
