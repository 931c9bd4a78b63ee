package jeez.pms.mobilesys.bookborrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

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

/** Borrow a book: the book picker lists the server's books, the loan is sent and listed back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void loanOfAPickedBookIsSentAndListedBack() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), BookBorrowActivity.class));
        app.step("click:imgbt_goodsname");
        assertTrue(app.texts().toString(), WaitFor.text(app, "设备维护手册"));
        ListView books = (ListView) app.find("country_lvcountry");
        books.performItemClick(books.getChildAt(1), 1, 0);
        app.settle();
        assertEquals("设备维护手册", ((AutoCompleteTextBox) app.find("auto_goodsname")).getAuto().getText().toString());
        ((TextBox) app.find("et_goodsnumber")).getEditText().setText("1");
        app.step("click:bt_Send");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 875));
        assertTrue(app.texts().toString(), app.texts().toString().contains("设备维护手册"));
    }
}
