/*
 * Maps numeric result codes to localized text read once from the app's string resources. The table
 * is filled in a static initializer, so GenericMSellerApp.getInstance() must already return the
 * application the first time this class is touched. getMessage falls back to the text for code 1
 * when a code is unknown. hasMessage lets callers tell a known code apart from that fallback.
 */
package wit.sire.mSeller.core.errors;

import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

import wit.sire.mSeller.R;
import wit.sire.mSeller.core.GenericMSellerApp;

public class ErrorMessages {
	
	private static ErrorMessages instance;
	/**
	 * Static and shared by every caller; the keys are sparse, from -1 up to 1009.
	 */
	private static Map<Integer,String> messages;
	
	static{
		// Must be created before the puts below and before getInstance can be used.
		messages =new HashMap<Integer,String>();
		instance=new ErrorMessages();
		ContextWrapper context=GenericMSellerApp.getInstance();
		// getText returns a CharSequence that is cast to String here, so these resources are
		// expected to be plain text.
		messages.put(-1,(String) context.getResources().getText(R.string.ERROR_CODE_m1_MSG));
		messages.put(0,(String) context.getResources().getText(R.string.ERROR_CODE_0_MSG));
		messages.put(1,(String) context.getResources().getText(R.string.ERROR_CODE_1_MSG));
		messages.put(39,(String) context.getResources().getText(R.string.ERROR_CODE_39_MSG));
		messages.put(2,(String) context.getResources().getText(R.string.ERROR_CODE_2_MSG));
		messages.put(5,(String) context.getResources().getText(R.string.ERROR_CODE_5_MSG));
		messages.put(4,(String) context.getResources().getText(R.string.ERROR_CODE_4_MSG));
		messages.put(6,(String) context.getResources().getText(R.string.ERROR_CODE_6_MSG));
		messages.put(7,(String) context.getResources().getText(R.string.ERROR_CODE_7_MSG));
		messages.put(10,(String) context.getResources().getText(R.string.ERROR_CODE_10_MSG));
		messages.put(13,(String) context.getResources().getText(R.string.ERROR_CODE_13_MSG));
		messages.put(15,(String) context.getResources().getText(R.string.ERROR_CODE_15_MSG));
		messages.put(16,(String) context.getResources().getText(R.string.ERROR_CODE_16_MSG));
		messages.put(20,(String) context.getResources().getText(R.string.ERROR_CODE_20_MSG));
		messages.put(23,(String) context.getResources().getText(R.string.ERROR_CODE_23_MSG));
		messages.put(37,(String) context.getResources().getText(R.string.ERROR_CODE_37_MSG));
		messages.put(38,(String) context.getResources().getText(R.string.ERROR_CODE_38_MSG));
		// Keys 39 and 5 are put again here with the same resources, which leaves the map
		// unchanged.
		messages.put(39,(String) context.getResources().getText(R.string.ERROR_CODE_39_MSG));
		messages.put(5,(String) context.getResources().getText(R.string.ERROR_CODE_5_MSG));
		messages.put(40,(String) context.getResources().getText(R.string.ERROR_CODE_40_MSG));
		messages.put(41,(String) context.getResources().getText(R.string.ERROR_CODE_41_MSG));
		messages.put(24,(String) context.getResources().getText(R.string.ERROR_CODE_24_MSG));
		messages.put(43,(String) context.getResources().getText(R.string.ERROR_CODE_43_MSG));
		messages.put(48,(String) context.getResources().getText(R.string.ERROR_CODE_48_MSG));
		messages.put(49,(String) context.getResources().getText(R.string.ERROR_CODE_49_MSG));
		messages.put(50,(String) context.getResources().getText(R.string.ERROR_CODE_50_MSG));
		messages.put(51,(String) context.getResources().getText(R.string.ERROR_CODE_51_MSG));
		messages.put(52,(String) context.getResources().getText(R.string.ERROR_CODE_52_MSG));
		messages.put(53,(String) context.getResources().getText(R.string.ERROR_CODE_53_MSG));
		messages.put(54,(String) context.getResources().getText(R.string.ERROR_CODE_54_MSG));
		messages.put(55,(String) context.getResources().getText(R.string.ERROR_CODE_55_MSG));
		messages.put(9,(String) context.getResources().getText(R.string.ERROR_CODE_9_MSG));
		// getString returns a String directly, so this entry needs no cast.
		messages.put(58,context.getResources().getString(R.string.ERROR_CODE_58_MSG));
		messages.put(400,(String) context.getResources().getText(R.string.ERROR_CODE_400_MSG));
		messages.put(401,(String) context.getResources().getText(R.string.ERROR_CODE_401_MSG));
		messages.put(402,(String) context.getResources().getText(R.string.ERROR_CODE_402_MSG));
		messages.put(999,(String) context.getResources().getText(R.string.ERROR_CODE_999_MSG));
		messages.put(1000,(String) context.getResources().getText(R.string.ERROR_CODE_1000_MSG));
		messages.put(1001,(String) context.getResources().getText(R.string.ERROR_CODE_1001_MSG));
		
		messages.put(1002,(String) context.getResources().getText(R.string.ERROR_CODE_1002_MSG));
		messages.put(1003,(String) context.getResources().getText(R.string.ERROR_CODE_1003_MSG));
		messages.put(1004,(String) context.getResources().getText(R.string.ERROR_CODE_1004_MSG));
		messages.put(1005,(String) context.getResources().getText(R.string.ERROR_CODE_1005_MSG));
		messages.put(1006,(String) context.getResources().getText(R.string.ERROR_CODE_1006_MSG));
		messages.put(1007,(String) context.getResources().getText(R.string.ERROR_CODE_1007_MSG));
		messages.put(1008,(String) context.getResources().getText(R.string.ERROR_CODE_1008_MSG));
		messages.put(1009,(String) context.getResources().getText(R.string.ERROR_CODE_1009_MSG));
		
		messages.put(25,(String) context.getResources().getText(R.string.ERROR_CODE_25_MSG));
		messages.put(59,(String) context.getResources().getText(R.string.ERROR_CODE_59_MSG));
		messages.put(66,(String) context.getResources().getText(R.string.ERROR_CODE_66_MSG));
	}
	
	public static ErrorMessages getInstance(){
		return instance;
	}
	
	/**
	 * Holds no state; all lookups go through the static map.
	 */
	private ErrorMessages(){
	}
	
	public String getMessage(final int resultCode){
		final String result;
		// For example, code 3 has no entry, so getMessage(3) returns the code 1 text.
		if(messages.containsKey(resultCode)){
			result = messages.get(resultCode);
		}else{
			// Key 1 is always filled in the static block, so this does not return null.
			result=messages.get(1);
		}
		return result;
	}
	
	/**
	 * A null code returns false, since a HashMap with no null key reports none.
	 */
	public boolean hasMessage(final Integer resultCode){
		return messages.containsKey(resultCode);
	}
}
