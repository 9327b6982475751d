/*
 * Turns the ReportEntry passed as the first execute argument into a request message, sends it with
 * TransportManager and parses the reply on a background thread. Progress strings reach the
 * listener's showMessages through publishProgress. Every path, including failures, yields a
 * ScopedValue that onPostExecute hands to onResponse.
 */
package wit.sire.mSeller.core.tasks;

import android.os.AsyncTask;

import app.device.io.TransportManager;
import sms.protocol.SmsProtocolComposer;
import sms.protocol.SmsProtocolParser;

import wit.sire.mSeller.common.model.CodeLabel;
import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.core.operations.ResultCallback;

public class MessageTask extends AsyncTask implements ProgressListener {

	protected ResultCallback listener;

	public MessageTask(ResultCallback listener) {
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

		final String msg = SmsProtocolComposer.getInstance().getRequestMessage((ReportEntry) messages[0]);
		if (msg != null) {
			TransportManager task=new TransportManager(this);
			progress=task.send(msg);
			final String labels = progress.getLabel();
			if (labels != null) {
				// The reply is split into lines on CRLF, so A\r\nB gives two entries, while a
				// reply using bare newlines stays one entry.
				result = SmsProtocolParser.getInstance().parseMessages(-1,labels.split("\r\n"));
			} else {
				result = SmsProtocolParser.getInstance().parseInternalError(-1, progress);
			}
		} else {
			// A null composed message is reported as an internal error with code 404 and no label.
			result = SmsProtocolParser.getInstance().parseInternalError(-1, new CodeLabel(404,null));
		}
		return result;
	}

	@Override
	public void onPostExecute(Object result) {
		ScopedValue value = (ScopedValue) result;
		this.listener.onResponse(value);
	}
}
