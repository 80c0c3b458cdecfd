/*
 * Drives the library screens end to end under Robolectric against an in-process backend: each test
 * logs in, enters the library hub through the home tab's first entrance, then follows taps from
 * screen to screen. Each next screen is built from the intent the previous one started, after
 * checking that the intended class was launched. Content that arrives over the network is waited
 * for by polling conditions with StandIn.await rather than by fixed sleeps. Results are checked on
 * the screens or in the backend's tables; tests that read tables start the server first and keep
 * its handle.
 */
package com.velsanor.activities;

import static com.jaldatia.module.home.HomeJobsTest.home;
import static com.jaldatia.module.home.HomeJobsTest.nextStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.QYApplication;
import com.app.activity.AddBookListActivity;
import com.app.activity.AddOldBookActivity;
import com.app.activity.BookListActivity;
import com.app.activity.BookListColActivity;
import com.app.activity.BookListInfoActivity;
import com.app.activity.ManualAddActivity;
import com.app.activity.MyBookShelfActivity;
import com.jaldatia.R;
import com.jaldatia.test.LoggedIn;
import com.library.activity.BookDetailsActivity;
import com.library.activity.BookLentDetailActivity;
import com.library.activity.NewBookActivity;
import com.library.activity.SearchBookActivity;
import com.library.activity.ShakeBookActivity;
import com.mining.app.zxing.MipcaActivityCapture;
import com.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;

import standin.Backend;
import standin.StandIn;
import standin.StandInServer;

