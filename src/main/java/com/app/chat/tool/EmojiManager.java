/*
 * Turns bracketed codes in chat text into inline emoji images and builds the paged emoji picker
 * data. loadEmojis must run first: it reads the asset lines, fills the code-to-drawable-name map
 * used when rendering text, and fills the faces list that is cut into pages of 20 plus a delete
 * button. buildExpressionText then scans text for bracketed runs, looks each one up in the map and
 * attaches scaled ImageSpans in place. One lazily created shared instance holds all of this state.
 */
package com.app.chat.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.app.chat.face.FaceItem;
import com.app.tools.util.ScreenUtils;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager
{

	/** 单例 **/
	private static EmojiManager instance;
	/** 页面显示的列表**/
	public List<List<FaceItem>> pages;
	/** 表情代码对应的资源名称,存于HashMap中便于查找 **/
	private HashMap<String, String> codeToDrawable;
	/** 每个页面显示笑脸个数 **/
	private int pageSize;
	/** 全部笑脸列表，用于分页 **/
	private List<FaceItem> faces;

	private EmojiManager()
	{
		pageSize = 20;
		codeToDrawable = new HashMap<String, String>();
		faces = new ArrayList<FaceItem>();
		pages = new ArrayList<List<FaceItem>>();
	}

	public static EmojiManager getInstance()
	{
		if (instance == null)
		{
			instance = new EmojiManager();
		}
		return instance;
	}

	/**
	 * 将聊天文本转成表情内容
	 * 
	 * @param source
	 *            消息内容
	 * @param dim
	 *            表情大小
	 * @return 修改过的内容
	 */
	public SpannableString buildExpressionText(Context context, String source,
			int dim)
	{
		// A null message yields an empty spannable rather than null, so callers can set the result
		// on a view directly.
		if (source == null)
		{
			return new SpannableString("");
		}
		// Pattern匹配替换的文本
		Pattern pattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
		final SpannableString sp = new SpannableString(source);
		try
		{
			// Scanning starts at offset 0; if an exception escapes, it is logged and the spannable
			// is returned with whatever spans were set before it.
			replaceExpressions(context, sp, pattern, 0, dim);
		}
		catch (Exception e)
		{
			Log.e("dealExpression", e.getMessage());
		}
		return sp;
	}

	/**
	 * 生成emoji 表情图片
	 * @param context
	 * @param resID
	 * @param source
	 * @return
	 */
	 public SpannableString createIconSpan(Context context, int resID, String source) {
		 // Unlike the message path, the whole string becomes one image, scaled to 50x50 pixels
		 // with no density adjustment; empty or null text gives null.
		 if(TextUtils.isEmpty(source)) {
			 return null;
		 }
		 Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resID);
		 bitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
		 ImageSpan span = new ImageSpan(context, bitmap);
		 final SpannableString sp = new SpannableString(source);
		 sp.setSpan(span, 0, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 return sp;
	 }
	
	/**
	 * 
	 * @param context
	 * @param spannable
	 * @param pattern
	 * @param startIndex
	 */
	private void replaceExpressions(Context context, SpannableString spannable,
			Pattern pattern, int startIndex, int dim) throws Exception
	{
		// Each call starts a fresh matcher from the beginning, so matches before startIndex,
		// already handled by an outer call, are skipped.
		Matcher m = pattern.matcher(spannable);
		while (m.find())
		{
			String code = m.group();
			if (m.start() < startIndex)
			{
				continue;
			}
			String tempText = codeToDrawable.get(code);
			// Bracketed text with no entry in the map stays as plain text and the scan moves on.
			if (TextUtils.isEmpty(tempText))
			{
				continue;
			}

			float density = ScreenUtils.getScreenDensity(context);
			// Densities below 2 are treated as 1, so dim 20 gives 20px images at density 1.5 but
			// 60px at density 3.
			if (density < 2.0f)
			{
				density = 1.0f;
			}

			int resID = context.getResources().getIdentifier(tempText, "drawable", context.getPackageName());
			if (resID != 0)
			{
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), resID);
				// 定义表情大小
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) (dim * density),
						(int) (dim * density), true);
				ImageSpan span = new ImageSpan(bitmap);
				int endIndex = m.start() + code.length();
				spannable.setSpan(span, m.start(), endIndex,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// After one replacement, the rest of the text is handled by a recursive call
				// starting after this code, and the break ends this loop; for [a][b] with both
				// known, the outer call spans [a] and the inner call spans [b].
				if (endIndex < spannable.length())
				{
					// 如果整个字符串还未验证完，则继续。。。
					replaceExpressions(context, spannable, pattern, endIndex,
							dim);
				}
				break;
			}
		}
	}

	/**
	 * 加载code文件
	 */
	public void loadEmojis(Context context)
	{
		// Null from the loader makes parsing a no-op. Each call appends to the faces, pages and
		// map without clearing them.
		List<String> result = EmojiLoader.readEmojiLines(context);
		parseEmojiList(result, context);
	}

	/**
	 * 构造存于HashMap中表情,便于查找，并生成分页数据
	 */
	private void parseEmojiList(List<String> emojiList, Context context)
	{
		if (emojiList == null)
		{
			return;
		}

		try
		{
			// A line without a comma, or without a dot in its first field, throws; the catch below
			// then ends the whole loop, so later lines are skipped and no pages are built.
			for (String str : emojiList)
			{
				// 生成code和ResouseId的对应
				String imageNames[] = str.split(",");
				// A line like smile.png,[a] splits into a file name and a code; the text before
				// the last dot, smile, becomes the drawable name mapped to [a].
				int index = imageNames[0].lastIndexOf(".");
				String imageId = imageNames[0].substring(0, index);
				// The mapping is stored even when no drawable with that name exists; only
				// resolvable names become picker items.
				codeToDrawable.put(imageNames[1], imageId);
				// 生成FaceItem 对象信息
				int resID = context.getResources().getIdentifier(imageId,
						"drawable", context.getPackageName());
				if (resID != 0)
				{
					FaceItem mFaceItem = new FaceItem();
					mFaceItem.setResId(resID);
					mFaceItem.setCode(imageNames[1]);
					mFaceItem.setResName(imageId);
					faces.add(mFaceItem);
				}
			}

			// 得到分页的页数
			int pageCount = (int) Math.ceil(faces.size() / pageSize + 0.1);

			// pageCount comes from integer division: 45 faces give 45/20 = 2, plus 0.1 is 2.1, and
			// its ceiling is 3 pages, built here in order.
			for (int i = 0; i < pageCount; i++)
			{
				pages.add(buildPage(i));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 把每页分开的集合装进list的集合中，里面包含20个表情。以及删除的表情
	 */
	private List<FaceItem> buildPage(int page)
	{
		// 前X项构成一个新的集合。最后添加删除按钮
		int startIndex = page * pageSize;
		// For page 2 with 45 faces, the range 40 to 60 is clipped to 40 to 45, giving 5 faces.
		int endIndex = startIndex + pageSize;

		if (endIndex > faces.size())
		{
			endIndex = faces.size();
		}
		// 将需要显示的部分截取出来保存为新的列表 item
		List<FaceItem> subList = new ArrayList<FaceItem>();
		subList.addAll(faces.subList(startIndex, endIndex));
		// 如果对应item个数不为设定值需要填充空白的
		if (subList.size() < pageSize)
		{
			// Those 5 faces are followed by 15 blank FaceItems so that every page fills the same
			// number of grid slots.
			for (int i = subList.size(); i < pageSize; i++)
			{
				FaceItem mFaceItem = new FaceItem();
				subList.add(mFaceItem);
			}
		}
		// 最后填充删除按钮：
		if (subList.size() == pageSize)
		{
			// After padding, the list holds exactly pageSize items, so this delete-button item
			// always becomes the last entry; it carries only a resource ID and no code.
			FaceItem mFaceItem = new FaceItem();
			// 设置删除按钮
			mFaceItem.setResId(R.drawable.face_del_icon);
			subList.add(mFaceItem);
		}

		return subList;
	}

}
