/*
 * Lists sellers from EntryCache under letter headers, with a search bar that filters the adapter.
 * loadSellers uses the cache when it is fresh and no child screen reported a change; otherwise it
 * hides the list and asks GetSellersListHandler for a new one. The result returns through
 * onItemSelected, which shows any errors and then the list. onActivityResult sets listChanged from
 * the result code and reloads, and SellersAdapter builds rows from the cache, marking headers with
 * id Long.MIN_VALUE.
 */
package wit.sire.mSeller.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.common.model.ResultCodes;
import wit.sire.mSeller.core.EntryCache;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.operations.GetSellersListHandler;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.ui.custom.MessageDialog;

public class SellersListActivity extends BaseActivity  {
	private ListView sellersListView;
	SellersAdapter adapter;
	private EditText searchBar;
	/**
	 * Set when a started activity returns RESULT_OK, forcing a server reload even while the cache
	 * is fresh.
	 */
	private boolean listChanged = false;
	
	private GetSellersListHandler sellersHandler;
	
	void loadSellers(){
		
		// Nothing loads unless the check for RESULT_CODE_3003 passes.
		if(checkPermissionWithMessage(ResultCodes.RESULT_CODE_3003.intValue())){

			EntryCache entries = EntryCache.getInstance();

			new StringBuilder("isCacheValid? ").append(entries.isFresh()).toString();

			if(entries.isFresh() && !this.listChanged){
				showSellers();	
			} else {
				// The list stays hidden until showSellers runs after the handler reports back.
				this.sellersListView.setVisibility(View.INVISIBLE);
				attachFeedbackDefault();
				this.sellersHandler = new GetSellersListHandler();
				this.sellersHandler.requestSellersList(this, this);
			}
		}
	}
	
	private void showSellers(){
		// Each call builds a new adapter from the current cache contents.
		adapter = new SellersAdapter(this);
		sellersListView.setAdapter(adapter);
		sellersListView.setOnItemClickListener(new SellersListItemClickListener2(this));
		attachFeedback();
		this.sellersListView.setVisibility(View.VISIBLE);
		this.sellersListView.requestFocus();
		this.searchBar.clearFocus();
		// The search bar first becomes visible here, after a list has been shown.
		this.searchBar.setVisibility(View.VISIBLE);
		findViewById(R.id.listOfSellersView).invalidate();
	}
		
	/*
	 * (non-Javadoc)
	 * @see wit.sire.mSeller.ui.BaseActivity#onItemSelected(wit.sire.mSeller.common.model.TransactionContext)
	 */
	@Override
	public void onItemSelected(TransactionContext ctx) {
		
		// 24 is removed before any check, so it neither triggers an error dialog nor counts as a
		// leftover id.
		ctx.getAllowedIds().remove(Integer.valueOf(24));
		
		// 66 or 1015 are left to BaseActivity's handling, and the list is not shown.
		if(ctx.getAllowedIds().contains(66) || 
		   ctx.getAllowedIds().contains(1015)){
			super.onItemSelected(ctx);
			return;
		} 
		
		if(ctx.isEnabled()){

			new StringBuilder("->> ").append(ctx.getAllowedIds().isEmpty()).toString();
			
			// On success, leftover ids are shown in a dialog while the list still appears behind
			// it.
			if(!ctx.getAllowedIds().isEmpty()){
				dialog = new MessageDialog(this, this);				
				dialog.showErrorMessage(ctx.getLabel(), ctx.getAllowedIds());
				dialog.setCloseListener(new SellersListDismissListener2(this));
				dialog.show();
			}
			this.listChanged = false; //we've already refreshed handling possible ignored errors
			showSellers();
			
		} else {

			// Failures with codes that containsIgnoredCode accepts skip the error dialog here.
			if(containsIgnoredCode(ctx)){
				showUpdateOrMessage(ctx);
				return;
			}
			
			dialog = new MessageDialog(this, this);
			dialog.showErrorMessage(ctx.getLabel(), ctx.getAllowedIds());
			dialog.setCloseListener(new SellersListRefreshDismissListener(this));

			dialog.show();
			
		}

	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK clears listChanged, so a fresh cache is used again.
		listChanged = resultCode == Activity.RESULT_OK ? true : false;
		loadSellers();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupActionBar();
				
		setContentView(R.layout.activity_listofsellers);
    
		sellersListView = (ListView) findViewById(R.id.listOfSellers); 
        searchBar = (EditText) findViewById(R.id.sellersSearchBar);
        searchBar.clearFocus();
        // hidden on first batch visible on subsequent
        searchBar.setVisibility(View.INVISIBLE);
        // The name filter is added after the existing input filters, which stay in place.
        InputFilter[] inputFilter = Arrays.copyOf(searchBar.getFilters(), searchBar.getFilters().length + 1);
        inputFilter[searchBar.getFilters().length] = MSeller.getInstance().getNameFilter();
        searchBar.setFilters(inputFilter);
        searchBar.addTextChangedListener(new SellersSearchWatcher(this));
        this.loadSellers();
       
	}
	
