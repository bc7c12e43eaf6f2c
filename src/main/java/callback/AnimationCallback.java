package callback;

/**
 * Start and end of a view animation.
 */
public interface AnimationCallback {
    void onAnimationStart();

    /**
     * Pairs with onAnimationStart; neither passes the animated view.
     */
    void onAnimationEnd();
}
