/*
 * Builds a grid of catalog products for type 11 (refill) and type 12 (voucher), grouped by subtype
 * and laid out three tiles per row. Tiles whose ids are in the app's allowed ids are marked as
 * favorites. Tapping a tile calls toggleFavorite, which edits the favorites set, limited to four
 * entries. saveFavorites writes that set with setCachedIds and returns RESULT_OK, while back
 * returns RESULT_CANCELED without storing anything.
 */
package wit.sire.mSeller.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ProductCatalog;
import wit.sire.mSeller.common.model.ProductRule;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.custom.ProductTile;
import wit.sire.mSeller.utils.ViewUtils;

public class SetFavoritesActivity extends BaseActivity {

	private TextView titleView;
	/**
	 * A LinkedHashSet keeps insertion order: the starting ids first, then any ids added later.
	 * That is the order of the saved array.
	 */
	private Set<Long> favorites;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_favorites);

		// patch aquela barra de acção feia
		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.layoutsave);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		favorites = new LinkedHashSet<Long>();
		favorites.addAll(Arrays.asList(MSeller.getInstance().getAllowedIds()));

		String strFavorites = "" + favorites;
		Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonBack);
		titleView = (TextView) actionBar.getCustomView().findViewById(R.id.activityTitle);
		btnBack.setOnClickListener(new SetFavoritesCancelListener(this));

		Button btnSave = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonCont);

		// This works only after titleView has been assigned above, because the overridden setTitle
		// writes straight into that view.
		setTitle("FAVORITOS");
		btnSave.setOnClickListener(new SetFavoritesDeleteListener(this));

		// obter catalogo
		List<Long> favoriteIds = new LinkedList<Long>();

    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    ProductCatalog catalog = MSeller.getInstance().getCatalog();
    View content = findViewById(android.R.id.content);
    final LinearLayout root = (LinearLayout) content.findViewById(R.id.catalogViewRoot);

    String rootHeight = "root height: " + root.getLayoutParams().height;

    for (Long l : MSeller.getInstance().getAllowedIds()) {
      favoriteIds.add(l);
    }

    for (int type : new int[] { 11, 12 }) {
      // Subtypes listed in the display_order resource come first, in that order. Any subtypes not
      // listed follow in HashSet iteration order. For example, an order of [A, B] with keys {B, C}
      // gives [B, C].
      ArrayList<String> order = new ArrayList<>(Arrays.asList(
          getResources().getStringArray(R.array.display_order)));
      Set<String> sorted = new HashSet<>(type == 11?
              MSeller.getInstance().getCatalog().getRefillProducts().keySet():
              MSeller.getInstance().getCatalog().getVoucherProducts().keySet());

      ArrayList<String> result = new ArrayList<>();
      for (String option : order) {
          if (sorted.remove(option)) {
             result.add(option);
          }
      }
      for (String option : sorted) {
        result.add(option);
      }

      // A type divider is added only when that type has at least one subtype.
      if (result.size() > 0) {
        // adicionar tipo de linha
        View divider = layoutInflater.inflate(R.layout.template_product_type_divider, root, false);
        TextView productType = (TextView) divider.findViewById(R.id.headerLetter);
        productType.setTextSize(30);

        productType.setText(type == 11 ? getResources().getString(R.string.carregamentos) :
            type == 12 ? "VOUCHER" : getResources().getString(R.string.outros));
        root.addView(divider);
      }

      // percorrer cada subtipo
      for (String subType : result) {
        List<ProductRule> products;
        if (type == 11) {
          products = catalog.getRefillProducts().get(subType);
        } else {
          products = catalog.getVoucherProducts().get(subType);
        }
        // instanciar layout do subtipo
        View catalogTemplate = layoutInflater.inflate(R.layout.catalogtemplate, root, false);

        TextView templateSubtype = (TextView) catalogTemplate.findViewById(R.id.templateSubType);
        templateSubtype.setText(subType);
        templateSubtype.setTextSize(22);

        // localizar o subcatalogo
        LinearLayout templateCatalogSubtype = (LinearLayout) catalogTemplate.findViewById(R.id.templatecatalogsubtype);

        // ordenar a lista de produtos
        Collections.sort(products);

        // A subtype with no products adds nothing to the screen, not even its template.
        if (products.size() > 0) {

          TableRow tr = new TableRow(this);

          TableLayout table = (TableLayout) templateCatalogSubtype.findViewById(R.id.templateTable);

          tr.setGravity(Gravity.CENTER_HORIZONTAL);

          // percorer lista de produtos
          for (int i = 0; i < products.size(); i++) {

            ProductRule product = products.get(i);
            String string = product.getName();

            RelativeLayout productContainer = new ProductTile(this, false);
            productContainer.setTag(String.valueOf(product.getId()));

            // actualizar label
            ((ProductTile) productContainer).setProductName(product.getName());
            ((ProductTile) productContainer).setProductSubtype("");
            ((TextView) productContainer.findViewById(R.id.product_name)).setTextColor(getResources().getColor(android.R.color.white));

            // Lowercasing with Locale.ENGLISH keeps drawable names the same whatever the device
            // locale. Favorites use "favoritos_" + unit, and other products use unit + "_normal"
            // with the dim animation.
            String drawableName = product.getUnit().toLowerCase(Locale.ENGLISH);

            if (favoriteIds.contains(product.getId())) {
              // solicitar imagem de favorito
              ((ProductTile) productContainer).setBackgroundResourceId(this.getResources().getIdentifier("favoritos_"+drawableName,
                  "drawable", this.getPackageName()));

            } else {
              // solicitar imagem normal
              ((ProductTile) productContainer).setBackgroundResourceId(this.getResources().getIdentifier(drawableName+"_normal",
                  "drawable", this.getPackageName()));
              productContainer.setAnimation(ViewUtils.dimAnimationPrimary);
              ((TextView) productContainer.findViewById(R.id.product_name)).setTextColor(Color.WHITE);
            }

            // adicionar listener
            productContainer.setOnClickListener(new FavoriteClickListener(this));

            // adicionar elemento a TaberRow
            tr.addView(productContainer);

            // se é o terceiro elemento desta linha ou ultimo elemento
            if (i%3 == 2 || i+1 == products.size()) {

              // preencher espaco com vazio
              for (int j = i; j %3 < 2; j++) {
                RelativeLayout empty = new ProductTile(this, false);
                empty.setVisibility(LinearLayout.INVISIBLE);
                tr.addView(empty);
              }

              table.addView(tr);
              tr = new TableRow(this);
              tr.setGravity(Gravity.CENTER_HORIZONTAL);
            }

          }

          // adicionar o subtipo ao catalogo
          root.addView(catalogTemplate);
        }
      }
    }
  }

	/**
	 * Static entry point that only saves and finishes.
	 */
	static void onSaveClick(SetFavoritesActivity activity, View view) {
	  activity.saveFavorites();
	}

	/**
	 * Stores the set as a Long array, puts result = 1 in the returned intent, and finishes with
	 * RESULT_OK.
	 */
	final void saveFavorites() {
	  GenericMSellerApp app = MSeller.getInstance();
	  app.setCachedIds(favorites.toArray(new Long[favorites.size()]));
	  Intent intent = new Intent();
	  intent.putExtra("result", 1);
	  setResult(Activity.RESULT_OK, intent);
	  finish();
	}

	/**
	 * Looks up the product by id to rebuild its drawable name. Removing a favorite switches the
	 * tile to the normal image and dims it. Adding happens only while fewer than four are
	 * selected, so with four already chosen a tap on another tile changes nothing.
	 */
	public void toggleFavorite(View image, final long productElement) {
    ProductTile container = (ProductTile) image;

    GenericMSellerApp app = MSeller.getInstance();
    ProductRule product = app.getCatalog().findProduct(productElement);
    String drawableName = product.getUnit().toLowerCase(Locale.ENGLISH);
    // selecionar imagem apropriada
    if (favorites.contains(productElement)) {
      // remover dos favoritos
      favorites.remove(productElement);
      container.setBackgroundResourceId(this.getResources().getIdentifier(drawableName + "_normal",
          "drawable", this.getPackageName()));
      String strFavorites = "" + favorites;
      container.setAnimation(ViewUtils.dimAnimationPrimary);

    } else {
      String strContainsFavorite = "not in favorites " + favorites.size();
      if (favorites.size() < 4) {
        favorites.add(productElement);
        container.setBackgroundResourceId(this.getResources().getIdentifier("favoritos_"+drawableName,
             "drawable", this.getPackageName()));
        container.clearAnimation();
      }
    }
    image.invalidate();
    container.invalidate();
	}

	/**
	 * Finishes with RESULT_CANCELED without calling saveFavorites, so any toggles are discarded.
	 */
	@Override
	public void onBackPressed() {
	  // não guardar alterações
	  setResult(Activity.RESULT_CANCELED);
	  super.onBackPressed();
	}

  /**
   * Writes into the custom action bar title instead of the default activity title.
   */
  @Override
  public void setTitle(CharSequence title) {
    titleView.setText(title.toString());
  }

}
