/*
 * Builds the vending page from MSeller's allowed favourite ids: one product tile per id whose
 * product is found in the catalog, spread over two rows, then "add favourite" buttons up to slot
 * index 3. Each tile carries its product id as a tag, which FavoriteClickListener parses to start
 * a sale. The add buttons use AddFavoriteClickListener to open the favourites editor. When a
 * result reaches onActivityResult with RESULT_OK, the host callback is asked to select index 0.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ProductRule;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.ChoiceCallback;
import wit.sire.mSeller.ui.custom.ProductTile;
import wit.sire.mSeller.ui.fragments.BaseFragment;
import wit.sire.mSeller.utils.ViewUtils;

/**
 * The Class VendingFragment.
 */
public class VendingFragment extends BaseFragment {

	/** The host. */
	private ChoiceCallback host;

	/**
	 * Instantiates a new vending fragment.
	 */
	public VendingFragment() {

	}

	@Override
	public View onCreateView(final LayoutInflater pInflater,
			final ViewGroup pContainer, final Bundle pSavedInstanceState) {
		// The host is set only here, so onActivityResult relies on onCreateView having run. A host
		// activity that is not a ChoiceCallback throws ClassCastException.
		host = (ChoiceCallback) this.getActivity();
		View page = pInflater.inflate(R.layout.fragment_vending,
				pContainer, false);
		Context ctxt = page.getContext();
		@SuppressWarnings("unused")
		ProductTile pt = new ProductTile(getActivity(),false);

		LinearLayout vline1 = (LinearLayout) page.findViewById(R.id.favline1);
		LinearLayout vline2 = (LinearLayout) page.findViewById(R.id.favline2);
		// When the array is null, neither tiles nor add buttons are created, and both rows stay
		// empty.
		Long[] favarray = MSeller.getInstance().getAllowedIds();
		if (favarray != null) {
			for (int i = 0; i < favarray.length; i++) {
				ProductTile pnt = new ProductTile(getActivity(), true);
				
				ProductRule prod = MSeller.getInstance().getCatalog().findProduct(MSeller.getInstance().getAllowedIds()[i]);
				// An id with no catalog product adds no tile. The fill loop below still starts at
				// favarray.length, so that slot stays empty.
				if (prod != null) {
					String unit = prod.getUnit();
					String iconName = "sms_selector";
					// String.matches tests the whole unit as a regex, so only exactly "SMS", "VOZ"
					// or "DADOS" pick their icons. Any other unit falls back to the voice icon.
					if ( unit.matches("SMS"))
						iconName =  "sms_selector";
					else if (unit.matches("VOZ"))
						iconName =  "voz_selector";
					else if (unit.matches("DADOS"))
						iconName =  "dados_selector";
					else
						iconName =  "voz_selector";
					
					// Any exception while styling the tile is swallowed, and the tile still gets
					// its tag and listener below.
					try {
						pnt.setBackgroundResourceId(this.getActivity().getResources()
								.getIdentifier(iconName, "drawable",
										this.getActivity().getPackageName()));
						pnt.setProductName(prod.getName());
						pnt.setProductSubtype(prod.getUnit());				
						// The prefix is 'V' only when the product code is exactly "V". Every other
						// code gets 'C'.
						pnt.prependSubtypePrefix(prod.getCode().matches("V")?'V':'C');
						pnt.invalidate();
					} catch (Exception ex) {
					}
					pnt.setTag(String.valueOf(prod.getId()));
					pnt.setOnClickListener(new FavoriteClickListener(this));
					// Indexes 0 and 1 go to the first row and 2 onward to the second. With three
					// favourites, tiles 0 and 1 fill row one, tile 2 starts row two, and one add
					// button follows at index 3.
					if (i > 1)
						vline2.addView(pnt);
					else
						vline1.addView(pnt);
				}
			}
			// fill the remaining favourite slots with "add favourite" buttons
			for (int i = favarray.length; i < 4; i++) {
				Button b = new Button(ctxt);
				b.setBackgroundResource(R.drawable.favorites_selector);
				b.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// dpToPx converts the top and right padding from dp to pixels for the current
				// screen.
				b.setPadding(0, ViewUtils.dpToPx(25), ViewUtils.dpToPx(40), 0);
				b.setTextSize(14);
				b.setTextColor(getResources().getColor(R.color.textcolor_selector));
				b.setText(getResources().getString(R.string.add_favourite));
				b.setOnClickListener(new AddFavoriteClickListener(this));
				if (i > 1)
					vline2.addView(b);
				else
					vline1.addView(b);
			}
		}
				
		return page;
	}
	
	/**
	 * A RESULT_OK result selects index 0 through the host callback. Any other result code is only
	 * logged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ViewUtils.log(" >> result", resultCode);
		if (resultCode == Activity.RESULT_OK) {
			host.onIndexSelected(0);
		}

	}


}
