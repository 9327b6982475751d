/*
 * Describes a payment option with a code, amount, label, description and active and enabled flags,
 * all set in the constructor and read through getters. The flags are boxed Booleans, so a caller
 * must handle null before unboxing them into a condition.
 */
package wit.sire.mSeller.common.protocol.response;

public class PaymentResponse extends BaseResponse {

	private Integer code;
	/**
	 * A boxed Double; it is stored and returned without rounding or a currency check.
	 */
	private Double amount;
	private String label;
	private String description;
	private Boolean active;
	private Boolean enabled;
	
	public PaymentResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode, Integer code, Double amount, String label,
			String description, Boolean active, Boolean enabled) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
		this.code = code;
		this.amount = amount;
		this.label = label;
		this.description = description;
		this.active = active;
		this.enabled = enabled;
	}

	public Double getAmount() {
		return amount;
	}

	public String getLabel() {
		return label;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public Boolean getActive() {
		return active;
	}

	public Integer getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

}
