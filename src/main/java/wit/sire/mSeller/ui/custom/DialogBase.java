package wit.sire.mSeller.ui.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.errors.ErrorMessages;

/**
 * AlertDialog whose layout is chosen by the constructor. Every variant hides the window title and
 * cannot be cancelled. The views that exist depend on the variant, so setters touching titleView,
 * closeButton or descriptionView need the matching constructor.
 */
public class DialogBase extends AlertDialog{

	/** The mode. */
	private int mode;
	
	/** The title view. */
	private TextView titleView;
	
	/** The description view. */
	private TextView descriptionView;
	
	/** The Yes button. */
	private Button yesButton; //BT ALERT SIM-CANCELAR
	
	/** The  No button. */
	private Button noButton; //BTALERT NAO
	
	/** The close button. */
	private Button closeButton;
	

    /**
     * Self reference. Only the yes/no, input and navigation constructors set it; it stays null
     * otherwise.
     */
    DialogBase dialog;
	
	/** The activity. */
	protected Activity activity;	
	
	/** The input field. */
	private EditText inputField = null;
	
	/** The handler. */
	private Handler handler = new SystemDialogHandler(this);		
	
	/**
	 * Instantiates a new system message dialog.
	 *
	 * @param context the context
	 */
	public DialogBase(Context context, Activity activity){

        super(context);
        this.activity = activity;
        // requestWindowFeature must be called before the dialog is first shown, which is why it
        // runs in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // Inflated with no parent; setView then makes it the dialog body.
        View layout = mInflater.inflate(R.layout.customalert, null);        
        descriptionView = (TextView) layout.findViewById(R.id.textView1);        
        closeButton = (Button) layout.findViewById(R.id.btfechar);          
        setView(layout);
        setCancelable(false);
    }	
	
	/**
	 * Simple constructor.
	 *
	 * @param context the context
	 */
	public DialogBase(Context context, Activity activity, String closeButtonTex){
		
		// Same as the two-argument form, then relabels the close button.
		this(context, activity);
		this.closeButton.setText(closeButtonTex);
	}

    public DialogBase(Context context, Activity activity, String closeButtonTex, String noButtonText){

        this(context, activity);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // This layout replaces the customalert view set by the delegated constructor, and
        // descriptionView is rebound to it.
        View layout = mInflater.inflate(R.layout.alert_repeat_exit, null);
        descriptionView = (TextView) layout.findViewById(R.id.textView1);
        yesButton = (Button) layout.findViewById(R.id.btyes);
        noButton = (Button) layout.findViewById(R.id.btno);
        yesButton.setText(closeButtonTex);
        noButton.setText(noButtonText);

        setView(layout);
        setCancelable(false);
    }
	
