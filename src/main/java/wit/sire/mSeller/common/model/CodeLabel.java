package wit.sire.mSeller.common.model;

/**
 * Pairs an integer code with a text label; only the code can be changed after construction.
 */
public class CodeLabel {
		private String label;
		private Integer code;

		public CodeLabel(Integer code, String label) {
			this.label = label;
			this.code = code;
		}

		public Integer getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getLabel() {
			return label;
		}
	}
