package wit.sire.mSeller.ui;

import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * Listener for favorite click item event.
 */
class FavoriteClickListener implements View.OnClickListener {

    final SetFavoritesActivity activity;

    /**
     * The clicked view's tag must be a decimal string, or parseLong throws.
     */
    FavoriteClickListener(SetFavoritesActivity setFavoritesActivity) {
        this.activity = setFavoritesActivity;
    }

    @Override
    public void onClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        activity.toggleFavorite(view, Long.parseLong((String) view.getTag()));
    }

}
