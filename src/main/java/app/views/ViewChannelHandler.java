package app.views;

import app.callbacks.ResizeCallback;
import app.purchases2.ResizeRequest;
import app.purchases2.TouchRequest;
import billing.ViewCreationRequest;

/** Handles the platform views channel: create, offset, direction, focus, dispose, resize and touch. */
public interface ViewChannelHandler {
    void c(ViewCreationRequest request);

    void d(boolean isDisabled);

    void e(int viewId, double primaryOffset, double secondaryOffset);

    void f(int viewId, int textDirection);

    void o(int viewId);

    long q(ViewCreationRequest request);

    void t(int viewId);

    void u(ResizeRequest request, ResizeCallback callback);

    void x(TouchRequest request);

    void y(ViewCreationRequest request);
}
