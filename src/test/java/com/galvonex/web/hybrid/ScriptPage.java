package com.galvonex.web.hybrid;

import com.dornemex.xuntong.lightapp.runtime.sa.host.HybridHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The web page a bridge call comes from, as the tests stand it in: it keeps the scripts the app
 * runs in it, its answers to the page's calls.
 */
public class ScriptPage implements HybridHost {
    public final List<String> scripts = new ArrayList<>();
    private final String url;

    public ScriptPage(String url) {
        this.url = url;
    }

    @Override
    public void loadUrl(String url) {
        scripts.add(url);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
