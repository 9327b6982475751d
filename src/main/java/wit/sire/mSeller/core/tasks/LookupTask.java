/*
 * Fetches a description for the product code passed as the first execute argument, using
 * FileDownloader on a background thread. Progress strings go through publishProgress to the
 * listener's showMessages. A non-null label becomes a success ScopedValue carrying that text;
 * otherwise the protocol parser builds the error value, which onPostExecute hands to onResponse.
 */
package wit.sire.mSeller.core.tasks;

import android.os.AsyncTask;

import java.util.Arrays;
import java.util.LinkedHashSet;

import app.device.io.FileDownloader;
import sms.protocol.SmsProtocolParser;

import wit.sire.mSeller.common.model.CodeLabel;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.operations.ResultCallback;

public class LookupTask extends AsyncTask implements ProgressListener {

	protected ResultCallback listener;

	public LookupTask(ResultCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void reportProgress(String ...progress){
		this.publishProgress(progress);
	}

	@Override
	protected void onProgressUpdate(Object[] trackings) {
		this.listener.showMessages((String[])trackings);
	}

	@Override
	protected Object doInBackground(Object[] messages) {
		ScopedValue result;
		CodeLabel progress;

		final String productCode = (String) messages[0];
		
		FileDownloader task=new FileDownloader(this);
		progress=task.send(productCode);

		final String description = progress.getLabel();
		// The label alone decides success here; the download's code is used only on the error
		// path.
		if (description != null) {
			result = new ScopedValue<>(0, 0, 
					new LinkedHashSet<Integer>(Arrays.asList(0)), description, 0l,
					new BaseResponse(0, 0l, 0l, 1,1));
		} else {
			// Passes 0 here, where MessageTask passes -1.
			result = SmsProtocolParser.getInstance().parseInternalError(0, progress);
		}
		return result;
	}

	@Override
	public void onPostExecute(Object result) {
		ScopedValue value = (ScopedValue) result;
		this.listener.onResponse(value);
	}
}
