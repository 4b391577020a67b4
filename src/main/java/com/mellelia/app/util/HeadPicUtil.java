/*
 * Maps a HeadIconType value to one of the bundled default avatar drawables, loaded through the
 * given Context's resources.
 */
package com.mellelia.app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mellelia.app.R;
import com.mellelia.app.enums.HeadIconType;

public class HeadPicUtil {
	
	/**
	 * 根据头像类型获取对应的Drawable
	 * @param type
	 * 				头像类型
	 * @param context 
	 * @return Drawable
	 */
	public static Drawable getDrawableByType(HeadIconType type,Context context){
		Drawable iconDra;
		// Only pic2 and pic4 map to female images, and pic3 maps to the second male image. pic1,
		// pic5 to pic8, weixin, weibo and any other value all fall back to sys_head_man_1. A null
		// type throws NullPointerException when the switch runs.
		switch (type) {
		case pic1:
			iconDra = context.getResources().getDrawable(R.drawable.sys_head_man_1);
			break;
		case pic2:
			iconDra = context.getResources().getDrawable(R.drawable.sys_head_female_1);
			break;
		case pic3:
			iconDra = context.getResources().getDrawable(R.drawable.sys_head_man_2);
			break;
		case pic4:
			iconDra = context.getResources().getDrawable(R.drawable.sys_head_female_2);
			break;
		case pic5:
			iconDra = context.getResources().getDrawable(R.drawable.sys_head_man_1);
			break;
		case pic6:
			iconDra = context.getResources().getDrawable(R.drawable.sys_head_man_1);
			break;
		case pic7:
			iconDra = context.getResources().getDrawable(R.drawable.sys_head_man_1);
			break;
		case pic8:
			iconDra = context.getResources().getDrawable(R.drawable.sys_head_man_1);
			break;
		case weixin:
			iconDra = context.getResources().getDrawable(R.drawable.sys_head_man_1);
			break;
		case weibo:
			iconDra = context.getResources().getDrawable(R.drawable.sys_head_man_1);
			break;
		default:
			iconDra = context.getResources().getDrawable(R.drawable.sys_head_man_1);
			break;
		}
		return iconDra;
	}
}
