/*
 * Starts BoomServiceX.onCompletion on a separate thread when start is called.
 */
package com.dorroLor.global.effects;

final class CompletionThreadE extends Thread {
	@Override
	public void run() {
		BoomServiceX.onCompletion();
	}
}
