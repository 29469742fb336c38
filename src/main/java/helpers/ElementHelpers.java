/*
 * Applies an element's function to a context supplied by the caller, not to the element's own
 * context field.
 */
package helpers;

import models.Element;

/** Computes model elements' values. */
public final class ElementHelpers {
    private ElementHelpers() {
    }

    public static Object compute(Element element, Object context) {
        return element.value.invoke(context);
    }
}
