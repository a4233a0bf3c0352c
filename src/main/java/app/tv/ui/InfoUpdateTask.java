/*
 * Runnable that refreshes the session display of the VideoTVActivity held in holder.target, either
 * its info line or its thumbnail image, chosen by type.
 */
package app.tv.ui;

import android.graphics.Bitmap;

import app.media.AppUtils;
import app.ui.items.BitmapUtils;
import net.dortevo.xctool.NotifyReceiver;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.SessionInfo;

/**
 * 更新 VideoTV 的資訊文字或縮圖。
 */
public final class InfoUpdateTask implements Runnable {

	public final NotifyReceiver holder;
	public final SessionInfo item;

	public final int type;

	public InfoUpdateTask(NotifyReceiver holder, SessionInfo item, int type) {
		this.type = type;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void run() {
		switch (type) {
		case 0: // 資訊文字
			// The text is only replaced when statusMessage is non-empty; it becomes the full name
			// built from item, then " / ", then the status, and an empty status leaves the current
			// text as it is.
			if (((VideoTVActivity) holder.target).statusMessage.compareTo("") != 0) {
				String strCombined = AppUtils.buildFullName(item) + " / " + ((VideoTVActivity) holder.target).statusMessage;
				((VideoTVActivity) holder.target).sessionInfo.setText(strCombined);
			}
			break;
		default: // 縮圖
			Bitmap bitmap;
			// Stored image bytes are decoded when present, otherwise an avatar is generated from
			// the item; either bitmap gets rounded corners before it is shown.
			if (item.image.hasData()) {
				bitmap = BitmapUtils.decodeBytes(item.image.data);
			} else {
				bitmap = BitmapUtils.createAvatar(item);
			}
			Bitmap bmp = BitmapUtils.roundCorners(bitmap);
			// set image
			((VideoTVActivity) holder.target).thumbnailImage.setImageBitmap(bmp);
			break;
		}
	}
}
