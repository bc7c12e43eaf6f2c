package callback;

/**
 * Called when the user's recipes start loading.
 */
public interface FavouriteCallback {
    void onStart();
}
