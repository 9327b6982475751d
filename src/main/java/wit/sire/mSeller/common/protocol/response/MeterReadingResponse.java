/*
 * Carries one meter reading: a meter id, a unit code, the current reading and the previous
 * reading, all set in the constructor. The unit is an Integer code whose meaning is not defined
 * here.
 */
package wit.sire.mSeller.common.protocol.response;

public class MeterReadingResponse extends BaseResponse{
	private String meterId;
	private Integer unit;
	/**
	 * Both readings are boxed Doubles and may be null. Any difference between them, such as 125.0
	 * minus 118.5 giving 6.5, must be computed by the caller.
	 */
	private Double reading;
	private Double previousReading;
	
	public MeterReadingResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode,
			String meterId, Integer unit, Double reading, Double previousReading) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
		
		this.meterId = meterId;
		this.unit = unit;
		this.reading = reading;
		this.previousReading = previousReading;
	}

	public Integer getUnit() {
		return unit;
	}

	public String getMeterId() {
		return meterId;
	}

	public Double getPreviousReading() {
		return previousReading;
	}

	public Double getReading() {
		return reading;
	}

}
