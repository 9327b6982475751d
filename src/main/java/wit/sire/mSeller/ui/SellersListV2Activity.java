/*
 * Shows the subagent list held in ModelStore, grouped under letter headers, with a search bar, and
 * reloads it through SellersListV2Handler when needed. refreshSellers shows the cached models when
 * ModelStore is fresh and nothing changed; otherwise it hides the list and starts a full load. The
 * result comes back in onItemSelected, which shows error dialogs, asks to confirm a slow
 * operation, refreshes the existing adapter, or rebuilds everything via showSellers. The
 * listChanged, loadingState, handler and noSellersCard fields carry state between these steps. The
 * inner adapter flattens the models into one list where header rows are marked by an id of
 * Long.MIN_VALUE.
 */
package wit.sire.mSeller.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.BaseEntity;
import wit.sire.mSeller.common.model.LinkedProduct;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.common.model.ResultCodes;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.ModelStore;
import wit.sire.mSeller.core.operations.SellersListV2Handler;
import wit.sire.mSeller.ui.custom.MessageDialog;

/**
 * Activity para visualizar a lista de subagentes.
 */
public class SellersListV2Activity extends BaseActivity {

  /**
   * Parent layout that receives the "no subagents" card when the store has no models.
   */
  private ViewGroup container;

  // "no subagents" card currently attached to container, or null when none is shown
  private View noSellersCard;

	private ListView sellersList;

	private EditText searchBar;

  /**
   * Null until showSellers finds at least one model; onItemSelected checks it before calling
   * refresh.
   */
  SellersListAdapter sellersAdapter;

  /**
   * Most recently created handler; it is replaced by every new load and disabled in onDestroy.
   */
  private SellersListV2Handler handler;

  /**
   * Set to true by onActivityResult on RESULT_OK, so that refreshSellers reloads even when the
   * cache is fresh. It is cleared again on the enabled path of onItemSelected.
   */
  private boolean listChanged = false;

  // 1 enquanto a lista completa está a ser carregada
  private int loadingState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    setupActionBar();
    setContentView(R.layout.activity_listofsellers);

    container   = (ViewGroup) findViewById(R.id.listOfSellersView);
		sellersList = (ListView) findViewById(R.id.listOfSellers);

		// The search bar stays hidden until showSellers has a non-empty list to filter.
		searchBar = (EditText) findViewById(R.id.sellersSearchBar);
		searchBar.clearFocus();
		searchBar.setVisibility(View.INVISIBLE);

		// setFilters replaces the whole array, so the existing filters are copied into an array
		// one slot longer and the name filter goes in the last slot. For example, one existing
		// filter gives an array of two, with the name filter at index 1.
		InputFilter[] filters   = searchBar.getFilters();
		InputFilter[] newFilter = Arrays.copyOf(searchBar.getFilters(), filters.length + 1);
		newFilter[filters.length] = MSeller.getInstance().getNameFilter();
		searchBar.setFilters(newFilter);
		searchBar.addTextChangedListener(new SearchTextWatcher(this));

