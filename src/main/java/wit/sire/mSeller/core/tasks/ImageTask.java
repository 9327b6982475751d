/*
 * Prints a bitmap or raw bytes over Bluetooth on a background thread. The printer reports progress
 * strings through reportProgress, which publishProgress carries to the listener's showMessages on
 * the UI thread. The printer's result code is wrapped in a ScopedValue and handed to onResponse.
 */
package wit.sire.mSeller.core.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.Arrays;
import java.util.LinkedHashSet;

import app.device.io.BluetoothPrinter;

import wit.sire.mSeller.common.model.CodeLabel;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.operations.ResultCallback;

public class ImageTask extends AsyncTask  implements ProgressListener {

	protected ResultCallback listener;
	private Bitmap bitmap;
	private boolean useData;
	private byte[] data;
	

	public ImageTask(final ResultCallback listener, final Bitmap bitmap) {
		this.listener = listener;
		this.bitmap = bitmap;
		// With useData false, doInBackground prints the bitmap rather than data.
		this.useData = false;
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
	protected Object doInBackground(Object[] e) {
		// The first execute argument must be a String or null; null or empty uses the printer
		// constructor that takes no name.
		final String btName=(String)e[0];
		final BluetoothPrinter task;
		if(btName!=null && !btName.isEmpty()){
			task=new BluetoothPrinter(this,btName);
		}else{
			task=new BluetoothPrinter(this);
		}
		final CodeLabel progress;
		if(useData){
			progress=task.printRaw(new byte[][]{data});
		}else{
			progress=task.printBitmap(bitmap);
		}
		// Only the printer's code is kept, as the single element of the set; its label is dropped.
		return new ScopedValue<>(-1, 0,
				new LinkedHashSet<Integer>(Arrays.asList(progress.getCode())), "", 0l,
				new BaseResponse(-1, 0l, 0l, 1,1));
	}

	@Override
	public void onPostExecute(Object result) {
		ScopedValue value = (ScopedValue) result;
		this.listener.onResponse(value);
	}
}
