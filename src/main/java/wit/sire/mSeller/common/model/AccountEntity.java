/*
 * Holds an account's identity, contact, credential, type and status fields, exposes its channel
 * and entity type as numeric codes, and renders all twelve fields in one bracketed string.
 */
package wit.sire.mSeller.common.model;

public class AccountEntity {

	protected Long entityId;

	protected String name;

	protected String address;

	protected boolean blackListed;

	protected String phoneNumber;

	protected String pin;

	protected String resetPin;

	protected EntityType entityType;

	/** Entity account type (operator, retail or ATM) */
	protected ChannelType accountType;

	private Boolean blocked;

	private Long topHierarchyEntity;

	protected Boolean deleted = false;


	public Integer getAccountTypeCode() {
		// Falls back to -1 when no channel type is set; otherwise the code is 0, 1 or 2 from
		// ChannelType.
		return accountType != null ? accountType.code : -1;
	}

	public Integer getEntityTypeCode() {
		// There is no fallback here, unlike the account type code: entityType must be set before
		// this is called.
		return entityType.code;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}


	public void setName(String name) {
		this.name = name;
	}


	@Override
	public String toString() {
		return new StringBuilder()
				.append("Entity [entityId=").append(entityId)
				.append(", name=").append(name)
				.append(", address=").append(address)
				.append(", blackListed=").append(blackListed)
				.append(", deleted=").append(deleted)
				.append(", phoneNumber=").append(phoneNumber)
				.append(", pin=").append(pin)
				.append(", resetPin=").append(resetPin)
				.append(", entityType=").append(entityType)
				.append(", accountType=").append(accountType)
				.append(", blocked=").append(blocked)
				.append(", topHierarchyEntity=").append(topHierarchyEntity)
				.append("]").toString();
	}
}
