package callback;

/**
 * Scrolling of a list to its first or last item.
 */
public interface AdapterListener {
    /**
     * Receives the adapter position of the item that was reached.
     */
    void onScrollToStart(int position);

    void onScrollToEnd(int position);
}
