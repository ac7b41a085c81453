/*
 * Asks the shared Keyboard to redraw by calling invalidate each time this Runnable runs.
 */
package org.obvibex.komponist;

class KeyboardRedrawTask implements Runnable {

	private final Keyboard keyboard;

	KeyboardRedrawTask(final Keyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void run() {
		keyboard.invalidate();
	}
}
