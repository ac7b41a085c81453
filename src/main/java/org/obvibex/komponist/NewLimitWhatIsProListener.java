/*
 * When run, asks Komponist to show the pro upsell inside the WelcomeLayout view of Welcome.
 */
package org.obvibex.komponist;

import org.obvibex.komponistfree.R;

class NewLimitWhatIsProListener implements Runnable {
    final Welcome welcome;

    NewLimitWhatIsProListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
        Komponist.showProUpsell(welcome, R.id.WelcomeLayout);
    }
}
