/*
 * Activity that runs the base setup in onCreate and then finishes itself at once.
 */
package wit.sire.mSeller.ui;

import android.os.Bundle;

public class MSellerNowActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
