/*
 * Holds the values returned when a device record is created: pin, puk, msisdn, serial and version
 * strings, set in the constructor. The class has no getters, so toString is the only reader of
 * these fields here.
 */
package wit.sire.mSeller.common.protocol.response;

public class TecCreateResponse extends BaseResponse {
	private String pin;
	private String puk;
	private String msisdn;
	private String serial;
	private String version;

	public TecCreateResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode,
			String pin, String puk, String msisdn, String serial, String version) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
		
		this.pin = pin;
		this.puk = puk;
		this.msisdn = msisdn;
		this.serial = serial;
		this.version = version;		
	}

	/**
	 * Prints a fixed prefix, then msisdn, serial, version, pin and puk in that order, each as
	 * name[value]. This order differs from the constructor's parameter order. Example:
	 * TECCreateResponse -> msisdn[m] serial[s] version[v] pin[p] puk[k].
	 */
	@Override
	public String toString() {
		return new StringBuilder()
			.append("TECCreateResponse -> msisdn[")
				.append(msisdn)
				.append("] serial[")
				.append(serial)
				.append("] version[")
				.append(version)
				.append("] pin[")
				.append(pin)
				.append("] puk[")
				.append(puk)
				.append("]")
				.toString();
	}

}
