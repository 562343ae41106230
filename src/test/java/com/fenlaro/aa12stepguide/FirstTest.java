/*
 * Drives the launcher in Robolectric and checks what each tap does. start() builds First with both
 * pager pages ready, list() reaches each page's ListView through the fragment manager, and tap()
 * clicks a row and returns the intent the launcher started. saveDate runs the real
 * CalculatorActivity on the intent a row produced, so the date reaches the Home list as it would
 * in use. Ad behaviour is observed only through the clickCount and subscribed preferences.
 */
package com.fenlaro.aa12stepguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FirstTest {
    ActivityController<First> controller;
    /**
     * The same default preferences the activities read and write; Robolectric clears them between
     * tests, so each test starts without a date, count or subscription.
     */
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private void start() {
        controller = Robolectric.buildActivity(First.class).setup();
        // Runs work still posted on the main looper after setup(), so the pager's fragments have
        // views before list() reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list(int page) {
        // Fragments are listed in the order they were added, Home then Guide; both exist because
        // the pager keeps the page next to the current one.
        return controller.get().getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.listView);
    }

    private String text(ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    private Intent tap(ListView lv, int position) {
        lv.performItemClick(null, position, position);
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, so each tap's intent can be read only once.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private void assertOpens(Intent intent, Class<?> activity) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    private void assertPage(Intent intent, String title, String file) {
        assertOpens(intent, ShowHTMLActivity.class);
        assertEquals(title, intent.getStringExtra("strtitle"));
        assertEquals(file, intent.getStringExtra("strfile"));
    }

    /** Sets March 3, 2020 in the CalculatorActivity that a Home row opened, then comes back. */
    private void saveDate(Intent intent) {
        // updateDate takes a 0-based month, so 2020, 2, 3 is March 3, which the calculator saves
        // with myAppMonth 3.
        CalculatorActivity calculator = Robolectric.buildActivity(CalculatorActivity.class, intent).setup().get();
        ((DatePicker) calculator.findViewById(R.id.datePicker)).updateDate(2020, 2, 3);
        calculator.findViewById(R.id.save).performClick();
        assertTrue(calculator.isFinishing());
        // Acts as the return from the calculator; the Home rows are checked only after it.
        controller.pause().resume();
    }

    @Test
    public void startShowsHomeAndGuide() {
        start();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertEquals("Guide", pager.getAdapter().getPageTitle(1));
        assertEquals(16, list(0).getCount());
        assertEquals(13, list(1).getCount());
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void homeWithoutDateOpensCalculator() {
        start();
        ImageView icon = list(0).getAdapter().getView(1, null, list(0)).findViewById(R.id.icon);
        assertEquals(R.drawable.ic_sobersince, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Clean For: Not Set", text(list(0), 1, R.id.title));
        assertOpens(tap(list(0), 1), CalculatorActivity.class);
    }

    @Test
    public void savedDateShowsOnHome() {
        start();
        saveDate(tap(list(0), 1));
        assertEquals(3L, preferences.getLong("myAppMonth", 0));
        // Whole calendar days from the saved date to today; on March 13, 2020 it would be 10.
        long days = ChronoUnit.DAYS.between(LocalDate.of(2020, 3, 3), LocalDate.now());
        assertEquals("Clean For: " + days + " days", text(list(0), 1, R.id.title));
        assertEquals("Clean Since: March 3rd, 2020", text(list(0), 2, R.id.title));
        assertOpens(tap(list(0), 2), CalculatorActivity.class);
    }

    @Test
    public void dayCountReadsZeroOneOrMany() {
        // The default zone is JVM-wide, so it is saved and put back in finally to keep other tests
        // unaffected.
        TimeZone zone = TimeZone.getDefault();
        // A zone with daylight saving, and a span that mostly crosses a clock change.
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
        try {
            start();
            HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
            // 0 checks the plural for zero and 1 the singular, while 182 must still give calendar
            // days even though an hour is gained or lost between the two dates.
            int[] daysAgo = {0, 1, 182};
            String[] expected = {"Clean For: 0 days", "Clean For: 1 day", "Clean For: 182 days"};
            for (int i = 0; i < daysAgo.length; i++) {
                LocalDate date = LocalDate.now().minusDays(daysAgo[i]);
                // Arguments go day, 0-based month, year, so March 3, 2020 is passed as 3, 2, 2020.
                home.setMyFields((long) date.getDayOfMonth(), date.getMonthValue() - 1L, (long) date.getYear());
                assertEquals(expected[i], home.titles[1]);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void rowOneWithDatePlaysCheer() {
        start();
        saveDate(tap(list(0), 1));
        // Gives every source 400 ms of media with no preparation delay, so the sound row 1 plays
        // can start at once under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        tap(list(0), 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
    }

    @Test
    public void homePagesOpenTheirLinks() {
        start();
        assertPage(tap(list(0), 3), "Daily Reflections", "reflections");
        assertPage(tap(list(0), 5), "Serenity Prayer", "aa/serenity.html");
        assertPage(tap(list(0), 15), "Just For Today", "aa/justfortoday.html");
    }

    @Test
    public void guideRowsOpenTheirTapes() {
        start();
        assertEquals("How to use this guide", text(list(1), 0, R.id.sub));
        // Guide tapes are numbered from 1, so row 0 opens tape1 and row 12 opens tape13.
        assertPage(tap(list(1), 0), "Introduction", "guide/tape1.html");
        assertPage(tap(list(1), 12), "Step 12", "guide/tape13.html");
    }

    @Test
    public void showHtmlLoadsItsPageAndEveryNamedPageExists() throws IOException {
        Intent intent = new Intent().putExtra("strtitle", "The Promises").putExtra("strfile", "aa/promises.html");
        ShowHTMLActivity activity = Robolectric.buildActivity(ShowHTMLActivity.class, intent).setup().get();
        assertEquals("The Promises", activity.getTitle());
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/aa/promises.html", shadowOf(webView).getLastLoadedUrl());

        AssetManager assets = activity.getAssets();
        // linksaa is read from an unattached HomeFragment, so it must be filled at construction;
        // opening a missing asset throws IOException and fails the test.
        for (String[] link : new HomeFragment().linksaa) {
            if (!link[1].isEmpty()) {
                assets.open(link[1]).close();
            }
        }
        // Tapes run from 1 to the guidestrings length, so 13 strings require tape1.html through
        // tape13.html.
        for (int tape = 1; tape <= activity.getResources().getStringArray(R.array.guidestrings).length; tape++) {
            assets.open("guide/tape" + tape + ".html").close();
        }
    }

    @Test
    public void everySecondCountedTapShowsTheAdThenThePage() {
        start();
        // One counted tap leaves clickCount at 1; the second shows the ad, which this
        // InterstitialAd closes at once, then the page opens and the count is back at 0.
        tap(list(0), 3);
        assertEquals(1, preferences.getInt("clickCount", 0));
        assertPage(tap(list(1), 0), "Introduction", "guide/tape1.html");
        assertEquals(0, preferences.getInt("clickCount", 0));
    }

    @Test
    public void subscribersGetNoAd() {
        // Set before start() so the lists see it from the first tap; the count still reaches 2, so
        // taps are counted but no ad resets them.
        preferences.edit().putBoolean("subscribed", true).commit();
        start();
        tap(list(0), 3);
        assertPage(tap(list(1), 0), "Introduction", "guide/tape1.html");
        assertEquals(2, preferences.getInt("clickCount", 0));
    }
}
