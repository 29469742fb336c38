/*
 * Lists the callbacks the platform views channel dispatches to, one per message, keyed by view id
 * for per-view operations. create returns a long to the caller, while resize answers later through
 * its callback rather than by a return value.
 */
package app.views;

import app.callbacks.ResizeCallback;
import app.purchases2.ResizeRequest;
import app.purchases2.TouchRequest;
import billing.ViewCreationRequest;

/** Handles the platform views channel: create, offset, direction, focus, dispose, resize and touch. */
public interface ViewChannelHandler {
    void createHybrid(ViewCreationRequest request);

    void setDisabled(boolean isDisabled);

    void setOffset(int viewId, double primaryOffset, double secondaryOffset);

    void setDirection(int viewId, int textDirection);

    void clearFocus(int viewId);

    long create(ViewCreationRequest request);

    void dispose(int viewId);

    void resize(ResizeRequest request, ResizeCallback callback);

    void onTouch(TouchRequest request);

    void createHcpp(ViewCreationRequest request);
}
