/*
 * Shows a screen of product tiles for either refill products (operation extra 11 or absent) or
 * voucher products, grouped by the keys of the catalog's product map, and opens the product
 * chosen. onCreate orders the group keys by the display_order resource, sorts each group and lays
 * its tiles into centered three-column table rows inside one inflated template per group. Each
 * tile is tagged with its product id as a string and gets a ProductCatalogItemClickListener.
 * openProduct takes such an id and starts VariableRefillActivity for range-mode products or
 * ClientMsisdnActivity otherwise, passing operation and prodId extras.
 */
package wit.sire.mSeller.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ProductCatalog;
import wit.sire.mSeller.common.model.ProductRule;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.custom.ProductTile;

public class ProductCatalogActivity extends BaseActivity {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.catalog_view, menu);
		return true;
	}

    /**
     * Any options item, not only home, acts as back.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
        return true;
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog_view);
        Intent I = getIntent();
        
        setupActionBar();
        // The title is directcharge when the operation extra is 11 or missing, and vouchers for
        // any other value.
        setActionBarTitle(getString(Integer.valueOf(I.getIntExtra("operation", 11)) == 11 ? R.string.directcharge : R.string.vouchers));
		List<Long> productFilter = new LinkedList<Long>();
        
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        ProductCatalog scat = MSeller.getInstance().getCatalog();
                
        LinearLayout _root = (LinearLayout)findViewById(android.R.id.content).findViewById(R.id.catalogViewRoot);
        
        new StringBuilder("root height: ").append(_root.getLayoutParams().height).toString();
        
        Long []plist = MSeller.getInstance().getAllowedIds();
        
        for(Long l : plist){
        	productFilter.add(l);
        }
        
        Integer operation = getIntent().getIntExtra("operation", 11);

      ArrayList<String> _catalogOrderList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.display_order)));
      
      int __type = operation; 
      
      // A copy of the map's key set, so removing keys while ordering leaves the catalog map
      // untouched.
      Set<String> catalogSet = new HashSet<String>((__type == 11 ? 
              MSeller.getInstance().getCatalog().getRefillProducts() : 
              MSeller.getInstance().getCatalog().getVoucherProducts()).keySet());
      
      (__type == 11 ? 
              MSeller.getInstance().getCatalog().getRefillProducts() : 
              MSeller.getInstance().getCatalog().getVoucherProducts()).toString();
      
      ArrayList<String> aux0 = new ArrayList<String>();
      
       // Example: display_order [A, B, C] with catalog keys {C, X, A} gives [A, C]. Then X is
       // appended by the loop below, and B is skipped because the catalog lacks it. Leftover keys
       // follow HashSet iteration order.
       for(String s : _catalogOrderList){
           if(catalogSet.remove(s)) {
               aux0.add(s);
           }
       }
      
      // ADD THE REST OF THE PROFILES
      for(String s : catalogSet)
          aux0.add(s);
      
      _catalogOrderList = aux0;
      
      new StringBuilder("new catalog order: ").append(_catalogOrderList.toString()).toString();
      new StringBuilder("new Catalog Order: \n").append(_catalogOrderList.toString()).toString();
      for(String s : _catalogOrderList){
          LinkedList<ProductRule> _catList = (operation == 11 ? 
              scat.getRefillProducts() : 
              scat.getVoucherProducts()).get(s);
          
          View productgroup = vi.inflate(R.layout.catalogtemplate, _root, false);
          
          ((TextView)productgroup.findViewById(R.id.templateSubType)).setText(s);
          LinearLayout insertNode = (LinearLayout)productgroup.findViewById(R.id.templatecatalogsubtype);
          
          // Sorts the catalog's own list in place by ProductRule's natural order.
          Collections.sort(_catList);
          
          TableRow row = new TableRow(this);
          TableLayout table = (TableLayout)insertNode.findViewById(R.id.templateTable);
          
          row.setGravity(Gravity.CENTER_HORIZONTAL);
          
          for(int i = 0; i < _catList.size(); i++){
              ProductRule pr = _catList.get(i);
              String key = pr.getName();
              
              ProductTile t = new ProductTile(this, false);
              
              t.setTag(String.valueOf(pr.getId()));
              t.setProductName(pr.getName());
              t.setProductSubtype("");
              
              // The unit is lowercased with the English locale and stripped of everything except
              // a-z, 0-9, underscore and dot. For example, "Data MB" becomes "datamb", which is
              // looked up as drawable "datamb_selector"; getIdentifier returns 0 when no such
              // drawable exists.
              String srcType = pr.getUnit().toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9_\\.]", "");
              
              String resourceString = srcType + "_selector";

              String identifierMessage = resourceString + " " + getResources().getIdentifier(resourceString, "drawable", getPackageName());
              t.setBackgroundResourceId( getResources().getIdentifier(resourceString, "drawable", getPackageName()));

              t.setOnClickListener(new ProductCatalogItemClickListener(this));
              row.addView(t);
              // A row closes after every third tile (i = 2, 5, 8, ...) or on the last tile.
              // Example with four tiles: the row closes at i = 3, and j = 3 and j = 4 each add an
              // invisible tile, giving three columns. When i = 2, j % 3 is already 2, so no
              // padding is added.
              if((i % 3 == 2) || ((i + 1) == _catList.size())) {
                  // Pad the row with invisible tiles so it always has three columns
                  for(int j = i; (j % 3 < 2);j++){
                      RelativeLayout y = new ProductTile(this, false);
                      y.setVisibility(View.INVISIBLE);
                      row.addView(y);
                  }
                  table.addView(row);
                  row = new TableRow(this);
                  row.setGravity(Gravity.CENTER_HORIZONTAL);
              }
          }   
          _root.addView(productgroup);
          
      }
	}
	
	/**
	 * Expects prodId to parse as a long and to name a product that findProduct can resolve, as the
	 * tile tags do.
	 */
	public void openProduct(String prodId){
	    ProductRule pr = MSeller.getInstance().getCatalog().findProduct(Long.valueOf(prodId));
	    
		Intent i;
		if(pr.isRangeMode()){
			i = new Intent(getApplicationContext(), VariableRefillActivity.class);
			
		} else {
			i = new Intent(getApplicationContext(), ClientMsisdnActivity.class);
			
		}

		// Operation 11 when the product code equals the catalog's refill product type, otherwise
		// 12.
		i.putExtra("operation", pr.getCode().equals(MSeller.getInstance().getCatalog().getRefillProductType()) ? 11 : 12);
		i.putExtra("prodId", prodId);
		
	    startActivity(i);
	}
}
