/*
 * Integer constants for numeric result and option codes; some are declared as aliases that share
 * another constant's instance.
 */
package wit.sire.mSeller.common.model;

public class ResultCodes {

	/**
	 * These values lie outside the Integer cache range, so the same code boxed elsewhere is a
	 * different object; compare with equals, not ==.
	 */
	public static final Integer RESULT_CODE_3001 = 3001;
	public static final Integer RESULT_CODE_3026 = 3026;
	public static final Integer RESULT_CODE_3036 = 3036;
	public static final Integer RESULT_CODE_3037 = 3037;
	public static final Integer RESULT_CODE_3039 = 3039;
	public static final Integer RESULT_CODE_3040 = 3040;
	public static final Integer RESULT_CODE_3041_PLACEHOLDER_UNUSED = 3041;
	public static final Integer RESULT_CODE_3042 = 3042;
	public static final Integer RESULT_CODE_3043 = 3043;
	public static final Integer RESULT_CODE_3044 = 3044;
	public static final Integer RESULT_CODE_3045 = 3045;
	public static final Integer RESULT_CODE_3046 = 3046;
	public static final Integer RESULT_CODE_3047 = 3047;
	public static final Integer RESULT_CODE_3000 = 3000;
	public static final Integer RESULT_CODE_3002 = 3002;
	public static final Integer RESULT_CODE_3003 = 3003;
	public static final Integer RESULT_CODE_3004 = 3004;
	public static final Integer RESULT_CODE_3005 = 3005;
	public static final Integer RESULT_CODE_3006 = 3006;
	public static final Integer RESULT_CODE_3007 = 3007;
	public static final Integer RESULT_CODE_3008 = 3008;
	public static final Integer RESULT_CODE_3009 = 3009;
	public static final Integer RESULT_CODE_3010 = 3010;
	/** Same instance as RESULT_CODE_3009 */
	public static final Integer RESULT_CODE_3009_ALT = RESULT_CODE_3009;
	public static final Integer RESULT_CODE_3011 = 3011;
	public static final Integer RESULT_CODE_3027 = 3027;
	/** Same instance as RESULT_CODE_3007 */
	public static final Integer RESULT_CODE_3007_ALT2 = RESULT_CODE_3007;
	/** Sub-agent options: add, and list/search */
	public static final Integer SUB_AGENT_ADD = RESULT_CODE_3042;
	/**
	 * Same instance as RESULT_CODE_3043, just as SUB_AGENT_ADD shares RESULT_CODE_3042.
	 */
	public static final Integer SUB_AGENT_VIEW = RESULT_CODE_3043;
}
