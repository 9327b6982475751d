/*
 * Interface through which printers and transports send progress strings back to their task.
 */
package wit.sire.mSeller.core.tasks;

public interface ProgressListener {

	void reportProgress(String ...progress);
}
