package wit.sire.mSeller.ui.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.DatedRecord;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.operations.GetEntityDetailsHandler;
import wit.sire.mSeller.core.operations.NotificationsListHandler;
import wit.sire.mSeller.ui.BaseActivity;

/**
 * Shows one notification passed in the intent. If it is unread, opening it sends the read request.
 * Delete and mark-unread are offered from a popup menu.
 */
public class EntityNotificationDetails extends BaseActivity {
	
	/** The optionsMenu. */
    private PopupMenu optionsMenu;
    
    /** The optionsButton. */
    private ImageButton optionsButton;
    private Button backButton;
    
    /** The notification. */
    DatedRecord notification;
    
    /** The read confirmation. */
    LinearLayout readConfirmationLayout;
    
    /** The get details handler. */
    private GetEntityDetailsHandler detailsHandler;
    
    /** The notifications handler. */
    private NotificationsListHandler notificationsHandler;
    
	/**
	 * Builds the options menu and shows it when requested.
	 */
	protected void logoutAndRedirect(boolean showMenu){
		
		// The menu is rebuilt on every call, so its item states always reflect the current
		// notification.
		optionsMenu = new PopupMenu(getSupportActionBar().getThemedContext(), optionsButton,0);        	
        optionsMenu.getMenuInflater().inflate(R.menu.entitynotificationsdetails, optionsMenu.getMenu());
        
        ViewUtils.setMenuItemVisible(optionsMenu, R.id.action_notification_details_unread,true);
        ViewUtils.setMenuItemVisible(optionsMenu, R.id.action_notification_details_delete,true);
        
        // A notification with id -1 gets neither action, matching onCreate, which also hides its
        // body.
        if (notification.getId()==-1){
        	optionsMenu.getMenu().findItem(R.id.action_notification_details_unread).setEnabled(false);
        	optionsMenu.getMenu().findItem(R.id.action_notification_details_delete).setEnabled(false);
        }   
        
        optionsMenu.setOnMenuItemClickListener(new EntityMenuItemClickListener(this));
        
        // With showMenu false the menu is only built, not shown.
        if (showMenu)optionsMenu.show();
	}
	
	/* (non-Javadoc)
	 * @see wit.sire.mSeller.ui.BaseActivity#onItemSelected(wit.sire.mSeller.common.model.TransactionContext)
	 */
	@Override
	public void onItemSelected(TransactionContext menuItem) {
		
		// Only contexts whose allowed ids include 66 or 1015 reach the base handling; all others
		// are ignored.
		if (menuItem.getAllowedIds().contains(66) ||
				menuItem.getAllowedIds().contains(1015) ){
			super.onItemSelected(menuItem);
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	//execute default on Create
        super.onCreate(savedInstanceState);        
        
        this.setContentView(R.layout.activity_notification_details);
        ViewGroup contrastLayout = (ViewGroup) findViewById(R.id.notificationsLayout);        
        
		//Setup the options button 
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.action_bar_options);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);   
		
		Intent creationIntent = getIntent();         
		// The "notificationId" extra holds the whole DatedRecord, not an id. It must be present,
		// because its date is read right below.
		notification = (DatedRecord) creationIntent.getSerializableExtra("notificationId");
		
		actionBar.setCustomView(R.layout.action_bar_options);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.screenTitle);
		titleView.setText(R.string.title_activity_details);
		
		Date date = notification.getDate();
		// 24-hour pattern without seconds; the same format serves the log line and the date label.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Log.d("NotificationDetails", ViewUtils.newBuilder("Notifications Date: ").append(sdf.format(date)).toString() );		
	
		
		TextView  tvSubject = (TextView) findViewById(R.id.tv_subject);
		TextView  tvDate = (TextView) findViewById(R.id.tv_date);
		TextView  tvBody = (TextView) findViewById(R.id.tv_body);
		
		readConfirmationLayout = (LinearLayout) findViewById(R.id.ll_read_confirmation);
		tvSubject.setText(notification.getDescription());
		tvDate.setText(getString(R.string.notification_details_date) + " " + sdf.format(date));		
		
		notificationsHandler = new NotificationsListHandler();
		// For id -1 the body and read confirmation are hidden and no read request is sent.
		if (notification.getId()==-1){
			tvBody.setText("");
        	tvBody.setVisibility(TextView.INVISIBLE);
        	readConfirmationLayout.setVisibility(View.INVISIBLE);
		}else{
			tvBody.setText(notification.getName());
			
			// Opening an unread notification sends request index 1 for its id and shows the read
			// confirmation.
			if (!notification.isEnabled()){
				notificationsHandler.requestNotificationState(this, 1, notification.getId());				
	        	readConfirmationLayout.setVisibility(View.VISIBLE);				
			}
		}		
		
		//optionsButton		
		optionsButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.actionButtonOptions);	
		optionsButton.setOnClickListener(new NotificationDetailsClickListener(this));		
		
		backButton = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonBack);
        backButton.setOnClickListener(new EntityBackClickListener(this));
    	
    }

    @Override
    public void onDestroy()
    {
        if (detailsHandler != null)
        	detailsHandler.setEnabled(false);
        if (dialog != null)
			dialog.dismiss();
        if (dialog != null)
			dialog.dismiss();
        if (dialog != null)
			dialog.dismiss();
        if (dialog != null)
			dialog.dismiss();
        if (dialog != null)
			dialog.dismiss();
        super.onDestroy();
    }
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key is routed through onBackPressed and reported as consumed.
    	if ((keyCode == KeyEvent.KEYCODE_BACK)) {
    	    onBackPressed();
    	    return true;
    	}    	
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem menuItem) { 
	    
    	// Delete sends index 0 and unread sends index 2. Both close the popup and leave the screen
    	// right after sending.
    	switch(menuItem.getItemId()){	    
	    	
		    case R.id.action_notification_details_delete: {
		    
		    	notificationsHandler.requestNotificationState(this, 0, notification.getId());
		    	if (optionsMenu!=null)
		    		optionsMenu.dismiss();			
				onBackPressed();
				break;
		    }
		    
		    case R.id.action_notification_details_unread: {
		    	
		    	notificationsHandler.requestNotificationState(this, 2, notification.getId());
		    	if (optionsMenu!=null)
		    		optionsMenu.dismiss();		    	
		    	onBackPressed();
		    	return true;
		    }
		    
		}
    	return false;
    }
}
