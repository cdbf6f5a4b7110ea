package com.zenvelio;

import android.content.Context;

/**
 * What one ad request asks for: the slot, its type and size. AdRequestTask turns it into the
 * request JSON.
 */
public final class AdRequest
{
	public final Context context;
	public int placementId;
	public int adType;
	public int adWidth;
	public int adHeight;
	public int refreshInterval = -1;
	public int adSlotId = -1;

	public AdRequest(Context context)
	{
		this.context = context;
	}
}
