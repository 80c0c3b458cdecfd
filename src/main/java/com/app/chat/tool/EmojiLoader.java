/*
 * Reads the bundled asset named emoji as UTF-8 text and returns its lines in order, one list entry
 * per line, for the emoji manager to parse.
 */
package com.app.chat.tool;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EmojiLoader {

	/**
	 * 读取表情配置文件
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> readEmojiLines(Context context) {
		try 
		{
			List<String> list = new ArrayList<String>();
			InputStream is = context.getResources().getAssets().open("emoji");

			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = "";
			while ((line = br.readLine()) != null) 
			{
				list.add(line);
			}
			return list;
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when opening or reading the asset fails; the stack trace is printed and
		// null is returned, so callers must check for it.
		return null;
	}

}