	/**
	 * Constructor that picks the layout from the given mode.
	 *
	 * @param context the context
	 */
	public DialogBase(Context context, int mode, Activity activity){
	
    	super(context);
    	
    	this.activity = activity;
    	
    	// Mode 3 inflates the scrollable layout but stores mode 0, so show() treats it like the
    	// default dialog.
    	if (mode==3){ //SCROLLABLE DIALOG
    		
    		    this.mode = 0;
    	        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	        LayoutInflater mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    	        
    	        View layout = mInflater.inflate(R.layout.alert_scrollable, null);
    	        descriptionView = (TextView) layout.findViewById(R.id.textView1);        
    	        closeButton = (Button) layout.findViewById(R.id.btfechar);          
    	        setView(layout);
    	        setCancelable(false);    	
    	        
    	}else if (mode == 1){ //YES OR NO DIALOG  
    		
    		// Only this mode assigns titleView, so setTitle requires a dialog built with mode 1.
    		this.mode = 1;
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        LayoutInflater mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );	        
	        View layout = mInflater.inflate(R.layout.alert_yesno, null);
	        
	        titleView = (TextView) layout.findViewById(R.id.alerttitle);
	        descriptionView = (TextView) layout.findViewById(R.id.alertDescription);        
	        yesButton = (Button) layout.findViewById(R.id.btyes);	              
	        noButton = (Button) layout.findViewById(R.id.btno);
	        dialog = this;
	        setView(layout);
	        setCancelable(false);
	        
        //INPUT DIALOG
    	}else if (mode==2){    		
    		    		
    		// Mode 2 is the only variant with an input field; show() focuses it and opens the
    		// keyboard.
    		this.mode = 2;
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        LayoutInflater mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	        
	        View layout = mInflater.inflate(R.layout.alert_input, null);
	        
	        inputField = (EditText) layout.findViewById(R.id.alertInput);
	        inputField.setVisibility(View.VISIBLE);	        
	        descriptionView = (TextView) layout.findViewById(R.id.alertDescription);        
	        yesButton = (Button) layout.findViewById(R.id.btyes);	              
	        noButton = (Button) layout.findViewById(R.id.btno);
	        dialog = this;
	        setView(layout);
	        setCancelable(false);
    	}
    	else{
    		// Any other mode value, including 0, falls back to the customalert layout.
    		initDefaultLayout(context);
    	}
	 }
	
	/**
	 * Confirmation before navigating away. Yes passes logout, cls and clearStack to
	 * NavigateClickListener, and no closes the dialog. This variant has no description or close
	 * button.
	 */
	public DialogBase(Context context, boolean logout, Activity activity, final Class<?> cls, final boolean clearStack){
		
        super(context);
        
        
        this.activity = activity;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        View customView = mInflater.inflate(R.layout.alertexit, null);
        
        yesButton = (Button) customView.findViewById(R.id.btyes);
        noButton = (Button) customView.findViewById(R.id.btno);
        
        dialog = this;
        
        yesButton.setOnClickListener(new NavigateClickListener(this,clearStack,context,cls,logout));
         
        noButton.setOnClickListener(new CloseButtonListener(this));
        
        setView(customView);
        setCancelable(false);
	}
	
	private void initDefaultLayout(Context context){
		
		mode = 0;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        View layout = mInflater.inflate(R.layout.customalert, null);        
        descriptionView = (TextView) layout.findViewById(R.id.textView1);        
        closeButton = (Button) layout.findViewById(R.id.btfechar);          
        setView(layout);
        setCancelable(false);
	}
	
	/**
	 * Gets the input text.
	 *
	 * @return the input text
	 */
	public String getInputText(){		
		
		// Returns an empty string, never null, when the dialog has no input field.
		String text = "";
		
		if (inputField!=null)
			text = inputField.getText().toString(); 
		
		return text;		
	}
	
	/**
	 * Sets the error description.
	 *
	 * @param errorCode the new error description
	 */
	public void setErrorCode(int errorCode){
		
		//set the error code in the dialog's description
		String descriptionText = "";
		ErrorMessages messages = ErrorMessages.getInstance();
		// Example: message "timeout" for code 5 gives "TIMEOUT(5)", with no space before the
		// bracket.
		descriptionText = messages.getMessage(errorCode).toUpperCase(Locale.getDefault());
		descriptionText += "(" + errorCode + ")";		
		descriptionView.setText(descriptionText);
		
	}
	
	/**
	 * Sets the close listener.
	 *
	 * @param listener the new close listener
	 */
	public void setCloseListener(View.OnClickListener listener){
		// closeButton exists only in the default, scrollable and close-text variants, not in modes
		// 1 and 2 or the navigation dialog.
		closeButton.setOnClickListener(listener);
	}
	
	/**
	 * Sets the title.
	 *
	 * @param title the new title
	 */
	public void setTitle(String title){				
		titleView.setText(title.toUpperCase(Locale.getDefault()));	
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);			
	}
	
	/**
	 * Sets the no button.
	 *
	 * @param text the new no button
	 */
	public void setNoButton(String text, View.OnClickListener listener){		
		if (noButton!=null){
			noButton.setText(text);
			noButton.setOnClickListener(listener);
		}
	}
	
	
	/**
	 * Method to show the validation errors.
	 *
	 */
	public void showErrorMessage(String message, Set<Integer> errorCodes){
		
		// A non-empty message wins, and errorCodes is then not read at all.
		if (message!=null && message.length()>0){
			descriptionView.setText(message);
		}else{
		
			//set the error description in the view
			ErrorMessages messages = ErrorMessages.getInstance();
			String descriptionText = null;
			
			//look up a known message for the given codes
			Iterator<Integer> iterator = errorCodes.iterator();
			// The first code with a known, non-empty message wins and ends the loop.
			while (iterator.hasNext() && (descriptionText==null || descriptionText.isEmpty())){
				int value = iterator.next();
				ViewUtils.log("errorCode? ", value);
				if (messages.hasMessage(value)){
					descriptionText = messages.getMessage(value);
				}
			}
			
			// When no code has a message, message 1 is shown followed by every code in brackets,
			// in the set's iteration order. An empty set still gives the brackets.
			if (descriptionText==null || descriptionText.isEmpty()){
				descriptionText = messages.getMessage(1) + " (";
				for(Integer value:errorCodes){
					descriptionText = ViewUtils.appendWithSeparator(descriptionText, value, " ");				
				}
				descriptionText = ViewUtils.concat(descriptionText, ")");
			}			
			descriptionView.setText(descriptionText);	
		}
	}	
	
	protected void scheduleHandlerMessage(){
		
		// The pending message is removed first, so repeated calls within 100 ms collapse into one
		// delivery.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 100L);
	}	
	
	/**
	 * Sets the no listener.
	 *
	 * @param listener the new no listener
	 */
	public void setNoListener(View.OnClickListener listener){
		if (noButton!=null)
			noButton.setOnClickListener(listener);			
	}	
	
	/**
	 * Sets the description.
	 *
	 * @param description the new description
	 */
	public void setDescription(String description){
		descriptionView.setText(description.toUpperCase(Locale.getDefault()));
	}		
	
	/**
	 * Sets the yes button.
	 *
	 * @param text the new yes button
	 */
	public void setYesButton(String text, View.OnClickListener listener){		
		if (yesButton!=null){		
			yesButton.setText(text);
			yesButton.setOnClickListener(listener);
		}
		if (inputField!=null){
			// The keyboard action on the input field fires the same listener as the yes button.
			inputField.setOnEditorActionListener(new ImeDoneActionListener(this,listener));
		}
	}
	
	/**
	 * Bind the close button to dismiss this dialog.
	 */
	public void bindCloseButton(){
		closeButton.setOnClickListener(new DismissListener(this));		
	}	
	
	/**
	 * Sets the yes listener.
	 *
	 * @param listener the new yes listener
	 */
	public void setYesListener(View.OnClickListener listener){
		if (yesButton!=null)
			yesButton.setOnClickListener(listener);	
	}
	
	/**
	 * Puts the text in the dialog's own text view; AlertDialog's message panel is used only by
	 * variants without one.
	 */
	@Override
	public void setMessage(CharSequence message){
		if (descriptionView!=null)
			descriptionView.setText(message);
		else
			super.setMessage(message);
	}

	// Other names the callers use for the members above.
	public void setMessageText(String message){ setMessage(message); }
	public void setOkListener(View.OnClickListener listener){ setCloseListener(listener); }
	public void setButtonListener(View.OnClickListener listener){ setCloseListener(listener); }
	public void setCallback(View.OnClickListener listener){ setCloseListener(listener); }
	/** The yes button where the variant has one, else the close button. */
	public void setPositiveListener(View.OnClickListener listener){
		if (yesButton!=null) setYesListener(listener); else setCloseListener(listener);
	}
	public void setConfirmListener(View.OnClickListener listener){ setYesListener(listener); }
	public void setNegativeListener(View.OnClickListener listener){ setNoListener(listener); }
	public void setCancelListener(View.OnClickListener listener){ setNoListener(listener); }
	public void setPositiveButton(String text, View.OnClickListener listener){ setYesButton(text, listener); }
	public void setNextButton(String text, View.OnClickListener listener){ setYesButton(text, listener); }
	public void setNegativeButton(String text, View.OnClickListener listener){ setNoButton(text, listener); }
	public void setMessages(String message, Set<Integer> errorCodes){ showErrorMessage(message, errorCodes); }
	public void setResultCodes(String message, Set<Integer> errorCodes){ showErrorMessage(message, errorCodes); }
	public void setDetails(String message, Set<Integer> errorCodes){ showErrorMessage(message, errorCodes); }
	public void setContent(String message, Set<Integer> errorCodes){ showErrorMessage(message, errorCodes); }
	public String getInput(){ return getInputText(); }
	public void showWarning(){ bindCloseButton(); show(); }

	/* (non-Javadoc)
	 * @see android.app.Dialog#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {	
		
		// Touches on the dialog reach its own window, not the activity's, so they are reported to
		// the activity here.
		if (activity!=null){
			activity.onUserInteraction();	
		}		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void show(){
		
		// Focus and the keyboard request come after super.show(), because the input field has to
		// be in a showing window for the keyboard to open.
		super.show();
		
		if (inputField!=null && mode==2){
			inputField.setFocusableInTouchMode(true);
			inputField.requestFocus();
			InputMethodManager imm = (InputMethodManager)GenericMSellerApp.getInstance().getApplicationContext().
									 getSystemService(Context.INPUT_METHOD_SERVICE);		    
			imm.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
		}
	}
}
