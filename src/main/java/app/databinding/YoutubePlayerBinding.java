package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of YoutubePlayerBindingImpl: the views of the youtube_player layout that the app reads.
 */
public abstract class YoutubePlayerBinding extends ViewDataBinding {

    /**
     * Holds no views; the subclass passes only the root and localFieldCount.
     */
    protected YoutubePlayerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