		// Loads or shows the list as soon as the views are bound.
		refreshSellers();
	}

	@Override
	public void onDestroy() {
    // The last handler is disabled and any open dialog is dismissed before the base class tears
    // the activity down.
    if (handler != null) {
      handler.setEnabled(false);
    }
    if (dialog != null) {
      dialog.dismiss();
    }
    super.onDestroy();
	}

	void refreshSellers() {
		// Nothing is shown or loaded unless the permission check for code 3003 passes.
		if (checkPermissionWithMessage(ResultCodes.RESULT_CODE_3003.intValue())) {
			ModelStore ms = ModelStore.getInstance();

			String cacheValidMsg = "isCacheValid? " + ms.isFresh();

			// A fresh cache is reused only if no child activity has reported a change. Otherwise
			// the list and search bar are hidden, feedback rule 13 is attached, and a full load is
			// started. loadingState is set to 1 so that onItemSelected can tell that this response
			// answers a full load.
			if (ms.isFresh() && !listChanged) {
				showSellers();
			} else {
				// esconder a lista enquanto esta é carregada
				searchBar.setVisibility(View.INVISIBLE);
				sellersList.setVisibility(View.INVISIBLE);
				setFeedbackRule(13);
				attachFeedbackDefault();
				this.handler = new SellersListV2Handler();
				this.handler.loadFullList(this);
				loadingState = 1;
			}
		}
	}

  /**
   * Either replaces any earlier empty-state card with a new centred one, or removes that card and
   * builds a new adapter from the current models. Rebuilding the adapter means its header rows
   * reflect whatever the store now holds.
   */
  final void showSellers() {
    // se sem sellers mostra mensagem
    // caso contrário mostra lista de sellers
	  ModelStore ms = ModelStore.getInstance();

    if (ms.getModels() == null || ms.getModels().isEmpty()) {
      LayoutInflater layoutInflater = getLayoutInflater();
      View entityCard  = layoutInflater.inflate(R.layout.no_entities_found, null, false);
      TextView txtLabel = (TextView) entityCard.findViewById(R.id.no_entities_label);
      txtLabel.setText(R.string.no_subagents_found);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      entityCard.setLayoutParams(layoutParams);

      // GONE rather than INVISIBLE, so the hidden search bar takes no space above the empty-state
      // card.
      searchBar.setVisibility(View.GONE);

      // The previous card is removed first so that repeated calls never stack several cards in the
      // container.
      if (noSellersCard != null) {
        container.removeView(noSellersCard);
      }
      noSellersCard = entityCard;
      container.addView(entityCard);
    } else {
      if (noSellersCard != null) {
        container.removeView(noSellersCard);
        noSellersCard = null;
      }
      // instanciar adaptador e registá-lo com a lista
      sellersAdapter = new SellersListAdapter();
      sellersList.setAdapter(sellersAdapter);

      // registar listener de clicar na lista de subagentes
      sellersList.setOnItemClickListener(new SellersListItemClickListener(this));
      attachFeedback();

      // repor vista da lista e a sua barra de pesquisas
      sellersList.setVisibility(View.VISIBLE);
      // Focus moves to the list before it is cleared from the search bar, so that focus does not
      // land back on the bar.
      sellersList.requestFocus(); // garantir que a dropdown da barra pesquisa não abre
      searchBar.clearFocus();
      searchBar.setVisibility(View.VISIBLE);
      findViewById(R.id.listOfSellersView).invalidate();
    }
	}

  /**
   * Handles every handler response. Responses with ids 66 or 1015 go to the base class. Enabled
   * responses show any error ids and then refresh the list. Disabled responses show an update or
   * error message.
   */
  @Override
  public void onItemSelected(TransactionContext response) {
    attachFeedback();

    searchBar.clearFocus();
    searchBar.setVisibility(View.VISIBLE);

    response.getAllowedIds().remove(24);

    if (response.getAllowedIds().contains(66) || response.getAllowedIds().contains(1015)) {

      super.onItemSelected(response);

    } else {

      if (response.isEnabled()) {

        String emptyMsg = "->> " + response.getAllowedIds().isEmpty();
        // An enabled response can still carry ids. These are shown in a dialog, but the list
        // refresh below still runs.
        if (!response.getAllowedIds().isEmpty()) {
          dialog = new MessageDialog(this, this);
          dialog.showErrorMessage(response.getLabel(), response.getAllowedIds());
          dialog.setCloseListener(new SellersListDismissListener(this));
          dialog.show();
        }

        listChanged = false;

        ModelStore ms = ModelStore.getInstance();
        // apenas vemos se existem parejas
        if (ms.getPairModels().size() > 0 && loadingState == 1) {

          // informar utilizador do tempo da operação
          MessageDialog slowOpDialog = new MessageDialog(this, 1, this);
          String msg = getResources().getString(R.string.managementSellersListSlowOperationMessage);

          slowOpDialog.setMessage(msg);
          slowOpDialog.setYesListener(new SellersListConfirmListener(this, slowOpDialog));
          slowOpDialog.setNoListener(new SellersListCancelListener(this, slowOpDialog));
          slowOpDialog.show();

        } else {

          // An in-place refresh needs an existing adapter, non-empty models, and a response that
          // did not come from a full load. For example, after refreshSellers has set loadingState
          // to 1, the list is rebuilt through showSellers even if an adapter already exists.
          if (sellersAdapter != null && ms.getModels() != null && !ms.getModels().isEmpty() && loadingState != 1) {
            sellersAdapter.refresh();
          } else {
              showSellers();
          }
        }

      } else {

        // This return skips the reset of loadingState below, so the value 1 from a full load is
        // kept.
        if (containsIgnoredCode(response)) {
          showUpdateOrMessage(response);
          return;
        }

        dialog = new MessageDialog(this, this);
        dialog.showErrorMessage(response.getLabel(), response.getAllowedIds());

        dialog.setCloseListener(new RefreshDialogClickListener(this));
        dialog.show();
      }
    }
    // Reached on every path except the ignored-code return, so the next response is not treated as
    // the end of a full load.
    loadingState = 0;

  }

  /**
   * Requests one partition, using the store's query id and the two ids of the linked product, with
   * feedback rule 10. The search bar is made INVISIBLE, so its space in the layout is kept.
   */
  protected void loadGroupMembers(LinkedProduct lp) {
    // especificar operação a usar
    this.handler = new SellersListV2Handler();
    // especificar argumento da operação
    this.handler.loadPartition(this,
        ModelStore.getInstance().getQueryId(), lp.getFirstId(), lp.getSecondId());
    // especificar screen message a usar
    setFeedbackRule(10);
    // esconder barra pesquisa e attachar mensagem
    searchBar.setVisibility(View.INVISIBLE);
    attachFeedbackDefault();
  }

  /**
   * Despite its name, this starts a loadAllIndexes request through a new handler and hides the
   * search bar with GONE. loadingState is not changed here.
   */
  protected void redirectToLogin() {
    // especificar operação a usar
    this.handler = new SellersListV2Handler();
    // especificar argumento da operação
    this.handler.loadAllIndexes(this);
    // esconder barra pesquisa e attachar mensagem
    searchBar.setVisibility(View.GONE);
    attachFeedbackDefault();
  }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK clears listChanged, so refreshSellers can fall back to
		// the cached list.
		if (resultCode == Activity.RESULT_OK) {
			listChanged = true;
		} else {
			listChanged = false;
		}
		String msg = "resultCode " + resultCode;
		refreshSellers();
	}

	/**
	 * Row 0 and any row whose id is Long.MIN_VALUE are header entries created by setItems. Every
	 * other row is a BaseEntity from ModelStore.
	 */
	class SellersListAdapter extends BaseAdapter implements Filterable {

	  public SellersListAdapter() {
	    // inicializar a lista
	    this.items = new ArrayList<BaseEntity>();
	      // por a lista a apontar para a listagem de entidades deste
	      setItems(modelStore.getModels());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View v = null;
      BaseEntity it = null;

      boolean isField  = items.get(position).getId() > Long.MIN_VALUE;
      boolean isHeader = !isField;

      LayoutInflater layoutInflater = null;

      // Parsed as (status view missing) != isHeader. Only item layouts contain mSellerStatus, so a
      // recycled view is reused only when its layout kind matches the row kind; otherwise a new
      // one is inflated.
      if (convertView == null || convertView.findViewById(R.id.mSellerStatus) == null != isHeader) {

        layoutInflater = getLayoutInflater();

        if (isField) {
          v = layoutInflater.inflate(R.layout.template_seller_item, null);
        } else {
          v = layoutInflater.inflate(R.layout.template_seller_header, null);
        }
      } else {
        v = convertView;
      }

      it = (BaseEntity) getItem(position);
      String name = "";

      if (isField) {
        ImageView mSellerStatus = (ImageView) v.findViewById(R.id.mSellerStatus);
        TextView mSellerName = (TextView) v.findViewById(R.id.mSellerName);

        // Linked products always get the group icon. Other entities get avatar_bloqueado when
        // isEnabled is true, and avatar when it is false.
        if (it instanceof LinkedProduct) {
            mSellerStatus.setBackgroundResource(R.drawable.subagent_group_white);

        } else {
            // definir imagem de status
            if (it.isEnabled()) {
              mSellerStatus.setBackgroundResource(R.drawable.avatar_bloqueado);
            } else {
              mSellerStatus.setBackgroundResource(R.drawable.avatar);
            }
        }

        // Entities without a name are labelled with their numeric id. Header rows show the letter
        // or label that setItems stored as their name.
        if (it.getName() == null || it.getName().isEmpty()) {
          name = it.getId() + "";
        } else {
          name = it.getName();
        }

        mSellerName.setText(name);
      } else {
        TextView headerLetter = (TextView) v.findViewById(R.id.headerLetter);

        if (it.getName() == null || it.getName().isEmpty()) {
          name = it.getId() + "";
        } else {
          name = it.getName();
        }

        headerLetter.setText(name);
      }

      return v;
    }

	  @Override
	  public Filter getFilter() {
	    return new SellersFilter(this);
	  }

    /**
     * Every header row returns Long.MIN_VALUE, so ids are unique only among entity rows.
     */
    @Override
    public long getItemId(int position) {
      return items.get(position).getId();
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    /**
     * Two view types, matching getItemViewType: 0 for entities and 1 for headers. This keeps
     * ListView from recycling one kind of row into the other.
     */
    @Override
    public int getViewTypeCount () {
      return 2;
    }

    @Override
    public int getItemViewType(int position) {

      boolean isField  = items.get(position).getId() > Long.MIN_VALUE;

      if (isField) {
        return 0;
      } else {
        return 1;
      }
    }

    /**
     * Header rows cannot be clicked.
     */
    @Override
    public boolean isEnabled(int position) {
      return items.get(position).getId() > Long.MIN_VALUE;
    }

    /**
     * Walks the models in the given order. A letter header is inserted whenever the first
     * lowercase character of a name differs from that of the previous named entity, so grouping
     * relies on the input already being sorted. For example, Ana, alberto, Bruno gives A, Ana,
     * alberto, B, Bruno. Nameless entities stay at their own positions, and only the first of them
     * is preceded by one "unknown" header.
     */
    final void setItems(List<BaseEntity> sellers) {
      items = new ArrayList<BaseEntity>();

      boolean unknownSellerNameAdded = false;
      // Starts as char 0, so the first named entity always opens a header.
      char firstH = 0;

      ProductDetails header = null;
      for (BaseEntity next : sellers) {
        if (next.getName() == null || next.getName().isEmpty()) {

          if (!unknownSellerNameAdded) {
            header = new ProductDetails(Long.MIN_VALUE, MSeller.getInstance().getString(R.string.unknown_seller_name
              ).toUpperCase(Locale.US), "",
              Double.MIN_VALUE, 0.0, 0, Boolean.FALSE);
            items.add(header);
            unknownSellerNameAdded = true;
          }

          items.add(next);
          continue;
        }

        char first = next.getName().toLowerCase(Locale.getDefault()).charAt(0);
        String msg = "first: " + first + " c " + firstH;
        // cabeçalho com a letra inicial sempre que esta muda
        if (first != firstH) {
          firstH = first;
          String leter = String.valueOf(first).toUpperCase(Locale.US);

          header = new ProductDetails(Long.MIN_VALUE, leter, "",
              Double.MIN_VALUE, 0.0, 0, Boolean.FALSE);
          items.add(header);
        }

        items.add(next);

      }

      this.notifyDataSetChanged();
    }

    /**
     * Rebuilds all rows, headers included, from the store's current models.
     */
    public void refresh() {
      // atualizar a lista
      setItems(modelStore.getModels());
      notifyDataSetChanged();
    }

    private List<BaseEntity> items;
    ModelStore modelStore = ModelStore.getInstance();

	}

}
