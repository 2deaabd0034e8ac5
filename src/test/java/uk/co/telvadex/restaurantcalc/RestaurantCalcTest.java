package uk.co.telvadex.restaurantcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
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
        activity = Robolectric.buildActivity(restaurantcalc.class).setup().get();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void calc(String total, String people) {
        ((TextView) activity.findViewById(R.id.TotalCost)).setText(total);
        ((TextView) activity.findViewById(R.id.NumPeople)).setText(people);
        activity.findViewById(R.id.Calc).performClick();
    }

    void assertRows(String... expected) {
        for (int p = 0; p < expected.length; p++) {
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

        assertEquals("#100.00 betwen 5 with 10% tip", text(R.id.Messages1));
        assertEquals(" = 22.00 each, 110.00 total", text(R.id.Messages2));
        assertEquals(6, ((TableLayout) activity.findViewById(R.id.PeopleList)).getChildCount());
        assertRows("22.00", "22.00", "22.00", "22.00", "22.00");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Tip).getVisibility());
    }

    @Test
    public void groupBoxAddsTheRowToTheNextUntickedRowAbove() {
        calc("120", "4");
        ((CheckBox) activity.findViewById(4003)).setChecked(true);
        ((CheckBox) activity.findViewById(4001)).setChecked(true);

        assertRows("66.00", "\u2191", "66.00", "\u2191");
    }

    @Test
    public void longPressOnPeopleListOpensTheContextMenu() {
        activity.findViewById(R.id.Calc).performClick();

        assertTrue(activity.findViewById(R.id.PeopleList).performLongClick());

        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(3, items.getCount());
        assertEquals("Hello", items.getItem(0).toString());
        assertEquals("world", items.getItem(1).toString());
        assertEquals("blah", items.getItem(2).toString());
    }
}
