/*
 * Input filter that drops typed characters outside an allowed set: ASCII letters, digits, a range
 * of accented Latin letters, whitespace and some punctuation.
 */
package wit.sire.mSeller.core;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

class CharacterFilter implements InputFilter{

	CharacterFilter(GenericMSellerApp app) {
	}
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String appTag = GenericMSellerApp.appTag;
		// Raw input sanity checks.
		String patternStr = "^([a-zA-Z0-9\u00c0-\u01ff\\s\\,\\.\\-\\;\\:\\_\\/\\\u00aa\u00ba]){1,250}$";
		// Plain sources are copied, minus rejected characters, into a new String; a
		// SpannableStringBuilder source is edited in place and returned, so its spans are kept.
		if (!(source instanceof SpannableStringBuilder)) {
			StringBuilder fString = new StringBuilder();
			for (int i = start; i < end; i++) {
				String shit = String.valueOf(source.charAt(i));
				// Each character is matched on its own, so the 1-to-250 length bound only requires
				// that one character to be in the allowed class.
				if (shit.matches(patternStr)) {
					fString.append(shit);
				}
			}
			source = fString.toString();
		} else {
			SpannableStringBuilder borked = (SpannableStringBuilder) source;
			for (int i = end - 1; i >= start; i--) {
				char currentChar = source.charAt(i);
				String shit = String.valueOf(currentChar);
				if (!shit.matches(patternStr)) {
					borked.delete(i, i + 1);
				}
			}
			source = borked;
		}
		return source;
	}

}
