/*
 * Base for report entries. Each construction builds an OperationRequest stamped with the op code,
 * a nextSequence value, the fixed code 0000, a serial and digest, the tec hash and the formatted
 * server time.
 */
package wit.sire.mSeller.common.model;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.operation.model.OperationRequest;
import wit.sire.mSeller.core.GenericMSellerApp;

public abstract class ReportEntry {

	private Integer opCode;
	private OperationRequest report;
	/**
	 * One instance is shared by every entry; the kk pattern gives hours 1 to 24.
	 */
	protected static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy:kk:mm:ss", Locale.getDefault());

	public ReportEntry(Integer opCode) {
		GenericMSellerApp app = GenericMSellerApp.getInstance();
		AccountProfile user = app.getCurrentUser();
		String date = dateFormat.format(app.getServerTime());
		this.opCode = opCode;
		// Without a current user, the request carries a null serial and digest.
		if (user != null) {
			this.report = new OperationRequest(opCode, app.nextSequence(), "0000", user.getSerial(), user.getDigest(), app.getTecHash(), date);
		}
		else {
			this.report = new OperationRequest(opCode, app.nextSequence(), "0000", null, null, app.getTecHash(), date);
		}
	}

	/**
	 * Uses the given serial and digest instead of the current user's.
	 */
	public ReportEntry(Integer opCode, String serial, String digest) {
		GenericMSellerApp app = GenericMSellerApp.getInstance();
		String date = dateFormat.format(app.getServerTime());
		this.opCode = opCode;
		this.report = new OperationRequest(opCode, app.nextSequence(), "0000", serial, digest, app.getTecHash(), date);
	}

	public Integer getOpCode() {
		return opCode;
	}

	public OperationRequest getReport() {
		return report;
	}
}
