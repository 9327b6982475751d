/*
 * Lists the notification records held in the shared ModelCache, with item rows and header rows.
 * onCreate sets up the custom action bar and calls refreshNotifications, which hides the list,
 * shows the busy feedback, starts a NotificationsListHandler request and sets loadState to 1.
 * onItemSelected handles each TransactionContext that comes back: it shows any messages, then
 * either asks for every cached range or builds or reloads the adapter. The adapter, the filter and
 * the click listener all read the same ModelCache list.
 */
package wit.sire.mSeller.ui.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.DatedRecord;
import wit.sire.mSeller.common.model.NamedEntity;
import wit.sire.mSeller.common.model.ResultCodes;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.ModelCache;
import wit.sire.mSeller.core.operations.NotificationsListHandler;
import wit.sire.mSeller.ui.BaseActivity;
import wit.sire.mSeller.ui.custom.MessageDialog;

public class EntityNotificationsActivity extends BaseActivity {
	private NotificationsAdapter adapter;
	private ListView listView;

	private NotificationsListHandler listHandler;
	/**
	 * Set to 1 when refreshNotifications starts a request and reset to 0 after onItemSelected
	 * handles a result; a value of 1 forces a rebuild or a load-all request.
	 */
	private int loadState = 0;
	private ImageButton optionsButton;
	private ViewGroup container;
	private Button backButton;
	private View emptyView;
	
	/**
	 * Row type comes from the id: only the id Long.MIN_VALUE marks a header row, and every other
	 * id is a clickable item row.
	 */
	class NotificationsAdapter extends BaseAdapter implements Filterable
	{
		ModelCache manager = ModelCache.getInstance();
		private List<NamedEntity> items = new ArrayList<NamedEntity>();

		public NotificationsAdapter()
		{
			setItems(manager.getModels());
		}

		/**
		 * Copies the given list into a new one, so later changes to the cache list or to filter
		 * results do not change the rows already shown; models must not be null.
		 */
		final void setItems(List<NamedEntity> models) {
			this.items = new ArrayList<NamedEntity>();
			for (NamedEntity model : models) {
				this.items.add(model);
			}
			notifyDataSetChanged();
		}
		
		  
		/**
		 * Rereads the cache; onItemSelected uses it when an adapter exists and the result does not
		 * answer a fresh request.
		 */
		public void reloadItems()
		{
			setItems(manager.getModels());
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Filter getFilter() {
			return new NotificationFilter(this);
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return this.items.get(position).getId();
		}

		@Override
		public int getItemViewType(int position) {
			// Long.MIN_VALUE | 0 is Long.MIN_VALUE, and negating it overflows back to
			// Long.MIN_VALUE, so the test is id > Long.MIN_VALUE: an item is type 0 and an id of
			// exactly Long.MIN_VALUE is a header, type 1.
			return this.items.get(position).getId() > -(Long.MIN_VALUE | 0) ? 0
					: 1;
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			boolean isItem = this.items.get(position).getId() > -(Long.MIN_VALUE | 0) ? true
					: false;
			// True when there is no view or the recycled view lacks R.id.mSellerStatus; when view
			// is null the null check below forces inflation anyway.
			boolean headerSeller = view == null ? true
					: view.findViewById(R.id.mSellerStatus) == null;
			// a recycled view is reused only when its layout matches the row type
			if (view == null || headerSeller == isItem) {
				if (isItem) {
					view = getLayoutInflater().inflate(
							R.layout.notification_item, null);
				} else {
					view = getLayoutInflater().inflate(
							R.layout.template_seller_header, null);
				}
			}

			TextView tvLastDate;
			NamedEntity entity = this.items.get(position);
			// Every row is cast to DatedRecord, headers included, so all cached models must be
			// DatedRecord instances.
			DatedRecord datedRecord = (DatedRecord) this.items.get(position);
			ImageView ivReadConfirmation;
			TextView tvNotificationSubject;
			String entityName = null;
			if (isItem) {
				ivReadConfirmation = (ImageView) view
						.findViewById(R.id.iv_read_confirmation);
				tvNotificationSubject = (TextView) view
						.findViewById(R.id.tv_notification_subject);
				if (entity.isEnabled()) {
					ivReadConfirmation.setVisibility(View.VISIBLE);
				} else {
					ivReadConfirmation.setVisibility(View.INVISIBLE);
				}
				
			} else {
				tvNotificationSubject = (TextView) view
						.findViewById(R.id.headerLetter);
				
			}
			tvLastDate = (TextView) view.findViewById(R.id.notification_date);
			Date date = datedRecord.getDate();
			// The date must not be null; SimpleDateFormat uses the device's default locale and
			// time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			tvLastDate.setText(sdf.format(date));
			// A null or empty description writes an empty string, so a recycled row never keeps
			// the text of its previous row.
			if (datedRecord.getDescription() != null && !datedRecord.getDescription().isEmpty()) {
				entityName = datedRecord.getDescription();
			}
			else
			{
				entityName = "";
			}
			tvNotificationSubject.setText(entityName);
			return view;
		}

		@Override
		public int getViewTypeCount() {
			// Matches the two values of getItemViewType, so ListView recycles item and header
			// views separately.
			return 2;
		}

		

		@Override
		public boolean isEnabled(int position) {
			// Header rows are disabled, so ListView ignores clicks on them and the item click
			// listener only sees item rows.
			return this.items.get(position).getId() > -(Long.MIN_VALUE | 0) ? true
					: false;
		}

	}
	
