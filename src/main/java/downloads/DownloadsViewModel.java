package downloads;

import androidx.lifecycle.ViewModel;

/**
 * The ViewModel of the downloads page; it holds no state.
 */
public class DownloadsViewModel extends ViewModel {
}
