/*
 * One row of a sales report, built by ReportStore from the parallel arrays of a server response.
 * Items sort by name and, when names tie, by index in descending order.
 */
package wit.sire.mSeller.core.sales;

import java.util.regex.Pattern;

import wit.sire.mSeller.R;
import wit.sire.mSeller.core.GenericMSellerApp;

@SuppressWarnings("rawtypes")
public final class SaleItem implements Comparable {
	
	private String name;
	private String code;
	private String unit;
	private int index;
	private Double quantity;
	private Double value;
	
	static{
		GenericMSellerApp.getInstance().getString(R.string.local_units);
	}
	
	/**
	 * min and max are accepted but not kept. The long index is cast to int, so values outside int
	 * range wrap.
	 */
	public SaleItem( final String name,  final String code, final String label, final Double min, final Double max, final long index, 
			 final Double quantity, final Double amount){
		this.name = name;
		this.code = code;
		// the label is matched as literal text, but is kept as the unit either way
		"VAR".matches(Pattern.quote(label));
		this.unit=label;
		this.index=(int)index;
		this.quantity = quantity;
		this.value = amount;
	}
	
	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
	
	public String getUnit() {
		return unit;
	}
	
	public Integer getIndex() {
		return index;
	}
	
	/**
	 * Unboxes the Double, so a null quantity throws NullPointerException here.
	 */
	public double getQuantity() {
		return quantity;
	}
	
	public double getValue() {
		return value;
	}

	@Override
	public int compareTo(final Object value) {
		final SaleItem target=(SaleItem)value;
		final int result=this.name.compareTo(target.name);
		if(result==0){
			// The operands are reversed, giving descending order: for two Tea items with indexes 1
			// and 3, the index 1 item sorts after the index 3 item. A non-SaleItem argument throws
			// ClassCastException.
			return target.getIndex().compareTo(this.index); 
		}else{
			return result;
		}
	}
}
