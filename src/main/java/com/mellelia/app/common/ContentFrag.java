/*
 * Renders an article as HTML in a WebView. If the fragment arguments carry a non-empty "content"
 * string, it is wrapped in a Content and shown at once. Otherwise GetArticleAgent is started, and
 * lis switches between the progress bar, the WebView and a tappable error page that restarts the
 * agent. For three article types a successful load is cached in preferences with a flag, and a
 * failure with code 500 falls back to that cache.
 */
package com.mellelia.app.common;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetArticleAgent;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.model.Content;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ContentUtil;
import com.mellelia.app.util.ViewUtil;

public class ContentFrag extends Fragment{

    private View rootView = null;

    /**
     * Gets its parameters only from the typed constructor.
     */
    private GetArticleAgent agent =new GetArticleAgent();

    private LinearLayout errorPage = null;
    private RelativeLayout webviewPage = null;

    /**
     * Leaves articleType null, so the caching and fallback switches in lis are skipped.
     */
    public ContentFrag() {
    }

    private ArticleType articleType;

    public ContentFrag(ArticleType articleType) {
        this.articleType = articleType;
        agent.setParams(articleType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.webview_frag, container, false);
        errorPage = ViewUtil.find(rootView, R.id.onclick_area, LinearLayout.class);
        webviewPage = ViewUtil.find(rootView, R.id.container, RelativeLayout.class);
        errorPage.setVisibility(View.GONE);
        webviewPage.setVisibility(View.VISIBLE);

        // Content from the arguments skips the network and the listener entirely.
        if (getArguments() != null && !StringUtil.isEmpty(getArguments().getString("content"))) {
            String content = getArguments().getString("content");
            rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            Content article = new Content();
            article.setContent(content);
            ((WebView) rootView.findViewById(R.id.webView)).loadDataWithBaseURL(null, ContentUtil.generateContent(article), "text/html", "utf-8", null);
            ((WebView) rootView.findViewById(R.id.webView)).setVisibility(View.VISIBLE);
        } else {
            // The listener is attached before start so that the start and result callbacks reach
            // lis.
            agent.addListener(lis);
            agent.start();
        }
        errorPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The error page doubles as a retry button.
				agent.addListener(lis);
				agent.start();
			}
        });
        return rootView;
    }

    /**
     * Restarts the agent without attaching a listener; the UI only reacts if lis was attached
     * earlier.
     */
    public void reload(){
        agent.start();
    }

    private AgentListener<Content> lis = new AgentListener<Content>() {

        @Override
        public void onStarted(long requestSeq) {
            // The WebView is made INVISIBLE rather than GONE, so it keeps its place in the layout
            // while loading.
            rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            (((WebView) rootView.findViewById(R.id.webView))).setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSucceeded(Content article, long requestSeq) {
            // Both pages are reset here because a retry can succeed after the error page was
            // shown.
            errorPage.setVisibility(View.GONE);
            webviewPage.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);

            // For a null article only the progress bar is hidden, and the WebView stays invisible.
            if(article != null) {
                if (articleType!=null) {
                	switch (articleType) {
					case passengerNotice:
						// The key is "ArticleType" plus the enum name, e.g.
						// "ArticleTypepassengerNotice"; onFailed reads the same key back.
						AppUtil.setPreference("ArticleType"+ArticleType.passengerNotice.name(), article.getContent());
						AppUtil.setPreference("gettedPolicyIntro", true);
						break;
					case ticketPolicy:
						AppUtil.setPreference("ArticleType"+ArticleType.ticketPolicy.name(), article.getContent());
						AppUtil.setPreference("gettedPolicyPrice", true);
						break;
					case servePromise:
						AppUtil.setPreference("ArticleType"+ArticleType.servePromise.name(), article.getContent());
						AppUtil.setPreference("gettedPolicyService", true);
						break;

					default:
						break;
					}
				}
                ((WebView) rootView.findViewById(R.id.webView)).loadDataWithBaseURL(null, ContentUtil.generateContent(article), "text/html", "utf-8", null);
                ((WebView) rootView.findViewById(R.id.webView)).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long requestSeq) {
            rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            // Only code 500 tries the cached copy; every other code goes straight to the error
            // page.
            if (errCode == 500) {
            	if (articleType!=null) {
            		// Stays empty for types other than the three cached ones, which therefore fall
            		// through to the error page.
            		String introStr = "";
                	switch (articleType) {
					case passengerNotice:
						introStr = AppUtil.getPreference("ArticleType"+ArticleType.passengerNotice.name());
						break;
					case ticketPolicy:
						introStr = AppUtil.getPreference("ArticleType"+ArticleType.ticketPolicy.name());
						break;
					case servePromise:
						introStr = AppUtil.getPreference("ArticleType"+ArticleType.servePromise.name());
						break;
					default:
						break;
					}
	            	if (!StringUtil.isEmpty(introStr)) {
	            		Content article =new Content();
	            		article.setContent(introStr);
	                    ((WebView) rootView.findViewById(R.id.webView)).loadDataWithBaseURL(null, ContentUtil.generateContent(article), "text/html", "utf-8", null);
	                    ((WebView) rootView.findViewById(R.id.webView)).setVisibility(View.VISIBLE);
					}else{
						webviewPage.setVisibility(View.GONE);
						errorPage.setVisibility(View.VISIBLE);
						ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText(R.string.err_network_failed_clickable);
					}
				} else {
					webviewPage.setVisibility(View.GONE);
					errorPage.setVisibility(View.VISIBLE);
					ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText(R.string.err_network_failed_clickable);
				}
            } else {
                webviewPage.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                // Unlike the branches above, this uses a literal message instead of the string
                // resource.
                ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText("抱歉，加载失败，请点击这里重试！");
            }
        }
    };
}
