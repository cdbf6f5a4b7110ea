package com.zenvelio;

/**
 * What a shown ad's views ask of its controller: how long it shows, and what to do when a page it
 * opened is closed.
 */
public interface AdConfig
{
	int getDisplayDuration();

	void onClosed();
}
