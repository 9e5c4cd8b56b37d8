/*
 * Runs BoomServiceX.onCompletion off the calling thread, each time on a fresh thread.
 */
package com.dorroLor.global.effects;

final class CompletionThreadC extends Thread {
	@Override
	public void run() {
		BoomServiceX.onCompletion();
	}
}
