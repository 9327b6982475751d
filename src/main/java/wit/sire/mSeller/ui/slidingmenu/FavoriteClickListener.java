/*
 * Starts a sale for a favourite tile: the product id is read from the tile's tag and looked up in
 * the catalog, which decides the screen and operation code.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Intent;
import android.view.HapticFeedbackConstants;
import android.view.View;

import wit.sire.mSeller.common.model.ProductCatalog;
import wit.sire.mSeller.common.model.ProductRule;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.ClientMsisdnActivity;
import wit.sire.mSeller.ui.VariableRefillActivity;

class FavoriteClickListener implements View.OnClickListener{
	final VendingFragment host;
	FavoriteClickListener (VendingFragment obj) {
		host = obj;
	}
	@Override
	public void onClick(View v) {
		if (host.isBusy())
			return;
		host.startBusyWindow();
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		
		// The tag is the id string set by VendingFragment, and Long.valueOf throws
		// NumberFormatException if it is not numeric.
		Long prodId = Long.valueOf((String)v.getTag());
		ProductCatalog catalog = MSeller.getInstance().getCatalog();
		ProductRule pr = catalog.findProduct(prodId);
		Intent intent;
		
		// Range-mode products open the variable refill screen. All others open the client number
		// screen.
		if (pr.isRangeMode())
			intent = new Intent(host.getActivity(), VariableRefillActivity.class);
		else
			intent = new Intent(host.getActivity(), ClientMsisdnActivity.class);
		int operation = 12;
		// The operation is 11 when the product's code equals the catalog's refill product type,
		// and 12 otherwise.
		if (pr.getCode().equals(catalog.getRefillProductType())) {		
			operation = 11;
		}
		intent.putExtra("operation", operation);
		// The product id is passed on as the original tag string, not the parsed Long.
		intent.putExtra("prodId", (String)v.getTag());
		String prodId1 = (String)v.getTag();
		host.startActivity(intent);
	}
}
