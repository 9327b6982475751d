/*
 * Holds a catalog id and two maps of ProductRule lists, one for refill products and one for
 * voucher products, each keyed by nationality in insertion order. loadProducts fills both maps
 * from a string of three fields (id, refill group, voucher group), and serialize writes the same
 * three fields back. Both methods build the same number format from the app locale. getAllProducts
 * and findProduct read the maps, so loadProducts or the setters must have run first.
 */
package wit.sire.mSeller.common.model;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import wit.sire.mSeller.core.GenericMSellerApp;

public class ProductCatalog implements Serializable {

	private static final long serialVersionUID = -7243658064248844497L;
	private Long catalogId;
	private LinkedHashMap<String, LinkedList<ProductRule>> refillProducts;
	private LinkedHashMap<String, LinkedList<ProductRule>> voucherProducts;
	private final String paramSeparator;
	private final String elementsSeparator;
	private final String subElementsSeparator;
	/**
	 * Type markers stamped on each parsed ProductRule and written at the head of each group by
	 * serialize.
	 */
	private final String voucherProductType;
	private final String refillProductType;
	private static String catalogName = "ProductCatalog";
	
	/**
	 * Separators and type markers come from the application's properties, each with a default when
	 * its key is absent.
	 */
	public ProductCatalog() {
		Properties props = GenericMSellerApp.getInstance().getPropertiesStore().getProperties();
		this.paramSeparator = props.getProperty("param_separator", ";");
		this.elementsSeparator = props.getProperty("elements_separator", "'");
		this.subElementsSeparator = props.getProperty("sub_elements_separator", "#");
		this.voucherProductType = props.getProperty("voucher_product_type", "V");
		this.refillProductType = props.getProperty("refill_product_type", "CD");

		try {
			Integer.parseInt(props.getProperty("min_charge_utt", "50"));
			Integer.parseInt(props.getProperty("max_charge_utt", "7500"));
			Integer.parseInt(props.getProperty("min_charge_akz", "360"));
			Integer.parseInt(props.getProperty("max_charge_akz", "54000"));
		} catch (NumberFormatException e) {
		}
	}
	
	/**
	 * Merges every list from both maps into one new list ordered by ProductIdComparator; the
	 * ProductRule objects themselves are shared with the maps.
	 */
	public List<ProductRule> getAllProducts(){
		
		ArrayList<ProductRule> result = new ArrayList<ProductRule>();
		
		for(LinkedList<ProductRule> products: refillProducts.values()){
			result.addAll(products);
		}
		
		for(LinkedList<ProductRule> products: voucherProducts.values()){
			result.addAll(products);
		}
		
		Collections.sort(result, new ProductIdComparator());
		
		return result;
	}
	
