/*
 * Lists account lifecycle states, each with a numeric code; the label passed in is not kept.
 */
package wit.sire.mSeller.common.model;

public enum AccountStatus {
	UNKNOWN(0, "Desconhecido"),
	CREATED(1, "Criado"),
	CONFIRMED(2, "Confirmado"),
	ACTIVE(3, "Ativo"), 
	ASSOCIATED(4, "Associado"),
	INACTIVE(5, "Inativo"), 
	/**
	 * Codes skip 6, so from here on a code is one more than ordinal().
	 */
	REMOVED(7, "Removido"), 
	CONFIRMING(8, "A Confirmar"),
	ASSOCIATING(9, "A Associar"),
	AGENT_STOCK(10, "Stock Agente"),
	ASSOCIATING_STORE(11, "A Associar Store");

	private int code;

	private AccountStatus(int value, String label) {
		this.code = value;
	}

	public int getCode() {
		return code;
	}
}
