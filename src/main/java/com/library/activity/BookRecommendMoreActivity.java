/*
 * Displays a longer recommendation text, with its author as the screen title. Both values arrive
 * as Intent extras, and the activity does nothing beyond showing them.
 */
package com.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.jaldatia.R;

public class BookRecommendMoreActivity extends BaseActivity {

	private TextView contentView;
	private String author;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_recommend_more);
		// author is read before initTopBar runs, because the top bar uses it as the title text.
		author = getIntent().getStringExtra("author");
		content = getIntent().getStringExtra("content");
		initTopBar();
		contentView = (TextView) findViewById(R.id.book_recommend_more_content);
		contentView.setText(content);
	}

	/**
	 * Inits the top bar.
	 */
	private void initTopBar() {
		TextView topbarText = (TextView) findViewById(R.id.top_bar_content);
		Button nextButton = (Button) findViewById(R.id.top_bar_next);
		nextButton.setVisibility(View.GONE);
		topbarText.setText(author);
		findViewById(R.id.top_back_bg).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Puts content and author into the extras that onCreate reads, then starts the activity from
	 * the given context.
	 */
	public static void start(Context context, String author, String content) {
		context.startActivity(new Intent(context, BookRecommendMoreActivity.class)
				.putExtra("content", content).putExtra("author", author));
	}

}
