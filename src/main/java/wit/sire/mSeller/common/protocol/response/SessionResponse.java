/*
 * Describes a session: a slot number, session id, and the user's first name, last name and phone,
 * all set once by the constructor. The slot is a primitive int and always has a value, while the
 * other fields may be null.
 */
package wit.sire.mSeller.common.protocol.response;

public class SessionResponse extends BaseResponse {

	/**
	 * Primitive, so a session built with no slot information still reports 0.
	 */
	private int slot;
	private Long sessionId;
	private String firstName;
	private String lastName;
	private String phone;
	
	public SessionResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode, 
			int slot, Long sessionId, String firstName, String lastName, String phone) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
		this.slot = slot;
		this.sessionId = sessionId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.phone = phone;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getPhone() {
		return phone;
	}

	public String getLastName() {
		return lastName;
	}

	public Long getSessionId() {
		return sessionId;
	}

	public int getSlot() {
		return slot;
	}

}
