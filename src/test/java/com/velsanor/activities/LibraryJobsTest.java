package com.velsanor.activities;

import static com.jaldatia.module.home.HomeJobsTest.home;
import static com.jaldatia.module.home.HomeJobsTest.nextStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.QYApplication;
import com.app.activity.AddBookListActivity;
import com.app.activity.AddOldBookActivity;
import com.app.activity.BookListActivity;
import com.app.activity.BookListColActivity;
import com.app.activity.MyBookShelfActivity;
import com.jaldatia.R;
import com.jaldatia.test.LoggedIn;
import com.library.activity.BookDetailsActivity;
import com.library.activity.NewBookActivity;
import com.library.activity.SearchBookActivity;
import com.mining.app.zxing.MipcaActivityCapture;
import com.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;
import standin.StandIn;

/** The library hub as the home tab's first entrance opens it, and the jobs it leads to (J13-J16, J18). */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    private static LibraryActivity library() {
        RecyclerView entrances = home().findViewById(R.id.entrance_rv);
        StandIn.await(() -> entrances.getChildCount() > 1);
        entrances.getChildAt(0).performClick();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, nextStarted()).setup().visible().get();
        StandIn.await(() -> library.findViewById(R.id.rl_search_books) != null);
        return library;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** The rows that a pull-to-refresh list shows, its header and footer aside. */
    private static int rows(Activity screen, int id) {
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void searchesTheCatalogueAndOpensABooksDetails() {
        LoggedIn.student();
        library().findViewById(R.id.rl_search_books).performClick();
        SearchBookActivity search = open(SearchBookActivity.class);
        search.<EditText>findViewById(R.id.search_book_input).setText("红楼");
        search.findViewById(R.id.tv_search_book).performClick();
        ListView found = search.findViewById(R.id.search_book_listview);
        StandIn.await(() -> found.getAdapter() != null && found.getChildCount() > 0);
        found.getChildAt(0).performClick();
        BookDetailsActivity details = open(BookDetailsActivity.class);
        StandIn.await(() -> "红楼梦".equals(((TextView) details.findViewById(R.id.book_info_show_bookname)).getText().toString()));
    }

    @Test
    public void showsNewBooks() {
        LoggedIn.student();
        library().findViewById(R.id.rl_to_new_book).performClick();
        NewBookActivity books = open(NewBookActivity.class);
        StandIn.await(() -> rows(books, R.id.list_new_book) > 0);
    }

    @Test
    public void showsCurrentLoansAndTheirHistory() {
        LoggedIn.student();
        assertTrue(QYApplication.isAuthenticated());
        LibraryActivity library = library();
        library.findViewById(R.id.rl_now_record).performClick();
        NowRecordsActivity now = open(NowRecordsActivity.class);
        StandIn.await(() -> rows(now, R.id.pull_list) == 1);
        library.findViewById(R.id.rl_histore_book).performClick();
        HistoryRecordActivity history = open(HistoryRecordActivity.class);
        StandIn.await(() -> rows(history, R.id.pull_list) == 1);
    }

    @Test
    public void addsAScannedBookToMyShelf() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        library().findViewById(R.id.top_bar_next).performClick();
        open(MyBookShelfActivity.class).findViewById(R.id.img_add_oldbook).performClick();
        MipcaActivityCapture scanner = open(MipcaActivityCapture.class);
        scanner.<EditText>findViewById(R.id.capture_text).setText("9787020002207");
        scanner.findViewById(R.id.capture_done).performClick();
        AddOldBookActivity add = open(AddOldBookActivity.class);
        StandIn.await(() -> "红楼梦".equals(((TextView) add.findViewById(R.id.tv_addold_bookname)).getText().toString()));
        add.findViewById(R.id.tv_add_oldbook).performClick();
        StandIn.await(() -> server.table("shelf").stream().anyMatch(b -> "9787020002207".equals(b.getString("isbn"))));
    }

    @Test
    public void createsABookListFromCollectedBooks() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        library().findViewById(R.id.rl_booklist_book).performClick();
        open(BookListActivity.class).findViewById(R.id.top_bar_next).performClick();
        AddBookListActivity add = open(AddBookListActivity.class);
        add.<EditText>findViewById(R.id.ed_booksingle_name).setText("红学入门");
        add.<EditText>findViewById(R.id.ed_comments).setText("从这里读起。");
        add.findViewById(R.id.top_bar_next).performClick();
        Intent choose = shadowOf(add).getNextStartedActivityForResult().intent;
        BookListColActivity collected = Robolectric.buildActivity(BookListColActivity.class, choose).setup().visible().get();
        ListView books = collected.findViewById(R.id.list_collection);
        StandIn.await(() -> books.getAdapter() != null && books.getChildCount() > 0);
        books.performItemClick(books.getChildAt(0), 0, 0);
        collected.findViewById(R.id.top_bar_next).performClick();
        shadowOf(add).receiveResult(choose, shadowOf(collected).getResultCode(), shadowOf(collected).getResultIntent());
        add.findViewById(R.id.tv_addbook).performClick();
        StandIn.await(() -> server.table("bookList").stream().anyMatch(l -> "红学入门".equals(l.getString("title"))));
    }
}