	/**
	 * Searches refill products first and vouchers only when nothing matched; id must be non-null.
	 * The break leaves only the inner loop, so if one id appears under several nationalities, the
	 * match from the last of them is kept.
	 */
	public ProductRule findProduct(Long id){ 
		
		ProductRule result = null;
		
		for(String key: refillProducts.keySet()){
			for(ProductRule product: refillProducts.get(key)){
				if(product.getId().longValue() == id.longValue()){
					result = product;
					break;
				}
			}
		}
		
		if(result == null){
			for(String key: voucherProducts.keySet()){
				for(ProductRule product: voucherProducts.get(key)){
					if(product.getId().longValue() == id.longValue()){
						result = product;
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Reads "catalogId;refillGroup;voucherGroup". Within each group the text before the first
	 * elements separator is skipped, because serialize puts the type marker there. Each later
	 * piece is a nationality followed by runs of name, id, max, min, range flag, visible flag and
	 * an optional description.
	 */
	public void loadProducts(String data) {
		DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(GenericMSellerApp.getLocale() != null 
				? GenericMSellerApp.getLocale() : Locale.getDefault());
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(0);
		format.setGroupingUsed(true);
		DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
		// Grouping is forced to '.', and at most two fraction digits are kept, whatever the
		// locale.
		symbols.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(symbols);
		
		String[] dataElements = data.split(this.paramSeparator);

		// With fewer than three fields, or a non-numeric id below, the method returns before
		// touching the maps, so their earlier contents stay.
		if (dataElements.length < 3) {
			return;
		} 
		
		try {
			this.catalogId = Long.parseLong(dataElements[0]);
		} catch (NumberFormatException e) {
			return;
		}
		
		this.refillProducts = new LinkedHashMap<String, LinkedList<ProductRule>>();
		this.voucherProducts = new LinkedHashMap<String, LinkedList<ProductRule>>();
		
		String[] rProducts = dataElements[1].split(this.elementsSeparator);
		String[] vProducts = dataElements[2].split(this.elementsSeparator);
		
		// Example: the piece "AO#Top#7#100#10#1#1" gives one rule named Top with id 7, max 100,
		// min 10, both flags true and an empty description. split drops a trailing empty
		// description field, which is why it comes out empty.
		for (int i = 1; i < rProducts.length; i++) {
			String[] product = rProducts[i].split(this.subElementsSeparator);
			String nationality = product[0];
			LinkedList<ProductRule> prodList = new LinkedList<ProductRule>();
			
			// j steps through the fields of one product; the loop goes on while at least two
			// fields remain, and each pass reads six or seven fields.
			for (int j = 1; j < product.length - 1;) {
				String pName = product[j++];
				Long id;
				Double maxVal;
				Double minVal;
				Boolean autoType;
				Boolean isVisible;
				String description = "";
				
				try {
					id = Long.parseLong(product[j++]);
				} catch (NumberFormatException numExcp) {
					// An unparsable id, max or min becomes null instead of stopping the load.
					id = null;
				}
				
				try {
					maxVal = format.parse(product[j++]).doubleValue();
				} catch (ParseException pe) {
					maxVal = null;
				}
				
				try {
					minVal = format.parse(product[j++]).doubleValue();
				} catch (ParseException pe) {
					minVal = null;
				}
				
				// Only the text "1" counts as true; any other value is false.
				autoType = product[j++].equalsIgnoreCase("1");
				isVisible = product[j++].equalsIgnoreCase("1");
				if (j < product.length)
					description = product[j++];
				
				prodList.add(new ProductRule(pName, id, maxVal, minVal, autoType, isVisible, description, this.refillProductType, nationality));
			}
			
			// A repeated nationality is merged: the new group's products come first, then the ones
			// stored earlier. For example, AO with A and then AO with B yields [B, A].
			if (this.refillProducts.containsKey(nationality)) {
				prodList.addAll(this.refillProducts.get(nationality));
			}
			
			this.refillProducts.put(nationality, prodList);
		}
		
		// Voucher groups follow the same rules and are tagged with the voucher type.
		for (int i = 1; i < vProducts.length; i++) {
			String[] product = vProducts[i].split(this.subElementsSeparator);
			String nationality = product[0];
			LinkedList<ProductRule> prodList = new LinkedList<ProductRule>();
			
			for (int j = 1; j < product.length - 1;) {
				String pName = product[j++];
				Long id;
				Double maxVal;
				Double minVal;
				Boolean autoType;
				Boolean isVisible;
				String description = "";
				
				try {
					id = Long.parseLong(product[j++]);
				} catch (NumberFormatException numExcp) {
					id = null;
				}
				
				try {
					maxVal = format.parse(product[j++]).doubleValue();
				} catch (ParseException pe) {
					maxVal = null;
				}
				
				try {
					minVal = format.parse(product[j++]).doubleValue();
				} catch (ParseException pe) {
					minVal = null;
				}
				autoType = product[j++].equalsIgnoreCase("1");
				isVisible = product[j++].equalsIgnoreCase("1");
				if (j < product.length)
					description = product[j++];
				prodList.add(new ProductRule(pName, id, maxVal, minVal, autoType, isVisible, description, this.voucherProductType, nationality));
			}
			
			if (this.voucherProducts.containsKey(nationality)) {
				prodList.addAll(this.voucherProducts.get(nationality));
			}
			
			this.voucherProducts.put(nationality, prodList);
		}
	}
	
	public void setRefillProducts(LinkedHashMap<String, LinkedList<ProductRule>> refillProducts) {
		this.refillProducts = refillProducts;
	}
	
	public LinkedHashMap<String, LinkedList<ProductRule>> getRefillProducts() {
		return this.refillProducts;
	}
	
	public void setCatalogId(Long catalogId) {
		this.catalogId = catalogId;
	}
	
	public void setVoucherProducts(LinkedHashMap<String, LinkedList<ProductRule>> voucherProducts) {
		this.voucherProducts = voucherProducts;
	}
	
	public String getRefillProductType() {
		return this.refillProductType;
	}
	
	public Long getCatalogId() {
		return this.catalogId;
	}
	
	public LinkedHashMap<String, LinkedList<ProductRule>> getVoucherProducts() {
		return this.voucherProducts;
	}

	/**
	 * Returns an empty string while catalogId is null. Otherwise it writes the id, then each group
	 * as its type marker followed by one piece per nationality. Each product gives name, id, min,
	 * max, range flag, visible flag and description.
	 */
	public String serialize() {
		DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(GenericMSellerApp.getLocale() != null 
				? GenericMSellerApp.getLocale() : Locale.getDefault());
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(0);
		format.setGroupingUsed(true);
		DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
		symbols.setGroupingSeparator('.');
		format.setDecimalFormatSymbols(symbols);
		
		StringBuilder sb = new StringBuilder();
		if (catalogId != null) {
			sb.append(catalogId);
			sb.append(this.paramSeparator);
			sb.append(this.refillProductType);
			
			// An empty or null map still writes its marker, so the group field is never blank.
			if (this.refillProducts != null && this.refillProducts.size() > 0) {
				for (String ntnlty : this.refillProducts.keySet()) {
					LinkedList<ProductRule> prods = this.refillProducts.get(ntnlty);
					
					sb.append(this.elementsSeparator);
					sb.append(ntnlty);
					
					for (ProductRule product : prods) {
						sb.append(this.subElementsSeparator);
						sb.append(product.getName());
						sb.append(this.subElementsSeparator);
						sb.append(product.getId());
						sb.append(this.subElementsSeparator);
						sb.append(format.format(product.getMinValue()));
						sb.append(this.subElementsSeparator);
						sb.append(format.format(product.getMaxValue()));
						sb.append(this.subElementsSeparator);
						// Flags are written as "1" or "0", the same text loadProducts reads.
						sb.append(product.isRangeMode() ? "1" : "0");
						sb.append(this.subElementsSeparator);
						sb.append(product.isVisible() ? "1" : "0");
						sb.append(this.subElementsSeparator);
						// The description is written only for visible products; hidden ones get an
						// empty field, so each product keeps the same field count.
						sb.append(product.isVisible() && product.getDescription() != null ? product.getDescription() : "");
					}
				}
			}
			
			sb.append(this.paramSeparator);
			sb.append(this.voucherProductType);
			
			if (this.voucherProducts != null && this.voucherProducts.size() > 0) {
				for (String ntnlty : this.voucherProducts.keySet()) {
					LinkedList<ProductRule> prods = this.voucherProducts.get(ntnlty);
					
					sb.append(this.elementsSeparator);
					sb.append(ntnlty);
					
					for (ProductRule product : prods) {
						sb.append(this.subElementsSeparator);
						sb.append(product.getName());
						sb.append(this.subElementsSeparator);
						sb.append(product.getId());
						sb.append(this.subElementsSeparator);
						sb.append(format.format(product.getMinValue()));
						sb.append(this.subElementsSeparator);
						sb.append(format.format(product.getMaxValue()));
						sb.append(this.subElementsSeparator);
						sb.append(product.isRangeMode() ? "1" : "0");
						sb.append(this.subElementsSeparator);
						sb.append(product.isVisible() ? "1" : "0");
						sb.append(this.subElementsSeparator);
						sb.append(product.isVisible() && product.getDescription() != null ? product.getDescription() : "");
					}
				}
			}
		}
		
		return sb.toString();
	}
}
