package app.purchases2;

/** The system bar style the framework last asked for; the platform plugin keeps and reapplies it. */
public final class SystemUiStyle {
}
