package app.device.io;

import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.ProgressListener;

public class SeparatorConfig
{
	static class Holder
	{
		static final SeparatorConfig instance = new SeparatorConfig(null);
	}


	SeparatorConfig(ProgressListener operationResultListener) 
	{
		String property = GenericMSellerApp.getInstance().getPropertiesStore().getProperties().getProperty("param_separator", ";");
	}

	public void onThreadFailure(ProgressListener operationProgressListener, Thread errorHandler, String threadName, String operationMessage) 
	{
	}
}
