package app.ui;

/**
 * Holds the object that the swipe pager's click listeners act on.
 */
public final class DelegatingCallback {
    public final Object delegate;

    public DelegatingCallback(Object obj) {
        this.delegate = obj;
    }
}
