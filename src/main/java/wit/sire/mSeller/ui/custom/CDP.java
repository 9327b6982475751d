/*
 * Date picker that, when built, finds its inner month, day and year number pickers using ids read
 * by reflection from the platform's internal id class. It then writes NumberPicker's private
 * selection-divider field on all three, replacing the divider with the app's orange drawable. Each
 * lookup failure prints its stack trace. A failure either returns at once or leaves that piece
 * null, and then the check before the write leaves the default dividers in place.
 */
package wit.sire.mSeller.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

import wit.sire.mSeller.R;

public class CDP extends DatePicker{

	public CDP(Context context, AttributeSet attrs){
		super(context, attrs);

		Field f_dayPicker = null;
		Field f_monthPicker = null;
		Field f_yearPicker = null;
		Field f_selectionDivider = null;

		@SuppressWarnings("rawtypes")
		Class dpc = null;
		try {
			// The internal ids are public static int fields of this class; without the class, the
			// picker keeps its stock look.
			dpc = Class.forName("com.android.internal.R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}
		try {
			f_monthPicker = dpc.getField("month");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return;
		}
		NumberPicker monthPicker = null;
		try {
			// getInt(null) reads the static id field; if no view has that id, the picker stays
			// null and the later check skips the divider change.
			monthPicker = (NumberPicker) this.findViewById(f_monthPicker.getInt(null));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		try {
			f_dayPicker = dpc.getField("day");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return;
		}
		NumberPicker dayPicker = null;
		try {
			dayPicker = (NumberPicker) this.findViewById(f_dayPicker.getInt(null));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		try {
			f_yearPicker = dpc.getField("year");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return;
		}
		NumberPicker yearPicker = null;
		try {
			yearPicker = (NumberPicker) this.findViewById(f_yearPicker.getInt(null));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		@SuppressWarnings("rawtypes")
		Class pickerClass = null;
		try {
			pickerClass = Class.forName("android.widget.NumberPicker");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			// getDeclaredField is needed because the divider field is private and so not visible
			// to getField.
			f_selectionDivider = pickerClass.getDeclaredField("mSelectionDivider");
		} catch (NoSuchFieldException e){
			e.printStackTrace();
		}

		// The divider is replaced only when all three pickers and the field were found, so the
		// three stay consistent.
		if( (dayPicker!=null) && (monthPicker!=null) && (yearPicker!=null) ) {
			if (f_selectionDivider == null) {
				return;
			}
			try {
				// Lets the private field be written from outside NumberPicker.
				f_selectionDivider.setAccessible(true);
				// The drawable is fetched separately for each picker rather than shared through
				// one local.
				f_selectionDivider.set(monthPicker, getResources().getDrawable(R.drawable.np_numberpicker_selection_divider_orange));
				f_selectionDivider.set(dayPicker, getResources().getDrawable(R.drawable.np_numberpicker_selection_divider_orange));
				f_selectionDivider.set(yearPicker, getResources().getDrawable(R.drawable.np_numberpicker_selection_divider_orange));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
