package o3;

/** The companion of app.core.r3_2. */
public final class d_2 {
}
