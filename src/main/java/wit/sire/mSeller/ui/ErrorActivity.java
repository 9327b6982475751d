/*
 * Screen that shows only a server-failure MessageDialog over an invisible layout; its OK button is
 * handed to ErrorRestartListener.
 */
package wit.sire.mSeller.ui;

import android.os.Bundle;

import wit.sire.mSeller.R;
import wit.sire.mSeller.ui.custom.MessageDialog;

public class ErrorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invisible);
        dialog = new MessageDialog(this, this);
        dialog.setMessage(getString(R.string.server_fail));
        dialog.setOkListener(new ErrorRestartListener(this));
        dialog.show();

    }

    @Override
    public void onDestroy() {
        // Dismissing first keeps the dialog from outliving the activity's window.
        if(dialog != null) dialog.dismiss();
        super.onDestroy();
    }
}
