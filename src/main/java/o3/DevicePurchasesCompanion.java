package o3;

/** The companion of app.core.DevicePurchases. */
public final class DevicePurchasesCompanion {
}
