/*
 * Holds a list of integer unit values for each product code, plus a version number, and converts
 * both to and from one delimited string. parse rebuilds the map from text produced by serialize,
 * so both sides must use the same three separators. Those separators are read from the
 * application's properties when an instance is built.
 */
package wit.sire.mSeller.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import wit.sire.mSeller.core.GenericMSellerApp;

public class ProductAvailability implements Serializable {

	private Long version;
	private HashMap<String, ArrayList<Integer>> unitsByProduct;
	private static final long serialVersionUID = 9192983899915213882L;
	private final String paramSeparator;
	private final String elementsSeparator;
	private final String subElementsSeparator;

	/**
	 * The separators default to ";", "'" and "#"; String.split treats each one as a regular
	 * expression.
	 */
	public ProductAvailability() {
		Properties props = GenericMSellerApp.getInstance().getPropertiesStore().getProperties();
		this.paramSeparator = props.getProperty("param_separator", ";");
		this.elementsSeparator = props.getProperty("elements_separator", "'");
		this.subElementsSeparator = props.getProperty("sub_elements_separator", "#");
		this.version = 0L;
		this.unitsByProduct = new HashMap<String, ArrayList<Integer>>();
	}
	
	public ProductAvailability(Long version, HashMap<String, ArrayList<Integer>> unitsByProduct) {
		// this() runs first so the separators are set; the given map is then kept by reference.
		this();
		this.version = version;
		this.unitsByProduct = unitsByProduct;
	}
	
	public HashMap<String, ArrayList<Integer>> getUnitsByProduct() {
		return unitsByProduct;
	}
	
	/**
	 * Expects the products before the first param separator and the version after it. Example:
	 * "A#1#x#3';5" yields A -> [1, 3] and version 5, because non-numeric units are skipped. The
	 * old map is replaced even when the version cannot be read.
	 */
	public void parse(String data) {
		String[] dataElements = data.split(this.paramSeparator);
		unitsByProduct = new HashMap<String, ArrayList<Integer>>();
		
		String[] products = dataElements[0].split(this.elementsSeparator);
		
		for (String p : products) {
			String[] elements = p.split(this.subElementsSeparator);
			ArrayList<Integer> units = new ArrayList<Integer>();
			String code = elements[0];
			
			try {
				for (int i = 1; i < elements.length; i++) {
					try {
						units.add(Integer.parseInt(elements[i]));
					} catch (NumberFormatException nfe) {
					
					}
				} 
				
				unitsByProduct.put(code, units);
			} catch (NumberFormatException nfe) {
				
			}
		}
		
		// An unparsable version leaves the previous one in place.
		try {
			this.version = Long.parseLong(dataElements[1]);
		} catch (NumberFormatException e) {
			
		}
	}
	
	public Long getVersion() {
		return this.version;
	}
	
	/**
	 * Keys come out in HashMap iteration order. With no map, only the separator and the version
	 * are written, e.g. ";0".
	 */
	public String serialize() {
		StringBuilder sb = new StringBuilder();
		
		if (unitsByProduct != null) {
			for (String code : unitsByProduct.keySet()) {
				ArrayList<Integer> units = unitsByProduct.get(code);
				
				sb.append(code);
				
				for (Integer u : units) {
					sb.append(this.subElementsSeparator);
					sb.append(u);
				}
				
				sb.append(this.elementsSeparator);
			}
		}
		
		sb.append(this.paramSeparator);
		sb.append(this.version);
		
		return sb.toString();
	}
}
