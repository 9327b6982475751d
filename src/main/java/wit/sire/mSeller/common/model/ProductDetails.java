/*
 * Describes a sellable product. Price, maximum price, code and category are given at construction,
 * while discount, label, stock, minimum quantity, expiry and sort order stay null until setDetails
 * supplies them together.
 */
package wit.sire.mSeller.common.model;

import java.util.Date;

public class ProductDetails extends BaseEntity {

	private Double price;
	private Double discount;
	private Double maxPrice;
	private String code;
	private String label;
	private Integer stock;
	private Integer category;
	private Integer minQty;
	private Date expiry;
	private Integer sortOrder;
	
	public ProductDetails(Long id, String name, String code, Double price, Double maxPrice,
			Integer category,Boolean enabled) {
		super(id, name, enabled);
		this.price = price;
		this.maxPrice = maxPrice;
		this.code = code;
		this.category = category;
		this.enabled = enabled;
	}
	
	public void setMaxPrice(Double price) {
		this.maxPrice = price;
	}
	
	/**
	 * Replaces all six optional values in one call; passing null clears any of them.
	 */
	public void setDetails(Double discount, String label, Integer stock, Integer minQty, Date expiry, Integer sortOrder) {
		this.discount = discount;
		this.label = label;
		this.stock = stock;
		this.minQty = minQty;
		this.expiry = expiry;
		this.sortOrder = sortOrder;
	}
	
	public void setCategory(Integer category) {
		this.category = category;
	}
	
	public void setPrice(Double price) {
		this.price = price;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public Double getMaxPrice() {
		return this.maxPrice;
	}
	
	public Double getPrice() {
		return this.price;
	}
	
	public Double getDiscount() {
		return this.discount;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public Integer getMinQty() {
		return this.minQty;
	}
	
	public Date getExpiry() {
		return this.expiry;
	}
	
	/**
	 * Unboxes sortOrder, so it throws NullPointerException until setDetails has given a non-null
	 * sortOrder.
	 */
	public int getSortOrder() {
		return this.sortOrder;
	}
	
	public Integer getStock() {
		return this.stock;
	}
	
	public Integer getCategory() {
		return this.category;
	}
	
	public String getCode() {
		return this.code;
	}
}
