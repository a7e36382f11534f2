/*
 * Checks the main screen's search, its poster click into VideoDetails, the details screen's play
 * and up, and how grid selection and the drawer react to keys and back. Each test starts signed in
 * with the 22 latest items shown; search narrows that same grid and clearing the query brings the
 * full list back.
 */
package com.belvalix.app.mactv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belvalix.app.mactv.model.videos;

import java.time.Duration;

import org.junit.Test;

public class SearchDetailsTest extends AppTest {

    @Test
    public void searchShowsHitsAndClearingBringsLatestBack() {
        MainActivity main = signedIn();
        GridView grid = main.findViewById(R.id.gridview);
        // The SearchView is the action view of the toolbar's search item.
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // Submitting runs the query as a keyboard search would; the upper-case query still yields
        // one hit, whose title is checked in mixed case below.
        search.setQuery("CASABLANCA", true);
        waitForItems(grid, 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The intent is only read, not launched; position 0 is the single hit of the filtered
        // list.
        assertEquals("Casablanca", ((videos) shadowOf(main).getNextStartedActivity().getSerializableExtra("video")).getTitle());
        // Clearing without submitting still restores the 22 latest, so the screen reacts to text
        // changes and not only to submits.
        search.setQuery("", false);
        waitForItems(grid, 22);
    }

    @Test
    public void posterOpensDetailsThatPlayStreamAndUpCloses() {
        MainActivity main = signedIn();
        GridView grid = main.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        VideoDetails details = (VideoDetails) next(main);
        assertEquals("Fútbol: la final", ((TextView) details.findViewById(R.id.txt_video_title)).getText().toString());
        assertEquals("La gran final del torneo, completa.", ((TextView) details.findViewById(R.id.txt_video_description)).getText().toString());
        details.findViewById(R.id.btn_play).performClick();
        // Play must hand the VideoView the stream URL of the first latest video, the one whose
        // title and description were checked above.
        assertEquals("http://127.0.0.1:9/video/119.mp4", shadowOf((VideoView) details.findViewById(R.id.video_view)).getVideoURIString());
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }

    @Test
    public void selectionMovesBorderAndBackClosesDrawerFirst() {
        MainActivity main = signedIn();
        GridView grid = main.findViewById(R.id.gridview);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // as a D-pad press does
        grid.setSelection(1);
        waitFor(() -> grid.getChildAt(1).getPaddingLeft() > 0);
        grid.setSelection(0);
        waitFor(() -> grid.getChildAt(0).getPaddingLeft() > 0);
        // Moving the selection to cell 0 strips padding and background from cell 1 and gives cell
        // 0 the box_border background.
        assertEquals(0, grid.getChildAt(1).getPaddingLeft());
        assertNull(grid.getChildAt(1).getBackground());
        assertEquals(R.drawable.box_border, shadowOf(grid.getChildAt(0).getBackground()).getCreatedFromResId());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before back is pressed.
        drawer.openDrawer(Gravity.START, false);
        main.onBackPressed();
        // Advancing the looper 50 ms at a time for 40 frames, two seconds in all, while drawing
        // onto a 1×1 bitmap lets the drawer's closing animation run to its end.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.getWindow().getDecorView().draw(canvas);
        }
        // Back closed the drawer and left the activity running.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
    }
}
