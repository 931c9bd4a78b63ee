package jeez.pms.mobilesys.bookborrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.WaitFor;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.TextBox;

/**
 * Borrow a book: from its tile, the book picker lists the server's books, each loan is sent and opens back from the
 * list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "h1000dp") // both loans' rows on the list's screen
public class BookJobTest {
    private String server;

    @Before
    public void startServer() throws Exception {
        server = Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void loansOfPickedBooksFromTheirTileOpenBackFromMyApplications() {
        // the password login stores the user's rights, which pick the tiles
        AppDriver app = Session.logIn(server).step("click:radio_button3");
        String[][] loans = {{"设备维护手册", "1"}, {"物业管理实务", "2"}}; // the picker lists them by name
        for (int i = 0; i < loans.length; i++) {
            app.clickRow("officeGridView", "图书借阅");
            assertEquals(BookBorrowActivity.class, app.current().getClass());
            app.step("click:imgbt_goodsname");
            assertTrue(app.texts().toString(), WaitFor.text(app, loans[i][0]));
            ListView books = (ListView) app.find("country_lvcountry");
            books.performItemClick(books.getChildAt(1), 1 - i, 0);
            app.settle();
            assertEquals(loans[i][0], ((AutoCompleteTextBox) app.find("auto_goodsname")).getAuto().getText().toString());
            ((TextBox) app.find("et_goodsnumber")).getEditText().setText(loans[i][1]);
            app.step("click:bt_Send");
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 875));
        for (String[] loan : loans) {
            app.clickRow("country_lvcountry", loan[0]);
            assertEquals(BookBorrowActivity.class, app.current().getClass());
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList(loan)));
            app.step("back");
        }
    }
}
