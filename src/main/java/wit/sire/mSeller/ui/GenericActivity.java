/*
 * Abstract base joining ActionBarActivity with the Marker callback interface.
 */
package wit.sire.mSeller.ui;

import android.support.v7.app.ActionBarActivity;

import wit.sire.mSeller.ui.callback.Marker;

public abstract class GenericActivity
        extends ActionBarActivity implements Marker {
}
