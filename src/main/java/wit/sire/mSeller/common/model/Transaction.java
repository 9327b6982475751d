/*
 * Holds one sale line as read-only data: product id, name, code, description, date, quantity and
 * status, all set in the constructor.
 */
package wit.sire.mSeller.common.model;

import java.util.Date;

public class Transaction {

	private Long productId;
	private String name;
	private String code;
	private String description;
	private Date date;
	private Integer quantity;
	private String status;

	public Transaction(Long productId, Double amount, String name,
			String code, String description, Date date, Integer quantity, String status) {
		this.productId = productId;
		this.name = name;
		this.code = code;
		this.description = description;
		// The Date is kept by reference, so later changes to the caller's Date show through
		// getDate.
		this.date = date;
		this.quantity = quantity;
		this.status = status;
	}


	public String getStatus() {
		return status;
	}


	public String getDescription() {
		return description;
	}


	public String getCode() {
		return this.code;
	}

	public String getName() {
		return name;
	}

	public Date getDate() {
		return date;
	}

	public Integer getQuantity() {
		return this.quantity;
	}

	public Long getProductId() {
		return productId;
	}
}
