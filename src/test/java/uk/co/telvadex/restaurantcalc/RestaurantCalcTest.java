/*
 * Drives the restaurantcalc activity under Robolectric by typing a total and a head count,
 * pressing Calc, and checking the two summary lines and the per-person rows that result. Each test
 * gets a fresh activity from the @Before method, so no state carries over between tests. The
 * helpers read view text by id, fill both inputs before clicking Calc, feed seek-bar changes to
 * the activity as user drags, and compare row amounts. As the tests use them, row amounts sit at
 * ids from 2000, amount bars from 1000, fixed boxes from 3000 and group boxes from 4000, each
 * offset by the row index.
 */
package uk.co.telvadex.restaurantcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RestaurantCalcTest {
    restaurantcalc activity;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // any test reads them.
        activity = Robolectric.buildActivity(restaurantcalc.class).setup().get();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Both fields are written before the click because Calc reads them when it is pressed.
     */
    void calc(String total, String people) {
        ((TextView) activity.findViewById(R.id.TotalCost)).setText(total);
        ((TextView) activity.findViewById(R.id.NumPeople)).setText(people);
        activity.findViewById(R.id.Calc).performClick();
    }

    /** A drag reports fromUser true, which Robolectric's setProgress does not. */
    void drag(int id, int progress) {
        SeekBar bar = (SeekBar) activity.findViewById(id);
        bar.setProgress(progress);
        activity.onProgressChanged(bar, progress, true);
    }

    void assertRows(String... expected) {
        for (int p = 0; p < expected.length; p++) {
            // Row p is read from id 2000 + p, so row 3 is id 2003; the message names the row that
            // failed.
            assertEquals("row " + p, expected[p], text(2000 + p));
        }
    }

    @Test
    public void startsWithDefaultsAndCalcSplitsTheBill() {
        assertEquals("100", text(R.id.TotalCost));
        assertEquals("5", text(R.id.NumPeople));
        assertEquals(View.GONE, activity.findViewById(R.id.Tip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.TipLabel).getVisibility());

        activity.findViewById(R.id.Calc).performClick();

        // With the defaults, 100 plus a 10% tip gives 110, and 110 / 5 gives 22.00 each.
        assertEquals("#100.00 betwen 5 with 10% tip", text(R.id.Messages1));
        assertEquals(" = 22.00 each, 110.00 total", text(R.id.Messages2));
        // The table ends up with one child more than the five people.
        assertEquals(6, ((TableLayout) activity.findViewById(R.id.PeopleList)).getChildCount());
        assertRows("22.00", "22.00", "22.00", "22.00", "22.00");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Tip).getVisibility());
    }

    @Test
    public void peopleCountStaysBetween2And100() {
        activity.findViewById(R.id.MorePeople).performClick();
        assertEquals("6", text(R.id.NumPeople));
        // Five presses from 6 would reach 1, but the count stops at 2.
        for (int i = 0; i < 5; i++) activity.findViewById(R.id.LessPeople).performClick();
        assertEquals("2", text(R.id.NumPeople));
        ((TextView) activity.findViewById(R.id.NumPeople)).setText("100");
        activity.findViewById(R.id.MorePeople).performClick();
        assertEquals("100", text(R.id.NumPeople));
        ((TextView) activity.findViewById(R.id.NumPeople)).setText("");
        activity.findViewById(R.id.MorePeople).performClick();
        // An empty count is left empty rather than stepped.
        assertEquals("", text(R.id.NumPeople));

        calc("100", "1");
        // Calc raises a count of 1 to 2, so 110 is split as 55.00 each.
        assertEquals("2", text(R.id.NumPeople));
        assertEquals(" = 55.00 each, 110.00 total", text(R.id.Messages2));
    }

    @Test
    public void calcIgnoresATotalThatIsNotAPositiveNumber() {
        calc("abc", "5");
        // Neither a non-numeric total nor a zero total builds anything: the messages stay empty,
        // the table has no rows and the tip bar stays hidden.
        calc("0", "5");
        assertEquals("", text(R.id.Messages1));
        assertEquals(0, ((TableLayout) activity.findViewById(R.id.PeopleList)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.Tip).getVisibility());
    }

    @Test
    public void tipBarSpreadsTheTipOverTheRows() {
        // 120 plus 10% gives 132, and 132 / 4 gives 33.00 each.
        calc("120", "4");
        assertRows("33.00", "33.00", "33.00", "33.00");
        // A count or total changed after Calc leaves the built rows and their total alone.
        activity.findViewById(R.id.MorePeople).performClick();
        ((TextView) activity.findViewById(R.id.TotalCost)).setText("");
        drag(R.id.Tip, 20);
        assertRows("33.00", "33.00", "33.00", "33.00");
        ((TextView) activity.findViewById(R.id.TotalCost)).setText("120");

        drag(R.id.Tip, 20);

        // At 20% the total is 144, so each row gets 36.00.
        assertRows("36.00", "36.00", "36.00", "36.00");
        assertEquals("#120.00 betwen 4 with 20% tip", text(R.id.Messages1));
        assertEquals(" = 36.00 each, 144.00 total", text(R.id.Messages2));
    }

    @Test
    public void amountBarsMoveTheDifferenceOntoRowsThatAreNotFixed() {
        calc("120", "4");
        ((CheckBox) activity.findViewById(3002)).setChecked(true);

        SeekBar fixed = (SeekBar) activity.findViewById(1002);
        int before = fixed.getProgress();
        drag(1002, 5000);
        // Because row 2 is fixed, its bar returns to its old progress and no amounts change.
        assertEquals(before, fixed.getProgress());
        assertRows("33.00", "33.00", "33.00", "33.00");

        drag(1001, 300);
        // Row 1 drops to 3.00, and the 30.00 it frees is split between the unfixed rows 0 and 3,
        // adding 15.00 to each.
        assertRows("48.00", "3.00", "33.00", "48.00");

        // Row 1 cannot give its equal share of 42.00 and drops to zero; row 3 gives the rest.
        drag(1000, 9000);
        // The rows still sum to 132: 90 + 0 + 33 + 9.
        assertRows("90.00", "0.00", "33.00", "9.00");
    }

    @Test
    public void groupBoxAddsTheRowToTheNextUntickedRowAbove() {
        calc("120", "4");
        ((CheckBox) activity.findViewById(4003)).setChecked(true);
        ((CheckBox) activity.findViewById(4001)).setChecked(true);

        // Rows 3 and 1 are added into rows 2 and 0, giving 33 + 33 = 66 each, and the grouped rows
        // show an arrow instead of an amount.
        assertRows("66.00", "\u2191", "66.00", "\u2191");
    }

    @Test
    public void longPressOnPeopleListOpensTheContextMenu() {
        activity.findViewById(R.id.Calc).performClick();

        // performLongClick returns true only when a handler takes the long press.
        assertTrue(activity.findViewById(R.id.PeopleList).performLongClick());

        // The menu is read from the latest dialog that Robolectric recorded, and its entries come
        // through the list adapter.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(3, items.getCount());
        assertEquals("Hello", items.getItem(0).toString());
        assertEquals("world", items.getItem(1).toString());
        assertEquals("blah", items.getItem(2).toString());
    }
}
