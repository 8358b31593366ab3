package com.renvevel.aiproforremote.activity;

import com.renvevel.aiproforremote.app.MessageName;

/**
 * ShopAct's WebView and top bar, showing the document named by the extra
 * MessageName.INTENT_EXTRA_PDF_URI (the user manual) instead of the shop page.
 */
public class WebViewActivity extends ShopAct {

	@Override
	protected void initWidget() {
		act_main_topfunctionbar.setResponse(this);
		webView1.loadUrl(getIntent().getStringExtra(MessageName.INTENT_EXTRA_PDF_URI));
	}

}
