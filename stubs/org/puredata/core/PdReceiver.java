// Stand-in for libpd's PdReceiver: what the engine calls back with its prints and messages.
package org.puredata.core;

public interface PdReceiver {
	void print(String s);

	void receiveBang(String source);

	void receiveFloat(String source, float x);

	void receiveList(String source, Object... args);

	void receiveMessage(String source, String symbol, Object... args);

	void receiveSymbol(String source, String symbol);
}
