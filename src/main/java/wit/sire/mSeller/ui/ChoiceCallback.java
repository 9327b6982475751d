/*
 * Callback that receives a choice as a TransactionContext, an int index or string values.
 */
package wit.sire.mSeller.ui;

import wit.sire.mSeller.common.model.TransactionContext;

public interface ChoiceCallback {
	public void onItemSelected(TransactionContext ctx);
	public void onIndexSelected(int idx);
	public void onValuesSelected(String... vals);
}
