/*
 * Runs BoomServiceX.onCompletion on its own new thread instead of the caller's.
 */
package com.dorroLor.global.effects;

final class CompletionThreadA extends Thread {
	@Override
	public void run() {
		BoomServiceX.onCompletion();
	}
}
