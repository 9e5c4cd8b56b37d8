/*
 * Starts BoomServiceX.onCompletion on a separate thread when start is called.
 */
package com.dorroLor.global.effects;

final class CompletionThreadB extends Thread {
	@Override
	public void run() {
		BoomServiceX.onCompletion();
	}
}
