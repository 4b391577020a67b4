/*
 * Contract for a panel that can be shown and hidden on request.
 */
package com.mellelia.app.circlechange;

public interface ViewBaseAction {
		public void show();
		public void hide();
}
