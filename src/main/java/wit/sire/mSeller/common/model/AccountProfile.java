/*
 * Carries an account's profile: identity, contact, type, balance, limit, credit, status and
 * counters, plus a digest derived from the serial and tag. The constructor fills the stored fields
 * and computes the digest once, and setters then change single fields. setTag does not refresh the
 * digest, so recomputeDigest must follow it for getDigest to match the current tag.
 */
package wit.sire.mSeller.common.model;

import java.util.Date;

import wit.sire.mSeller.utils.SecurityUtils;

public class AccountProfile {

	private String serial;

	private String tag;

	/** Derived from serial and tag */
	private String digest;

	private String owner;

	private String phone;

	private String email;

	private Integer type;

	private Double balance;

	private Double limit;

	private Double credit;

	private String status;

	private Integer level;

	private Integer count;

	private Integer rank;

	private Date createdDate;


	public AccountProfile(String serial, String tag, String owner, String phone, Double balance, String email, Integer credentialType, Double credit, Double debt, Double creditLimit, Double availableCredit, Double negativeCredit, String status, Integer level, Integer count, Date createdDate, Integer rank) {
		this.serial = serial;
		this.tag = tag;
		this.owner = owner;
		this.phone = phone;
		this.email = email;
		// type is filled from the credentialType argument.
		this.type = credentialType;
		// The digest is the CRC32 hex form of a SHA-256 hash over serial and tag, both computed by
		// SecurityUtils.
		this.digest = SecurityUtils.crc32Hex(SecurityUtils.sha256Hash(serial, tag));
		// limit takes creditLimit, and credit takes negativeCredit.
		this.balance = balance;
		this.limit = creditLimit;
		this.credit = negativeCredit;
		this.status = status;
		this.level = level;
		this.count = count;
		this.createdDate = createdDate;
		this.rank = rank;
	}

	public Double getBalance() {
		return balance;
	}

	public void resetCredit(Double credit) {}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCreatedDate(Date date) {
		this.createdDate = date;
	}

	public String getPhone() {
		return phone;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Double getCredit() {
		return credit;
	}

	public void setCredit(Double credit) {
		this.credit = credit;
	}

	public void setCount(Integer agentCount) {
		this.count = agentCount;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getStatus() {
		return status;
	}

	public void setLimit(Double limit) {
		this.limit = limit;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * Leaves digest as computed from the old tag until recomputeDigest runs.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public Integer getRank() {
		return rank;
	}

	public Integer getLevel() {
		return level;
	}

	public Integer getCount() {
		return count;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public Double getLimit() {
		return limit;
	}

	/**
	 * Reflects serial and tag as of construction or the last recomputeDigest call.
	 */
	public String getDigest() {
		return digest;
	}

	public String getSerial() {
		return serial;
	}

	public String getOwner() {
		return owner;
	}

	public String getTag() {
		return tag;
	}

	public String getEmail() {
		return email;
	}

	public Integer getType() {
		return type;
	}

	/**
	 * Uses the same derivation as the constructor, so call it after setTag to bring the digest in
	 * line with the current serial and tag.
	 */
	public void recomputeDigest() {
		this.digest = SecurityUtils.crc32Hex(SecurityUtils.sha256Hash(serial, tag));
	}
}
