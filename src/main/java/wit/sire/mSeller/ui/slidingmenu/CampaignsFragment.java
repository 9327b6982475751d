/*
 * Shows a web page in an embedded WebView with JavaScript enabled. The address comes from the
 * reference data config when both the config and its web view URL are non-null, and otherwise from
 * the built-in webViewURL string resource.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.RefDataConfig;
import wit.sire.mSeller.core.MSeller;

public class CampaignsFragment extends Fragment
{
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_campaigns, container, false);
		this.webView = (WebView) rootView.findViewById(R.id.CampaignsWebview);

		final MSeller app = MSeller.getInstance();
		final RefDataConfig refData = app.getRefData();
		String urlToLoad = (refData != null && refData.getWebViewUrl() != null) ?
				refData.getWebViewUrl() :
				app.getResources().getString(R.string.webViewURL);
		this.webView.loadUrl(urlToLoad);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to an external browser.
		this.webView.setWebViewClient(new WebViewClient());
		this.webView.getSettings().setJavaScriptEnabled(true);

		return rootView;
	}


}
