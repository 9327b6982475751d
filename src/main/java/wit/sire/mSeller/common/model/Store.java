/*
 * Models a store account on top of AccountEntity. It adds plafond limits and a renewal schedule,
 * plus balance, parent, tax and reference identifiers, a low-balance level and a blacklistable
 * flag. The constructor fixes the inherited entity type to STORE. Within this class, only toString
 * reads the fields: it flattens this class's state and the inherited state into one bracketed
 * string.
 */
package wit.sire.mSeller.common.model;

import java.util.Date;

@SuppressWarnings("unused")
public class Store extends AccountEntity {
	/**
	 * Only plafondTotalSpent is initialised to 0; plafondCurrentPlafond and every other object
	 * field here start as null until something outside this class sets them.
	 */
	private Long 
		plafondCurrentPlafond, 	
		plafondTotalSpent = 0l;
	private Date 
		plafondExpireDate;
	private Long
		validityInDays,
		plafondRenewalIntervalDays;
	private Date
		plafondRenewalEndDate,
		plafondRenewalStartDate;
	private Long 
		plafondRenewalAmount;
	private Boolean 
		plafondRenewable;
	private Date 
		plafondRenewalLastUpdate;	
	private UttLimitType
		plafondRule;
	
	private Long
		balance,
		lastTransactionId,
		parentId;
	private String
		nif,
		sapReference;
	private Long
		lowBalance;
	private Boolean
		blacklistable;
		
	/**
	 * Every Store is created with the inherited entityType already set, so getEntityTypeCode() in
	 * toString reports the store code even before any other field is filled.
	 */
	public Store() {
		entityType = (EntityType.STORE);
	}
	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// Reads the inherited fields (entityId, name, address, pin and others) directly, not
		// through getters, even where the label says "getX()=". The two type codes come from
		// getEntityTypeCode() and getAccountTypeCode(). Null fields print as "null", for example
		// "plafondCurrentPlafond=null".
		return new StringBuilder()
			.append("Store [plafondCurrentPlafond=").append(plafondCurrentPlafond)
			.append(", plafondTotalSpent=").append(plafondTotalSpent)
			.append(", plafondExpireDate=").append(plafondExpireDate)
			.append(", validityInDays=").append(validityInDays)
			.append(", plafondRenewalIntervalDays=").append(plafondRenewalIntervalDays)
			.append(", plafondRenewalEndDate=").append(plafondRenewalEndDate)
			.append(", plafondRenewalStartDate=").append(plafondRenewalStartDate)
			.append(", plafondRenewalAmmount=").append(plafondRenewalAmount)
			.append(", plafondRenewable=").append(plafondRenewable)
			.append(", plafondRenewalLastUpdate=").append(plafondRenewalLastUpdate)			
			.append(", plafondRule=").append(plafondRule)
			.append(", entityId=").append(entityId)
			.append(", getEntityType()=").append(entityType)
			.append(", getBalance()=").append(balance)
			.append(", getLastTransactionId()=").append(lastTransactionId)
			.append(", getParentId()=").append(parentId)
			.append(", getNif()=").append(nif)
			.append(", getSapReference()=").append(sapReference)
			.append(", getLowBalance()=").append(lowBalance)
			.append(", getIsBlacklistable()=").append(blacklistable)
			.append(", isBlacklistable()=").append(blacklistable)
			.append(", getEntityId()=").append(entityId)
			.append(", getName()=").append(name)
			.append(", getAddress()=").append(address)
			.append(", isBlackListed()=").append(blackListed)
			.append(", getDeleted()=").append(deleted)
			.append(", getPin()=").append(pin)
			.append(", getResetPin()=").append(resetPin)
			.append(", getEntityType()=").append(entityType)
			.append(", getEntityTypeAsInt()=").append(getEntityTypeCode())
			.append(", getAccountType()=").append(accountType)
			.append(", getAccountTypeAsInt()=").append(getAccountTypeCode())
			.append(", getPhoneNumber()=").append(phoneNumber)
			.append("]")
			.toString();
	}	
	
}
