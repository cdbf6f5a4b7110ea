package com.zenvelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes the SDK's images: downloaded ones under AdUtils.getRootPath(), and its own button art
 * unpacked from adsres.zip.
 */
public final class AssetLoader
{
	public static Bitmap loadBitmap(Context context, String name)
	{
		return BitmapFactory.decodeFile(AdUtils.getRootPath() + File.separator + name);
	}

	public static Bitmap loadAsset(Context context, String fileName)
	{
		ResourceCopier.copyDrawables(context);
		return BitmapFactory.decodeFile(context.getFilesDir().getPath() + File.separator + "adsres"
				+ File.separator + fileName);
	}
}
