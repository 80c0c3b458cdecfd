/*
 * A LinearLayout that shows a list of FaceImage entries as swipeable pages of 3-column grids, six
 * entries per page, with a row of page-indicator dots. The list constructor inflates the pager and
 * dot container, then initDots computes pageCount and builds the dots, then initPages creates one
 * grid page per index. That order matters because initPages reads pageCount. A page-change
 * listener keeps currentPage and the highlighted dot in step, and grid clicks use currentPage to
 * find the tapped entry and call its listener.
 */
package com.app.chat.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.app.chat.adapter.GalleryPagerAdapter;
import com.app.chat.adapter.GridFaceAdapter;
import com.database.FaceImage;
import com.jaldatia.R;
import com.jaldatia.lib.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class GridViewGallery extends LinearLayout
{
	public static final String TAG = "GridViewGallery";

	private Context context;
	private List<View> pageViews;
	// 存放表情的集合
	private List<FaceImage> faces;

	private LinearLayout dotsLayout;
	private ViewPager viewPager;

	private ImageView[] dots;
	private int currentPage;
	private int pageCount;
	// 默认pageSize为6
	private int pageSize = 6;

	public GridViewGallery(Context context, AttributeSet set)
	{
		super(context, set);
		Log.e(TAG, "进入默认的构造方法");
		this.context = context;
		// The XML constructor only inflates the layout: with no list, no dots or pages are built
		// and the pager gets no adapter.
		this.faces = null;
		initView2();
		Log.e(TAG, "initView()方法完成");
	}

	public GridViewGallery(Context context, List<?> list)
	{
		super(context);
		Log.e(TAG, "进入list的构造方法");
		this.context = context;
		// Every element must be a FaceImage; the cast itself is unchecked.
		this.faces = (List<FaceImage>) list;
		initView2();
		initDots();
		initPages();
	}

	private void initPages()
	{
		pageViews = new ArrayList<View>();
		for (int i = 0; i < pageCount; i++)
		{
			pageViews.add(createPageView(i));

		}
		viewPager.setAdapter(new GalleryPagerAdapter(pageViews));

	}

	private void initView2()
	{

		Log.e(TAG, "初始化View");
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent and then added to this layout, so viewPager and dotsLayout are
		// set before initDots and initPages use them.
		View view = inflater.inflate(R.layout.channel_activity, null);
		viewPager = (ViewPager) view.findViewById(R.id.vPager);
		dotsLayout = (LinearLayout) view.findViewById(R.id.ll_channel_dots);

		Log.e(TAG, "添加View");

		addView(view);

	}

	private void initDots()
	{
		int pageCountM;
		if (faces.size() % pageSize == 0)
		{
			pageCountM = 0;
		}
		else
		{
			pageCountM = 1;
		}
		// Rounds up: 14 entries give 14 / 6 = 2 with remainder 2, so 3 pages, while 12 entries
		// give exactly 2.
		pageCount = faces.size() / pageSize + pageCountM;

		if (pageCount > 0)
		{
			dotsLayout.removeAllViews();
			// A single page needs no indicator, so the dot row is hidden; with more pages, one
			// 10x10 dot is added per page.
			if (1 == pageCount)
			{
				// 设置隐藏的
				dotsLayout.setVisibility(View.GONE);
			}
			else if (1 < pageCount)
			{
				// 设置显示的
				dotsLayout.setVisibility(View.VISIBLE);
				// 遍历数组并设置显示
				for (int i = 0; i < pageCount; i++)
				{
					ImageView dot = new ImageView(context);
					LinearLayout.LayoutParams params = new LayoutParams(10, 10);
					params.setMargins(3, 0, 3, 0);
					dot.setBackgroundResource(R.drawable.d1);
					dotsLayout.addView(dot, params);
				}
			}
		}

		// With zero or several pages, the dot array and page listener are set up; with zero pages
		// the array is empty and the first-dot highlight is skipped.
		if (pageCount != 1)
		{
			dots = new ImageView[pageCount];
			for (int i = 0; i < pageCount; i++)
			{
				dots[i] = (ImageView) dotsLayout.getChildAt(i);
			}

			currentPage = 0;
			// 设置第一个点，因为不设置的话，会全部都为正常图片
			if (ArrayUtils.isNotEmpty(dots))
			{
				dots[currentPage].setBackgroundResource(R.drawable.d2);
			}

			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrollStateChanged(int arg0)
				{
				}

				// 设置被选中的点背景
				@Override
				public void onPageSelected(int position)
				{
					// 调用设置当前页面的背景图片
					setCurDot(position);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2)
				{
				}
			});
		}
	}

	/**
	 * 设置当前页面的背景图片
	 * 
	 * @param position
	 */
	private void setCurDot(int position)
	{
		// Ignores out-of-range positions and the page that is already current, then resets every
		// dot and highlights the selected one.
		if (position < 0 || position > pageCount - 1 || currentPage == position)
		{
			return;
		}
		// 将所有点设置为正常背景
		for (int i = 0; i < dots.length; i++)
		{
			dots[i].setBackgroundResource(R.drawable.d1);
		}
		// 选中被点击的点
		dots[position].setBackgroundResource(R.drawable.d2);
		// 把它设为当前点
		currentPage = position;
	}

	private View createPageView(int page_index)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 得到item_page.xml布局
		View view = inflater.inflate(R.layout.channel_viewpage_gridview, null);
		// 得到gvChannel gridview控件
		GridView gridview = (GridView) view.findViewById(R.id.vp_gv);
		// 设置列数
		gridview.setNumColumns(3);
		// 设置adapter
		gridview.setAdapter(new GridFaceAdapter(context, faces, page_index,
				pageSize));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id)
			{
				// The tapped entry's index is currentPage * pageSize + position, so page 1, cell 2
				// gives 8. With a single page no listener is attached, so currentPage stays 0.
				if (faces.get(currentPage * pageSize + position)
						.getOnClickListener() != null)
				{
					faces.get(currentPage * pageSize + position)
							.getOnClickListener()
							.ongvItemClickListener(
									position + currentPage * pageSize);
				}
			}
		});
		// 返回
		return gridview;
	}

	// 计算宽度
	public int measureWidth(View view)
	{
		// Runs a measure pass with WRAP_CONTENT passed as both specs and returns the measured
		// width; measureHeight does the same for height.
		view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return view.getMeasuredWidth();
	}

	// 计算高度
	public int measureHeight(View view)
	{
		view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return view.getMeasuredHeight();
	}
}
