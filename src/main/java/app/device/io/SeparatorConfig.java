package app.device.io;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.ProgressListener;

public class SeparatorConfig
{
	static class Holder
	{
		static final SeparatorConfig instance = new SeparatorConfig(null);
	}

	private final String property;
	// The request waiting for its SMS reply, and the reply lines in so far.
	private ProgressListener listener;
	private Thread waiting;
	private String op;
	private String sequence;
	private final List<String> lines = new ArrayList<String>();

	SeparatorConfig(ProgressListener operationResultListener) 
	{
		property = GenericMSellerApp.getInstance().getPropertiesStore().getProperties().getProperty("param_separator", ";");
	}

	public synchronized void onThreadFailure(ProgressListener operationProgressListener, Thread errorHandler, String threadName, String operationMessage) 
	{
		listener = operationProgressListener;
		waiting = errorHandler;
		op = threadName;
		sequence = operationMessage;
		lines.clear();
	}

	/**
	 * One SMS text from the server. A line answering the waiting request (same op and sequence)
	 * is kept; once all its lines (TOTAL) are in, they go to the transport joined by "\r\n" and
	 * the waiting thread is woken.
	 */
	synchronized void onMessage(String text)
	{
		String[] fields = text.split(property, 7);
		if (listener == null || fields.length < 6 || !fields[0].equals(op) || !fields[1].equals(sequence))
		{
			return;
		}
		lines.add(text);
		if (!String.valueOf(lines.size()).equals(fields[4]))
		{
			return;
		}
		listener.reportProgress(TextUtils.join("\r\n", lines));
		synchronized (waiting)
		{
			waiting.notify();
		}
	}
}