	@Override
	public void onDestroy(){
		if(sellersHandler != null){
			sellersHandler.setEnabled(false);
		}
		if(dialog != null){
			dialog.dismiss();
		}
		super.onDestroy();
	}
	    
    @Override
    protected void onResume(){
    	super.onResume();
    }
        
    class SellersAdapter extends BaseAdapter implements Filterable {
	    
		private List<ProductDetails> items;
	    private Context context;
	    private TextView nameView;
	    EntryCache sellerCache = EntryCache.getInstance();
	    
	    public SellersAdapter(Context context){
	        this.context = context;
	        this.items = new ArrayList<ProductDetails>();
	        buildSections((ArrayList) sellerCache.getEntries());
	    }
 
	
	    /**
	     * A header is added whenever an entry's lowercased first letter differs from the previous
	     * named entry's. Example: ana, alice, bob gives A, ana, alice, B, bob; an unsorted list
	     * repeats headers. Only the first nameless entry gets the single unknown-seller header,
	     * and later nameless entries follow wherever they fall.
	     */
	    final void buildSections(ArrayList<ProductDetails> entries){
	        items = new ArrayList<ProductDetails>();
	        
	        char c = '\0';
	        Boolean unknown = false;
	        
	        for(ProductDetails pe: entries){
	        	if(pe.getName() == null || pe.getName().isEmpty()){
	        		if(!unknown){
		        		items.add(new ProductDetails(Long.MIN_VALUE, MSeller.getInstance().getString(R.string.unknown_seller_name).toUpperCase(Locale.US), "", Double.MIN_VALUE, Double.valueOf(0), 0, false)); 
		        		unknown=true;
	        		}
	        	} else {
		        	char first = pe.getName().toLowerCase(Locale.getDefault()).charAt(0);
		        	String ss = "first: " + first + " c " + c;
		        	if(first != c){
		        		c = first;
		        		items.add(new ProductDetails(Long.MIN_VALUE, String.valueOf(c).toUpperCase(Locale.US), "", Double.MIN_VALUE, Double.valueOf(0), 0, false)); 
		        	}
	        	}
	        	items.add(pe);
	        }
	        notifyDataSetChanged();
	    }
		    
	    
	    @Override
	    public int getCount() {
	        return items.size();
	    }
	
	
	    @Override
	    public Object getItem(int position) {
	        return items.get(position);
	    }
	
	
	    @Override
	    public long getItemId(int position) {
	    	return items.get(position).getId();
	    }
	
	
	    @Override
	    public int getViewTypeCount() {
	        return 2;
	    }
	
	
	    @Override
	    public int getItemViewType(int position) {
	    	// Headers use view type 1 and sellers type 0, matching the two types getViewTypeCount
	    	// reports.
	    	int itemType = isEnabled(position) ? 0 : 1;
	        return itemType;
	    }
	
	
	    @Override
	    public boolean isEnabled(int position) {
	        // Rows with id Long.MIN_VALUE are headers, which makes them not clickable.
	        return items.get(position).getId() > Long.MIN_VALUE;
	    }
    

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        LayoutInflater vi = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        String ss = new StringBuilder("position: ").append(position).append("isSeparator ").append(this.isEnabled(position)).toString();
	        
	        
	        // convertView is not reused; every call inflates a fresh header or item row.
	        if (!this.isEnabled(position)) {
	            v = vi.inflate(R.layout.template_seller_header, parent, false);
	            nameView = (TextView) v.findViewById(R.id.headerLetter);
	        } else {
	            v = vi.inflate(R.layout.template_seller_item, parent, false);
	            nameView = (TextView) v.findViewById(R.id.mSellerName);
	            ImageView imgView = (ImageView) v.findViewById(R.id.mSellerStatus);
	            // A seller whose isEnabled is true gets avatar_bloqueado; otherwise the plain
	            // avatar.
	            imgView.setImageResource(items.get(position).isEnabled() ? R.drawable.avatar_bloqueado : R.drawable.avatar);
	        }
	        
	        ProductDetails e = items.get(position);
	        // A missing or empty name falls back to the entry id as text.
	        this.nameView.setText(e.getName() != null && !e.getName().isEmpty() ? e.getName() : new StringBuilder("").append(e.getId()).toString());
	
	        return v;
	
	    }

	    @Override
		public Filter getFilter() {
			// Each call returns a new filter bound to this adapter.
			return new SellersListFilter(this);
		}

	   
 }
    
}
