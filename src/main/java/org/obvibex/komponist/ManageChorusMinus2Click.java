/*
 * Click handler that calls Manage.changeChorusPart with index 1 and flag false;
 * ManageChorusPlus2Click uses flag true.
 */
package org.obvibex.komponist;

import android.view.View;

class ManageChorusMinus2Click implements View.OnClickListener {
	final Manage activity;
	
	ManageChorusMinus2Click(final Manage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.changeChorusPart(1, v, false);
	}
}
