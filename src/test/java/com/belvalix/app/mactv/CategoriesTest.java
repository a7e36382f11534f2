/*
 * Walks the category screens opened from a signed-in main screen's drawer, checking the intent
 * extras they receive, the row titles built from the server's data, poster clicks into seasons,
 * episodes and details, D-pad row movement, and how back and up close them. The helpers follow one
 * screen to the next through next(), so each must run right after the step that starts its screen.
 * Expected titles, ids and counts match what the local server returns.
 */
package com.belvalix.app.mactv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CategoriesTest extends AppTest {

    /**
     * Fires the drawer item as a tap would and follows the screen it started; next() fails if it
     * started none.
     */
    private Activity drawerItem(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(main);
    }

    /** The titles of Category's rows, once the API's answer shows. */
    private static List<String> rowTitles(Category category) {
        GridView rows = category.findViewById(R.id.category_datagrid);
        // Waits for the rows' adapter and one laid-out row, then builds each row fresh with
        // getView(i, null, rows), so titles are read even for rows not on screen.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            titles.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.txt_category_title)).getText().toString());
        }
        return titles;
    }

    private Activity tapPoster(Category category, int row, int poster) {
        // row and poster index laid-out children, not adapter positions, so both must be on
        // screen; the wait makes sure the row's poster grid has drawn past that index.
        GridView posters = ((GridView) category.findViewById(R.id.category_datagrid)).getChildAt(row).findViewById(R.id.grid_category_videos);
        waitFor(() -> posters.getChildCount() > poster);
        // The click reaches the listener CategoryMoviesAdapter gave every inner grid.
        posters.performItemClick(posters.getChildAt(poster), poster, 0);
        return next(category);
    }

    private static String shownTitle(Activity details) {
        return ((TextView) details.findViewById(R.id.txt_video_title)).getText().toString();
    }

    @Test
    public void moviesMenuOpensSubmenuCategoriesAndTheirPosters() {
        CategoryMenu menu = (CategoryMenu) drawerItem(signedIn(), R.id.nav_movies);
        GridView submenus = menu.findViewById(R.id.cat_datagrid);
        waitForItems(submenus, 2);
        // Leaving touch mode lets setSelection show a selected cell, as a D-pad press does; in
        // touch mode a grid draws no selection.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        submenus.setSelection(1);
        // Padding appears on a cell once it shows as selected, so it serves as the signal before
        // its background is checked.
        waitFor(() -> submenus.getChildAt(1).getPaddingLeft() > 0);
        assertEquals(R.drawable.btn_radius, shadowOf(submenus.getChildAt(1).getBackground()).getCreatedFromResId());
        submenus.setSelection(0);
        waitFor(() -> submenus.getChildAt(0).getPaddingLeft() > 0);
        // Moving the selection away takes the btn_radius background off the cell that had it.
        assertNull(submenus.getChildAt(1).getBackground());
        submenus.performItemClick(submenus.getChildAt(0), 0, 0);
        Category category = (Category) next(menu);
        assertEquals("movies", category.getIntent().getStringExtra("case"));
        assertEquals(Arrays.asList("Acción", "Comedia"), rowTitles(category));
        // Row 1, poster 0 must open details for that category's first video, proving the nested
        // grid's click reached the screen.
        assertEquals("Risas en familia", shownTitle(tapPoster(category, 1, 0)));
        shadowOf(menu).clickMenuItem(android.R.id.home);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void eachDrawerItemOpensItsCategoryRows() {
        MainActivity main = signedIn();
        // Each entry holds the drawer item, its expected case extra, its idCategory extra and its
        // single row title; a missing idCategory reads as the default 0 and fails the check.
        Object[][] items = {
                {R.id.nav_live, "LiveTV", 3, "TV en vivo"}, {R.id.nav_sports, "Sports", 10, "Deportes"},
                {R.id.nav_infantil, "Infantil", 13, "Infantiles"}, {R.id.nav_anime, "Anime", 9, "Anime"},
                {R.id.nav_karaoke, "Karaoke", 5, "Karaoke"}, {R.id.nav_fitnes, "Fitness", 7, "Fitness"},
                {R.id.nav_documentaries, "Documentales", 6, "Documentales"}};
        // Every item is opened from the same main screen; since next() removes each started
        // intent, each pass sees only the screen its own tap started.
        for (Object[] item : items) {
            Category category = (Category) drawerItem(main, (Integer) item[0]);
            assertEquals(item[1], category.getIntent().getStringExtra("case"));
            assertEquals(item[2], category.getIntent().getIntExtra("idCategory", 0));
            assertEquals(Arrays.asList(item[3]), rowTitles(category));
        }
        Category favourites = (Category) drawerItem(main, R.id.nav_favorites);
        // Favourites mix rows from several categories in this order.
        assertEquals(Arrays.asList("Acción", "Documentales", "Deportes"), rowTitles(favourites));
        assertEquals("El último vuelo", shownTitle(tapPoster(favourites, 0, 0)));
    }

    @Test
    public void adultSectionAsksPassword() {
        MainActivity main = signedIn();
        // Two attempts from the same menu item: the asserts below need exactly one refused with a
        // toast and exactly one that opens the adult category.
        for (String password : new String[] {"1234", "0000"}) {
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_xxx, 0);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.txt_pass_xxx)).setText(password);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The dialog closes on either outcome, so this only waits for the answer to be
            // handled.
            waitFor(() -> !dialog.isShowing());
        }
        assertEquals("Contraseña incorrecta", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        Category category = (Category) next(main);
        assertEquals("xxx", category.getIntent().getStringExtra("case"));
        assertEquals(Arrays.asList("Adultos"), rowTitles(category));
        // next() took the only started screen, so none is left queued.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void seriesOpenSeasonsThenEpisodes() {
        Category series = (Category) drawerItem(signedIn(), R.id.nav_series);
        assertEquals(Arrays.asList("Series"), rowTitles(series));
        Temporadas seasons = (Temporadas) tapPoster(series, 0, 0);
        GridView seasonGrid = seasons.findViewById(R.id.gridview_temporadas);
        waitForItems(seasonGrid, 2);
        // Opening the second season starts Temporadas again for its episodes, carrying the
        // season's id, 602, as idSerie.
        seasonGrid.performItemClick(seasonGrid.getChildAt(1), 1, 0);
        Temporadas episodes = (Temporadas) next(seasons);
        assertEquals(602, episodes.getIntent().getIntExtra("idSerie", 0));
        GridView episodeGrid = episodes.findViewById(R.id.gridview_temporadas);
        waitForItems(episodeGrid, 2);
        episodeGrid.performItemClick(episodeGrid.getChildAt(0), 0, 0);
        VideoDetails details = (VideoDetails) next(episodes);
        // Episode 0 opens VideoDetails whose serialized extra is video 703.
        assertEquals(703, ((com.belvalix.app.mactv.model.videos) details.getIntent().getSerializableExtra("video")).getId());
        shadowOf(seasons).clickMenuItem(android.R.id.home);
        assertTrue(seasons.isFinishing());
    }

    @Test
    public void dpadMovesTheSelectedRowAndUpCloses() {
        Category favourites = (Category) drawerItem(signedIn(), R.id.nav_favorites);
        // Called only to wait for the rows; the titles are not checked here.
        rowTitles(favourites);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        GridView rows = favourites.findViewById(R.id.category_datagrid);
        // Focus inside row 1's poster grid is where the key handling starts; the expected
        // selections are row 2 after down and row 0 after the following up.
        rows.getChildAt(1).findViewById(R.id.grid_category_videos).requestFocus();
        favourites.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(2, rows.getSelectedItemPosition());
        favourites.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(0, rows.getSelectedItemPosition());
        shadowOf(favourites).clickMenuItem(android.R.id.home);
        assertTrue(favourites.isFinishing());
    }

    @Test
    public void backClosesCategoryWhenItsAnswerFailedOrNoRowHasFocus() throws Exception {
        MainActivity main = signedIn();
        Category loaded = (Category) drawerItem(main, R.id.nav_sports);
        rowTitles(loaded);
        // pressBack sends both down and up, so a handler on either phase of the back key runs.
        pressBack(loaded);
        assertTrue(loaded.isFinishing());
        // Stopping the server makes the next request fail; @After calls stopApi again, where
        // destroying a process that has ended has no effect and waitFor returns at once.
        stopApi();
        Category failed = (Category) drawerItem(main, R.id.nav_sports);
        // The error toast marks that the failed answer was handled before back is pressed.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        pressBack(failed);
        assertTrue(failed.isFinishing());
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeMenuHasFourColumnsOnSplash() {
        CategoryMenu menu = (CategoryMenu) drawerItem(signedIn(), R.id.nav_movies);
        assertEquals(4, ((GridView) menu.findViewById(R.id.cat_datagrid)).getNumColumns());
        assertEquals(R.drawable.splash_screen_sd, shadowOf(menu.findViewById(R.id.clyt_category_menu).getBackground()).getCreatedFromResId());
    }
}
