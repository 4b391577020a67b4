/*
 * Callback through which code is told that a Site has been chosen.
 */
package com.mellelia.app.navi;

import com.mellelia.app.model.Site;

public interface SiteSelectionListener {
    public void onSiteSelected(Site s);
}
