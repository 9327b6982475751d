/*
 * Character sequence that is always empty: length reports zero, and charAt and subSequence leave
 * their bounds checks to String.
 */
package app.model.base.text;

import java.io.Serializable;

public final class TextSequence implements CharSequence, Serializable {

    private static final long serialVersionUID = -6_208_952_725_094_867_135L;

    public int length() { return 0; }

    public char charAt(int index) { return "".charAt(index); }

    public CharSequence subSequence(int start, int end) { return "".subSequence(start, end); }
}
