/*
 * Pairs a LongSparseArray of events by id with a min-heap of ids, so the smallest pending id is
 * polled first.
 */
package app.common;

import android.util.LongSparseArray;
import android.view.MotionEvent;

import java.util.PriorityQueue;

/** Motion events kept by id until a platform view asks for them; their ids wait in ascending order. */
public final class MotionEventCache {
    public final LongSparseArray<MotionEvent> events = new LongSparseArray<>();
    public final PriorityQueue<Long> pendingIds = new PriorityQueue<>();
}
