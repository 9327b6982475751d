package wit.sire.mSeller.common.protocol.response;

/**
 * Reports a transaction's pin, puk, amount, validity limit and status, stored by the constructor
 * and read through getters. The amount and validUntil are Longs whose units are not defined here.
 * The status is an Integer code.
 */
public class TransactionResponse extends BaseResponse{
	private String pin;
	private String puk;
	private Long amount;
	private Long validUntil;
	
	private Integer status;

	/**
	 * Parameters come in the order pin, puk, meter, validUntil, status, amount. The Long amount is
	 * last, after status, so adjacent Long and Integer arguments must not be swapped.
	 */
	public TransactionResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode,
		Integer errorSubcode, String pin, String puk,
		String meter, Long validUntil,
			Integer status, Long amount) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
		
		this.pin = pin;
		this.puk = puk;
		this.validUntil = validUntil;
		this.status = status;
		this.amount = amount;
	}

	public Integer getStatus() {
		return status;
	}

	public Long getAmount() {
		return amount;
	}

	public Long getValidUntil() {
		return validUntil;
	}

	public String getPin() {
		return pin;
	}

	public String getPuk() {
		return puk;
	}

}
