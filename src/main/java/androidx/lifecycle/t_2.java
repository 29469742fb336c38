package androidx.lifecycle;

/** Something that has a lifecycle, such as an activity handed in by the app. */
public interface t_2 {
    o_2 e();
}
