/*
 * Checks the redeem and transaction screens end to end: open builds the main screen as a given
 * user, clicks a button, and builds whichever screen that click started from the recorded intent.
 * Row texts are read through the list's view holders, and icons are told apart by drawing each
 * into a small bitmap and sampling one pixel. The last test relies on the single-threaded request
 * queue answering in order.
 */
package com.milarix.moneyplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milarix.moneyplus.Activity.BottomMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Real graphics, so that the icons that Glide loads can be told apart by their colour. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest extends AppTestCase {
    /**
     * Expected ARGB colours at the centre of each icon, compared exactly.
     */
    private static final int PAYTM = 0xFF00BAF2;
    private static final int PAYPAL = 0xFF003087;
    private static final int BITCOIN = 0xFFF7931A;
    private static final int PAID = 0xFF43A047;
    private static final int PENDING = 0xFFFDD835;

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    private static int colour(RecyclerView list, int position, int id) {
        Drawable icon = ((ImageView) row(list, position, id)).getDrawable();
        // Drawn at 40 by 40 whatever its own size, and read at (20, 20), the centre.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 40, 40);
        icon.draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }

    /** Opens a screen from the main screen's button, as the signed-in user. */
    @SuppressWarnings("unchecked")
    private static RecyclerView open(String userid, int button) throws Exception {
        // Stored before the screens are built, as they read the id in onCreate.
        signIn(userid);
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        main.findViewById(button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The target class is taken from the intent, so the same helper serves any button.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        // Built with the started intent, so the screen gets its extras as it would on a device.
        Activity activity = Robolectric.buildActivity(screen, started).setup().get();
        return (RecyclerView) activity.findViewById(R.id.recyclerview);
    }

    @Test
    public void listsTheUsersRedeemRequestsWithTheirIcons() throws Exception {
        final RecyclerView list = open("1", R.id.btn_redeem);
        // Glide loads icons asynchronously, so waiting on three rows alone could sample an empty
        // ImageView; the wait also covers both icons of row 2.
        waitUntil(() -> list.getChildCount() == 3
                && ((ImageView) row(list, 2, R.id.iv_status)).getDrawable() != null
                && ((ImageView) row(list, 2, R.id.iv_type)).getDrawable() != null);
        assertEquals("Amount : 100", text(list, 0, R.id.tv_amount));
        assertEquals("Number : 9000000001", text(list, 0, R.id.tv_number));
        assertEquals("Number : wallet-asha-01", text(list, 2, R.id.tv_number));
        assertEquals(PAYTM, colour(list, 0, R.id.iv_type));
        assertEquals(PAYPAL, colour(list, 1, R.id.iv_type));
        assertEquals(BITCOIN, colour(list, 2, R.id.iv_type));
        assertEquals(PAID, colour(list, 0, R.id.iv_status));
        assertEquals(PENDING, colour(list, 1, R.id.iv_status));
    }

    @Test
    public void listsTheUsersTransactionsWithAnAmountOnlyWhereDated() throws Exception {
        final RecyclerView list = open("1", R.id.btn_transactions);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("Level earning", text(list, 0, R.id.tv_type));
        assertEquals("2026-11-02", text(list, 0, R.id.tv_date));
        assertEquals("Rs. 45", text(list, 0, R.id.tv_rupees));
        assertEquals(View.VISIBLE, row(list, 1, R.id.tv_rupees).getVisibility());
        // The third transaction has no date: its date text is empty and its amount is hidden,
        // while dated rows keep theirs visible.
        assertEquals("", text(list, 2, R.id.tv_date));
        assertEquals(View.GONE, row(list, 2, R.id.tv_rupees).getVisibility());
    }

    @Test
    public void aUserWithNoneSeesEmptyLists() throws Exception {
        RecyclerView redeems = open("10", R.id.btn_redeem);
        RecyclerView transactions = open("10", R.id.btn_transactions);
        // The queue answers in order: once a later request is answered, these two are too.
        final RecyclerView later = open("1", R.id.btn_redeem);
        waitUntil(() -> later.getChildCount() == 3);
        // Item counts rather than rows, as an empty list has none to look at.
        assertEquals(0, redeems.getAdapter().getItemCount());
        assertEquals(0, transactions.getAdapter().getItemCount());
    }
}
