/*
 * Shows progress while an update downloads. onCreateView inflates the layout and reads the URL
 * from the arguments. onActivityCreated runs after it and hands that URL to a new
 * DownloadUpdateHandler, with this fragment as the callback target. Progress comes back as strings
 * through onValuesSelected and moves the bar, and any activity result deletes mSeller2.apk from
 * internal storage.
 */
package wit.sire.mSeller.ui.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.File;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.operations.DownloadUpdateHandler;
import wit.sire.mSeller.ui.fragments.BaseFragment;

/**
 * Fragment used for downloading updates from server.
 *
 */
public class OtaUpdateFragment extends BaseFragment {
    private DownloadUpdateHandler downloadHandler;

    private ProgressBar progressBar;
    private String downloadUrl;

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        downloadHandler = new DownloadUpdateHandler();
        // Relies on downloadUrl having been set by onCreateView; when the argument was missing, an
        // empty string is passed on.
        downloadHandler.requestDownloadUpdate(this, getActivity(), downloadUrl, 0, "0");
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String logMsg = "Result code: " + resultCode + " requestCode " + requestCode;
        // delete previously downloaded files
        new File(getActivity().getApplicationContext().getFilesDir(), "mSeller2.apk").delete();
     }

    /**
     * Update download progress indicator.
     */
    @Override
    public void onValuesSelected(String... params) {
        int progressValue = 0;
        try {
            progressValue = Integer.parseInt(params[0]);
        } catch (Exception e) {
            String logMsg = "could not parse params[0] = " + params[0];
        }
        // A value that fails to parse, such as "12%", leaves progressValue at 0, so the bar drops
        // back to empty.
        progressBar.setProgress(progressValue);
    }

    @Override
    public void onItemSelected(TransactionContext item) {
        // ignore this event, not applicable here
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        progressBar = view.findViewById(R.id.dlProgressBar);
        Bundle bundle = getArguments();
        // A missing "downloadUrl" key becomes an empty string rather than null.
        downloadUrl = bundle.get("downloadUrl") != null ? (String) bundle.get("downloadUrl") : "";
        return view;
    }
}
