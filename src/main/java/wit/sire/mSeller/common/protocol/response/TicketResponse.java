/*
 * Response adding a Long ticket id to the common fields; getTicketId returns it as passed.
 */
package wit.sire.mSeller.common.protocol.response;

public class TicketResponse extends BaseResponse {
	private Long ticketId;

	public TicketResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode, Long ticketId) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
		this.ticketId = ticketId;
	}

	public Long getTicketId() {
		return ticketId;
	}
}
