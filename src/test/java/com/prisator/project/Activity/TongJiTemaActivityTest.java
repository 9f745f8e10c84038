/*
 * Robolectric tests of the statistics screen against the rows file served through StandIn. setUp
 * writes six rows; the screen loads this device's rows of today, merges them by number, sorts them
 * by amount and shows a total and an average. The tests then drive the clear confirmation, the
 * offload dialog and its forward share, the toolbar's back button and the sort menu. Replies come
 * on request threads, so checks wait through StandIn.waitFor, which idles the main looper until
 * the posted callbacks have run.
 */
package com.prisator.project.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.prisator.project.R;
import com.prisator.project.StandIn;
import com.prisator.project.tongjiphp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The Application is only made on first use, so setUp can put the device id in the settings before
 * the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TongJiTemaActivityTest {
    /**
     * The server compares dates as strings, so these must have the rows' yyyy-MM-dd form.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final String TODAY = DAY.format(new Date());
    /**
     * 86400000 ms is one day, giving a row that a query for today must skip.
     */
    private static final String YESTERDAY = DAY.format(new Date(System.currentTimeMillis() - 86400000L));
    /**
     * One server process serves the whole class; each test only rewrites its rows file.
     */
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = new StandIn();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        standIn.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The screen must ask for device-1, so the device-2 row is what proves the phone filter.
        Settings.System.putString(null, Settings.Secure.ANDROID_ID, "device-1");
        tongjiphp.URL = standIn.url;
        // write replaces the whole file, so each test starts from these six rows even after the
        // clear test has deleted four.
        standIn.write(
                "device-1\t" + TODAY + "\t12\t100",
                "device-1\t" + TODAY + "\t3\t30",
                "device-1\t" + TODAY + "\t12\t50.5",
                "device-1\t" + TODAY + "\t7\t90",
                "device-2\t" + TODAY + "\t5\t1000",
                "device-1\t" + YESTERDAY + "\t9\t1000");
    }

    /** Starts the screen as the host does, the window taking focus once it shows. */
    private static TongJiTemaActivity launch() {
        return Robolectric.buildActivity(TongJiTemaActivity.class).setup().windowFocusChanged(true).get();
    }

    private TongJiTemaActivity launchAndLoad() throws Exception {
        TongJiTemaActivity activity = launch();
        GridView grid = activity.findViewById(R.id.gv_statistics);
        // A non-empty grid is the sign that the load's reply has been applied.
        StandIn.waitFor(() -> grid.getAdapter().getCount() > 0);
        return activity;
    }

    private static String cell(ListAdapter adapter, int position, int id) {
        // A null convertView makes getView inflate a fresh cell, so reading cells leaves the grid
        // untouched.
        return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
    }

    @Test
    public void loadMergesSortsAndTotalsThisDevicesRowsOfToday() throws Exception {
        TongJiTemaActivity activity = launchAndLoad();

        ListAdapter adapter = ((GridView) activity.findViewById(R.id.gv_statistics)).getAdapter();
        // The two rows of number 12 merge into 100 + 50.5 = 150.5, giving three cells ordered by
        // amount: 30, 90, 150.5.
        assertEquals(3, adapter.getCount());
        assertEquals(Arrays.asList("3", "30", "7", "90", "12", "150.5"), Arrays.asList(
                cell(adapter, 0, R.id.tv_number), cell(adapter, 0, R.id.tv_amount),
                cell(adapter, 1, R.id.tv_number), cell(adapter, 1, R.id.tv_amount),
                cell(adapter, 2, R.id.tv_number), cell(adapter, 2, R.id.tv_amount)));
        // The total 100 + 30 + 50.5 + 90 = 270.5 is shown without its fraction.
        assertEquals("总：270     平均：5", ((TextView) activity.findViewById(R.id.tv_money_tip)).getText().toString());
    }

    @Test
    public void serverErrorLeavesAnEmptyGridAndAFailedClearIsShown() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port, and closing it leaves nothing listening there, so
        // every request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        tongjiphp.URL = "http://localhost:" + closedPort + "/tongji.php";

        TongJiTemaActivity activity = launch();
        // One load in onCreate and one on the first window focus, both refused.
        StandIn.waitFor(() -> ShadowLog.getLogsForTag("Error").size() == 2);

        // A failed load leaves the grid empty and keeps the screen open.
        assertEquals(0, ((GridView) activity.findViewById(R.id.gv_statistics)).getAdapter().getCount());
        assertFalse(activity.isFinishing());

        // The delete is refused too, and its failure must reach the user as a toast.
        activity.findViewById(R.id.textqingkong).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("删除失败"));
    }

    @Test
    public void clearDeletesThisDevicesRowsOfTodayOnlyAfterYesAndReloads() throws Exception {
        TongJiTemaActivity activity = launchAndLoad();

        // The negative button must send no delete: all six rows are still there once the dialog
        // closes.
        activity.findViewById(R.id.textqingkong).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(6, standIn.rows().size());

        activity.findViewById(R.id.textqingkong).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only device-1's rows of today go; device-2's and yesterday's stay, in file order.
        StandIn.waitFor(() -> standIn.rows().size() < 6);
        assertEquals(Arrays.asList("device-2\t" + TODAY + "\t5\t1000", "device-1\t" + YESTERDAY + "\t9\t1000"),
                standIn.rows());
        TextView tip = activity.findViewById(R.id.tv_money_tip);
        // The screen reloads after deleting; the total turning to 0 shows that reload was applied.
        StandIn.waitFor(() -> tip.getText().toString().startsWith("总：0"));
        assertEquals(0, ((GridView) activity.findViewById(R.id.gv_statistics)).getAdapter().getCount());
    }

    @Test
    public void toolbarNavigationClosesTheScreen() throws Exception {
        TongJiTemaActivity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.tb_title_bar);
        // The toolbar's navigation button is found as an ImageButton child, and clicking it must
        // finish the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    private View openOffloadDialog(TongJiTemaActivity activity) {
        activity.findViewById(R.id.txtpaodan).performClick();
        // The root view, reached from a known button, gives access to every field of the dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).getRootView();
    }

    @Test
    public void offloadListsTheExcessOverTheMaximumLargestFirst() throws Exception {
        View dialog = openOffloadDialog(launchAndLoad());
        EditText maximum = dialog.findViewById(R.id.editTextzuigao);
        EditText output = dialog.findViewById(R.id.editText_multiline);
        assertEquals("平均：5 请输入最高吃单金额", maximum.getHint().toString());

        // With 40: 150.5 - 40 = 110.5 shows as 110, 90 - 40 = 50, and 30 is under 40, so number 3
        // is left out.
        maximum.setText("40");
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("12-110   7-50   ", output.getText().toString());

        // Empty input takes the average (270 / 49) and writes it back into the field.
        maximum.setText("");
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("5", maximum.getText().toString());
        // With 5: 145.5 shows as 145, then 85 and 25, so all three numbers now appear.
        assertEquals("12-145   7-85   3-25   ", output.getText().toString());
    }

    @Test
    public void forwardCopiesTheListAndOpensAShareChooser() throws Exception {
        TongJiTemaActivity activity = launchAndLoad();
        View dialog = openOffloadDialog(activity);
        ((EditText) dialog.findViewById(R.id.editTextzuigao)).setText("80");
        // Forward uses the list already computed: 80 gives 150.5 - 80 = 70.5, shown as 70, and 90
        // - 80 = 10.
        dialog.findViewById(R.id.btnConfirm).performClick();
        dialog.findViewById(R.id.btnForward).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12-70   7-10   ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The share goes through a chooser, with the text inside its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("12-70   7-10   ", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sortMenuShowsThreeButtonsAndEachClosesIt() throws Exception {
        TongJiTemaActivity activity = launch();
        // The popup is opened again for each id, since every button click dismisses it.
        for (int id : new int[] {R.id.textzhushu, R.id.textjine, R.id.txthaoma}) {
            activity.findViewById(R.id.txtpaixu).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(id).performClick();
            assertFalse(popup.isShowing());
        }
    }
}