	/**
	 * First removes any earlier placeholder, so repeated calls never stack placeholders; it then
	 * shows either a centered no-notifications view or a new adapter built from the cache.
	 */
	private void populateList() {
		if (this.emptyView != null) {
			container.removeView(this.emptyView);
			this.emptyView = null;
		}
		
		if (ModelCache.getInstance().getModels() == null || ModelCache.getInstance().getModels().isEmpty()) {
		
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.no_entities_found, null, false);
		
			TextView tv = (TextView)view.findViewById(R.id.no_entities_label);
				tv.setText(R.string.no_notifications_found);
		
			// These layout params assume container is a RelativeLayout, so the placeholder can be
			// centered in it.
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			view.setLayoutParams(rlp);
			container.addView(view);
			this.emptyView = view;
		}
		else
		{
			this.adapter = new NotificationsAdapter();
			this.listView.setAdapter(adapter);
			this.listView.setOnItemClickListener(new NotificationItemClickListener(this));
			
			this.attachFeedback();
			this.listView.setVisibility(View.VISIBLE);
			this.listView.requestFocus();
			findViewById(R.id.listOfNotifications).invalidate();
		}
	}
	
	private void refreshNotifications() {
		
		// Continues only when checkPermissionWithMessage returns true; otherwise nothing is
		// requested and loadState keeps its value.
		if (checkPermissionWithMessage(ResultCodes.RESULT_CODE_3003))
		{
			// The list stays hidden until populateList makes it visible once a result has been
			// handled.
			this.listView.setVisibility(View.INVISIBLE);
			setFeedbackRule(RelativeLayout.CENTER_IN_PARENT);
			attachFeedbackDefault();
			this.listHandler = new NotificationsListHandler();
			this.listHandler.requestFullList(this,7);
			this.loadState = 1;
		}
	}

	@Override
	public void onItemSelected(TransactionContext context) {
		attachFeedback();
				
		// Contexts carrying id 66 or 1015 go to BaseActivity's handling. Otherwise id 24 is
		// removed first, so a context holding only 24 shows no message dialog.
		if (context.getAllowedIds().contains(66) || context.getAllowedIds().contains(1015)) {
			super.onItemSelected(context);
		} else {
			context.getAllowedIds().remove(24);
			if (context.isEnabled()) {
				String message = "->> " + context.getAllowedIds().isEmpty();
				if (!context.getAllowedIds().isEmpty()) {
					this.dialog = new MessageDialog(this, this);
					this.dialog.setMessages(context.getLabel(),
							context.getAllowedIds());
					this.dialog.setButtonListener(
							new DismissDialogClickListener(this));
					this.dialog.show();
				}
				// When pair models are cached and this result answers a fresh request, every
				// cached range is requested instead of the list being shown.
				if (ModelCache.getInstance().getPairModels().size() > 0 && loadState == 1) {
					redirectToLogin();
				} else {
					// Rebuilds when there is no adapter yet, the cache is empty, or the result
					// answers a fresh request; otherwise the existing adapter reloads in place.
					if (this.adapter == null || ModelCache.getInstance().getModels()==null || ModelCache.getInstance().getModels().isEmpty() || this.loadState==1) {
						populateList();
					} else {
						adapter.reloadItems();
					}
				}
				
				// Cleared so later results reload the existing adapter instead of rebuilding it.
				this.loadState = 0;

			} else if (containsIgnoredCode(context)) {
				showUpdateOrMessage(context);
			} else {
				// Failure path: the dialog's button restores the feedback and closes the dialog,
				// and loadState is cleared.
				this.dialog = new MessageDialog(this, this);
				this.dialog.setMessages(context.getLabel(),
						context.getAllowedIds());
				this.dialog.setButtonListener(
						new RefreshDismissClickListener(this));
				this.dialog.show();
				this.loadState = 0;
			}
			
			
		}
	}

	/**
	 * Requests every cached range, and shows the default feedback while waiting.
	 */
	protected void redirectToLogin() {
		this.listHandler = new NotificationsListHandler();
		this.listHandler.requestLoadAll(this);
		this.attachFeedbackDefault();
	}
	
	/**
	 * Any return from a started activity, such as the details screen opened with request code 0,
	 * triggers a refresh whatever the result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		String message = "resultCode " + resultCode;
		this.refreshNotifications();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifications);
		
		this.container = (ViewGroup) findViewById(R.id.notificationsLayout);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.action_bar_options);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.listView = (ListView) findViewById(R.id.listOfNotifications);
				
		((TextView) actionBar.getCustomView().findViewById(
				R.id.screenTitle))
				.setText(R.string.title_activity_notifications);
		
		this.optionsButton = (ImageButton) actionBar
				.getCustomView().findViewById(
						R.id.actionButtonOptions);
		
		this.optionsButton.setVisibility(View.GONE);
		
		this.backButton = (Button) actionBar
				.getCustomView().findViewById(R.id.actionButtonBack);
		
		this.backButton.setOnClickListener(new BackButtonClickListener(this));
		refreshNotifications();
	}
	
	
	
	/**
	 * Disables the pending handler and dismisses any dialog before the activity is torn down; a
	 * dialog still showing after destroy would leak its window.
	 */
	@Override
	public void onDestroy() {
		if (this.listHandler!=null) {
			this.listHandler.setEnabled(false);
		}
		
		if (this.dialog!=null) {
			this.dialog.dismiss();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
}