/** The library hub as the home tab's first entrance opens it, and the jobs it leads to: search, shelf, loans, discovery and book lists. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    /**
     * Waits until the entrance list has more than one child, because clicking before layout would
     * find no child at index 0. It then builds the started hub and waits for its search row, so
     * callers can click hub rows at once.
     */
    private static LibraryActivity library() {
        RecyclerView entrances = home().findViewById(R.id.entrance_rv);
        StandIn.await(() -> entrances.getChildCount() > 1);
        entrances.getChildAt(0).performClick();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, nextStarted()).setup().visible().get();
        StandIn.await(() -> library.findViewById(R.id.rl_search_books) != null);
        return library;
    }

    /**
     * Takes the most recently started intent and fails with both class names if it targets another
     * screen, so a tap that opened the wrong page stops the test there.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** The rows that a pull-to-refresh list shows, its header and footer aside. */
    private static int rows(Activity screen, int id) {
        // For example, an adapter reporting 5 items with one header and one footer gives 3 rows. A
        // list with no adapter yet counts as 0, so awaits such as rows > 0 simply keep polling.
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void searchesTheCatalogueAndOpensABooksDetails() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        library().findViewById(R.id.rl_search_books).performClick();
        SearchBookActivity search = open(SearchBookActivity.class);
        search.<EditText>findViewById(R.id.search_book_input).setText("红楼");
        search.findViewById(R.id.tv_search_book).performClick();
        ListView found = search.findViewById(R.id.search_book_listview);
        // Both the adapter and a laid-out child are needed, because getChildAt(0) is null until
        // the list has drawn its results.
        StandIn.await(() -> found.getAdapter() != null && found.getChildCount() > 0);
        found.getChildAt(0).performClick();
        BookDetailsActivity details = open(BookDetailsActivity.class);
        StandIn.await(() -> "红楼梦".equals(((TextView) details.findViewById(R.id.book_info_show_bookname)).getText().toString()));
        // The star is clicked again on every poll until the latest alert dialog carries the
        // expected message, so the loop does not depend on when the screen learns the book is
        // collected.
        StandIn.await(() -> { // the star of a book I collected asks before taking it out
            details.findViewById(R.id.top_bar_next_iv).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            return ask != null && "是否取消收藏？".equals(shadowOf(ask).getMessage().toString());
        });
        // Confirming should empty the book's _isCollection array in the backend's book table,
        // which the next await checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> server.table("book").get(0).getJSONArray("_isCollection").isEmpty());
        details.findViewById(R.id.tab_new).performClick(); // still this book's reviews: the seeded one
        RecyclerView reviews = details.findViewById(R.id.rcv_book_comments);
        StandIn.await(() -> reviews.getAdapter().getItemCount() == 2); // under the header
    }

    @Test
    public void showsNewBooks() {
        LoggedIn.student();
        // The accelerometer is registered before the hub opens, so the shake screen has a sensor
        // to listen to and events to receive.
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        LibraryActivity library = library();
        library.findViewById(R.id.rl_to_new_book).performClick();
        NewBookActivity books = open(NewBookActivity.class);
        StandIn.await(() -> rows(books, R.id.list_new_book) > 0);
        library.findViewById(R.id.rl_shake_books).performClick();
        ShakeBookActivity shake = open(ShakeBookActivity.class);
        // A one-element array lets the lambda flip the sign on each poll. x then goes -20, 20, -20
        // and so on, with 9.8 on z, so successive readings swing back and forth.
        float[] tilt = {20};
        StandIn.await(() -> { // the phone shakes until the screen stops listening, having seen a shake
            tilt[0] = -tilt[0];
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{tilt[0], 0, 9.8f}).build());
            return shadowOf(sensors).getListeners().isEmpty();
        });
        // Runs three seconds of main-looper time so that delayed work posted after the shake can
        // run before the book name is awaited.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TextView name = shake.findViewById(R.id.shake_book_name);
        StandIn.await(() -> name.getText().length() > 0);
        shake.findViewById(R.id.shake_book_bookContainer).performClick();
        BookDetailsActivity details = open(BookDetailsActivity.class);
        // The details screen must show the same title that the shake screen displayed.
        StandIn.await(() -> name.getText().toString().equals(((TextView) details.findViewById(R.id.book_info_show_bookname)).getText().toString()));
    }

    @Test
    public void newBooksAreNotListedOnceTheirSpinnerIsCancelled() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        library().findViewById(R.id.rl_to_new_book).performClick();
        NewBookActivity books;
        synchronized (server) { // the stand-in answers only once back has cancelled the spinner
            books = open(NewBookActivity.class);
            StandIn.await(() -> !StandInServer.quietFor(0)); // the request waits on it
            // Back on the latest dialog cancels the loading spinner while the request is still
            // held. Idling the main looper lets the cancellation run before the lock is released
            // and the answer goes out.
            ShadowDialog.getLatestDialog().onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        // Waits for StandInServer.quietFor(300) to hold, so the held response has been delivered
        // and handled before the rows are counted. Zero rows show that the cancelled screen
        // ignored that response.
        StandIn.await(() -> StandInServer.quietFor(300));
        assertEquals(0, rows(books, R.id.list_new_book));
    }

    @Test
    public void showsCurrentLoansAndTheirHistory() {
        LoggedIn.student();
        // Confirms that the student login took effect in the app before any loan screen is opened.
        assertTrue(QYApplication.isAuthenticated());
        LibraryActivity library = library();
        library.findViewById(R.id.rl_now_record).performClick();
        NowRecordsActivity now = open(NowRecordsActivity.class);
        StandIn.await(() -> rows(now, R.id.pull_list) == 1);
        ListView loans = ((PullToRefreshListView) now.findViewById(R.id.pull_list)).getRefreshableView();
        // Builds the first data row straight from the adapter, at the position just past the
        // headers, so the row can be read whether or not it has been laid out.
        View loan = loans.getAdapter().getView(loans.getHeaderViewsCount(), null, loans);
        assertEquals("红楼梦", ((TextView) loan.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("超期", ((TextView) loan.findViewById(R.id.retrun_time)).getText().toString()); // due on 2023-12-14
        loan.performClick();
        BookLentDetailActivity lent = open(BookLentDetailActivity.class);
        StandIn.await(() -> "ISBN:9787020002207".equals(((TextView) lent.findViewById(R.id.book_info_show_ISBN_code)).getText().toString()));
        // History is opened from the hub kept earlier, not from the loan detail screen.
        library.findViewById(R.id.rl_histore_book).performClick();
        HistoryRecordActivity history = open(HistoryRecordActivity.class);
        StandIn.await(() -> rows(history, R.id.pull_list) == 1);
    }

    @Test
    public void addsAScannedBookToMyShelf() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000003", LoggedIn.PASSWORD); // whose shelf is empty
        library().findViewById(R.id.top_bar_next).performClick();
        MyBookShelfActivity shelf = open(MyBookShelfActivity.class);
        // The empty-shelf text is itself clickable and opens a dialog offering the ways to add a
        // book.
        StandIn.await(() -> ((TextView) shelf.findViewById(R.id.tv_no_jilu)).getText().toString().contains("还未上传图书"));
        shelf.findViewById(R.id.tv_no_jilu).performClick();
        RecyclerView ways = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Waits for both options to be laid out; the second one is checked by its label before it
        // is clicked.
        StandIn.await(() -> ways.getChildCount() == 2);
        assertEquals("手动录入添加", ((TextView) ways.getChildAt(1).findViewById(R.id.add_book_type_tv)).getText().toString());
        ways.getChildAt(1).performClick();
        ManualAddActivity byHand = open(ManualAddActivity.class);
        byHand.<EditText>findViewById(R.id.edite_book_name).setText("夜航船");
        byHand.<EditText>findViewById(R.id.edit_book_isbn).setText("9787101000001");
        byHand.findViewById(R.id.tv_book_ok).performClick();
        // Success means a shelf row with the typed ISBN and uploader id 10003.
        StandIn.await(() -> server.table("shelf").stream().anyMatch(b -> "9787101000001".equals(b.getString("isbn")) && "10003".equals(b.getString("uploaderId"))));
        shelf.findViewById(R.id.img_add_oldbook).performClick();
        MipcaActivityCapture scanner = open(MipcaActivityCapture.class);
        // Types the ISBN into the capture screen's text field and presses done, instead of
        // scanning with the camera.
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
        BookListActivity lists = open(BookListActivity.class);
        lists.findViewById(R.id.top_bar_next).performClick();
        AddBookListActivity add = open(AddBookListActivity.class);
        add.<EditText>findViewById(R.id.ed_booksingle_name).setText("红学入门");
        add.<EditText>findViewById(R.id.ed_comments).setText("从这里读起。");
        add.findViewById(R.id.top_bar_next).performClick();
        // The picker is started for a result, so its intent comes from
        // getNextStartedActivityForResult, and the test builds that activity itself.
        Intent choose = shadowOf(add).getNextStartedActivityForResult().intent;
        BookListColActivity collected = Robolectric.buildActivity(BookListColActivity.class, choose).setup().visible().get();
        ListView books = collected.findViewById(R.id.list_collection);
        StandIn.await(() -> books.getAdapter() != null && books.getChildCount() > 0);
        // Selecting the first collected book and pressing done sets the picker's result code and
        // intent. These are then handed to the add screen as if the picker had finished.
        books.performItemClick(books.getChildAt(0), 0, 0);
        collected.findViewById(R.id.top_bar_next).performClick();
        shadowOf(add).receiveResult(choose, shadowOf(collected).getResultCode(), shadowOf(collected).getResultIntent());
        add.findViewById(R.id.tv_addbook).performClick();
        // The new list must reach the backend's bookList table under the typed title before the
        // list screen is checked.
        StandIn.await(() -> server.table("bookList").stream().anyMatch(l -> "红学入门".equals(l.getString("title"))));
        // The list screen opened earlier is expected to show exactly one list, the one just
        // created.
        ListView mine = lists.findViewById(R.id.list_booksingle);
        StandIn.await(() -> mine.getChildCount() == 1);
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        BookListInfoActivity list = open(BookListInfoActivity.class);
        ListView listed = list.findViewById(R.id.info_listView);
        // The info screen counts as loaded once its names field shows the expected name and it
        // lists the single chosen book.
        StandIn.await(() -> "张晓明".equals(((TextView) list.findViewById(R.id.tv_names)).getText().toString()) && listed.getAdapter().getCount() == 1);
    }
}
