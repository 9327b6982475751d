/*
 * Collects SaleItem objects for a cart and answers per-code queries over them; each query walks
 * the whole list and keeps items whose code equals the given one, ignoring case. The amount,
 * totalAmount, count, description and code fields are plain values set through setters and are not
 * derived from the items.
 */
package wit.sire.mSeller.common.model;

import java.util.ArrayList;

import wit.sire.mSeller.core.sales.SaleItem;

public class CartSummary {

	private String description;
	private String code;
	private Double amount;
	private Double totalAmount;
	private Long count;
	private ArrayList<SaleItem> items;
	
	public CartSummary() {
		super();
		this.amount = 0.0;
		this.totalAmount = 0.0;
		this.count = 0L;
		this.items = new ArrayList<SaleItem>();
	}
	
	public Long getCount() {
		return this.count;
	}
	
	/**
	 * Builds a new list on each call, but the SaleItem objects in it are the ones held here. A
	 * null code matches nothing, since equalsIgnoreCase(null) is false.
	 */
	public ArrayList<SaleItem> getItemsByCategory(String code) {
		ArrayList<SaleItem> itemList = new ArrayList<SaleItem>();
		
		for (SaleItem item : this.items) {
			if (item.getCode().equalsIgnoreCase(code)) {
				itemList.add(item);
			}
		}
		
		return itemList;
	}
	
	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}
	
	public void setCount(Long count) {
		this.count = count;
	}
	
	/**
	 * Only appends; count and the amounts keep their last set values.
	 */
	public void addItem(SaleItem item) {
		items.add(item);
	}
	
	/**
	 * Adds getValue of the matching items and gives 0.0 when none match; items coded "TOP" and
	 * "top" with values 5 and 7 sum to 12.0.
	 */
	public double sumAmounts(String code) {
		double totalRefills = 0.0;
		
		for (SaleItem item : items) {
			if (item.getCode().equalsIgnoreCase(code)) {
				totalRefills += item.getValue();
			}
		}
		
		return totalRefills;
	}
	
	public Double getTotalAmount() {
		return totalAmount;
	}
	
	public void setAmount(Double amount) {
		this.amount = amount;
	}
	
	public double sumOfQuantities(String code) {
		double totalRefills = 0.0;
		
		for (SaleItem item : items) {
			if (item.getCode().equalsIgnoreCase(code)) {
				totalRefills += item.getQuantity();
			}
		}
		
		return totalRefills;
	}
	
	public Double getAmount() {
		return amount;
	}
	
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getCode() {
		return this.code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * Adds up getIndex of the matching items and returns 0 when none match.
	 */
	public long countItems(String code) {
		long val = 0;
		for (SaleItem item : items) {
			if (item.getCode().equalsIgnoreCase(code)) {
				val += item.getIndex();
			}
		}
		
		return val;
	}
}
