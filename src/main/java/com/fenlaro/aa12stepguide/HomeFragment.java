/*
 * Builds the home list, whose rows show the clean-time count and sobriety date read from
 * preferences, followed by prayers and readings. Tapping row 1 plays a cheer sound once a date is
 * saved and otherwise opens CalculatorActivity. Row 2 always opens CalculatorActivity, and rows
 * from 3 up open HTML pages through showGuide. generateListView runs on create and again on every
 * resume, so the two date rows are recomputed each time. Ads follow the same rule as the guide
 * list: for unsubscribed users an interstitial is shown on every second counted tap, and closing
 * it opens the tapped page.
 */
package com.fenlaro.aa12stepguide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_SECTION_NUMBER = "section_number";

    View rootView;
    HomeFragmentListAdapter adapter;
    private ListView lv;
    String[] titles;
    /**
     * Icons by row, indexed by title position in generateListView, so it needs at least as many
     * entries as homestringsaa.
     */
    int[] imgaa = {R.drawable.ic_blank, R.drawable.ic_sobersince, R.drawable.ic_calendar,R.drawable.ic_pray,R.drawable.ic_blank,R.drawable.ic_peace,R.drawable.ic_3,R.drawable.ic_7,R.drawable.ic_11,R.drawable.ic_pray,
            R.drawable.ic_blank, R.drawable.ic_question, R.drawable.ic_12, R.drawable.ic_promises, R.drawable.ic_preamble, R.drawable.ic_jft,R.drawable.ic_blank};

    String theDate, cell1, cell2;
    String strSoberFor =null;

    int[] img;
    SharedPreferences preferences;
    String[][] links;
    int clickPosition;
    private SharedPreferences.Editor editor;
    private InterstitialAd mInterstitialAd;

            /**
             * Indexed by row position minus one in showGuide. Row 3 maps to index 2 (Daily
             * Reflections) and row 5 to index 4 (Serenity Prayer). Its 15 entries cover rows up to
             * 15.
             */
            String[][] linksaa = {{"", "" }, {"","" }, {"Daily Reflections", "reflections"}, {"","" }, {"Serenity Prayer", "aa/serenity.html"}, {"3rd Step Prayer", "aa/3rdstep.html"}, {"7th Step Prayer", "aa/7thstep.html"},
            {"11th Step Prayer", "aa/11thstep.html"}, { "The Lord's Prayer", "aa/lordsprayer.html"}, {"",""},{ "How It Works", "aa/howitworks.html"}, { "AA 12 Traditions", "aa/traditions.html"}, { "The Promises", "aa/promises.html"},
            {"AA Preamble", "aa/preamble.html" }, {"Just For Today", "aa/justfortoday.html" }};

    public static HomeFragment newInstance(int sectionNumber) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
    }

    /**
     * Plays aa/cheer.mp3 from the assets and releases the player when it ends. A read failure is
     * only printed, and no sound plays.
     */
    private void startSound() {
        MediaPlayer player = new MediaPlayer();
        AssetFileDescriptor assetFileDescriptor;

        try{
            assetFileDescriptor = this.getActivity().getAssets().openFd("aa/cheer.mp3");
            player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();

        } catch (IOException e) {
            e.printStackTrace();
            player.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = preferences.edit();

        // mInterstitialAd is only created here, so it stays null for subscribed users. The click
        // handler's subscribed test guards against that.
        if(preferences.getBoolean("subscribed", false) == false) {

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("87C0B905A7ECFFE8681F4CB682BAF26C")
                    .addTestDevice("C125C5D63F2EFE10A190C6D5A59B3846")
                    .build();


            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId(First.interstitialID);
            mInterstitialAd.loadAd(adRequest);

            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Retries with the same request unless a load is already running.
                    if (!mInterstitialAd.isLoading()) {
                        mInterstitialAd.loadAd(adRequest);
                    }
                }

                @Override
                public void onAdClosed() {
                    // Queues the next ad, then opens the page for the row tapped before the ad
                    // showed.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    showGuide();
                }


            });
        }


        lv= rootView.findViewById(R.id.listView);

        img= imgaa;
        titles = getResources().getStringArray(R.array.homestringsaa);
        // Both prefixes are reused by generateListView and setMyFields whenever the date rows are
        // rebuilt.
        cell1 = "Clean For: " ;
        cell2 = "Clean Since: ";
        links = linksaa;

        generateListView();


        return rootView;
    }

    private void generateListView() {
        // Get preferences to test if the sobriety month/day/year are initialized
        Long getMyAppMonth = preferences.getLong("myAppMonth", 0) - 1;
        Long getMyAppDay = preferences.getLong("myAppDay", 0);
        Long getMyAppYear = preferences.getLong("myAppYear", 0);

        if (getMyAppDay == 0) {
            titles[1] = cell1 + "Not Set" ;
            // canplayaudio decides whether tapping row 1 plays the sound or opens the calculator.
            editor.putBoolean("canplayaudio", false);

        } else {

            // Suffix by day of month; index 0 is unused. Day 1 gives "st", 2 gives "nd", 3 gives
            // "rd", 11 to 13 give "th", 21 gives "st", 23 gives "rd" and 31 gives "st".
            final String[] GETNTH = {
                    "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th",
                    "th", "th", "th", "th", "th", "th", "th", "th", "th", "th",
                    "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th",
                    "th", "st"};

            String[] theMonths = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

            // Fills titles[1] with the day count before titles[2] gets the date. For example,
            // month index 2 and day 3 give "Clean Since: March 3rd, " followed by the year.
            setMyFields(getMyAppDay, getMyAppMonth, getMyAppYear);
            titles[2] = cell2 + theMonths[getMyAppMonth.intValue()] + " " + getMyAppDay + GETNTH[getMyAppDay.intValue()]  + ", " + getMyAppYear;
            theDate = cell2 + theMonths[getMyAppMonth.intValue()] + " " + getMyAppDay + GETNTH[getMyAppDay.intValue()]  + ", " + getMyAppYear;
            editor.putBoolean("canplayaudio", true);
            editor.commit();
        }

        // A new adapter is built on each call, so rerunning this on resume replaces the rows
        // instead of appending to them.
        adapter=new HomeFragmentListAdapter(rootView.getContext(),R.layout.row_layout);
        lv.setAdapter(adapter);

        for(int i=0;i<titles.length;i++)
        {
            HomeFragmentListData obj=new HomeFragmentListData(img[i],titles[i],i,2,"");
            adapter.add(obj);
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The count is stored under the same key the guide list uses and rises on every
                // tap here. It is reset only when the ad is shown for rows 3 and up.
                int clickCount = preferences.getInt("clickCount", 0);
                clickCount++;

                editor.putInt("clickCount", clickCount);
                editor.apply();

                // Row 0 only counts the tap. Rows 1 and 2 lead to the sound or the calculator, and
                // never to the ad.
                if (position == 1) {

                    if(preferences.getBoolean("canplayaudio", false)) {
                        startSound();
                    } else {
                        Intent i = new Intent(rootView.getContext(), CalculatorActivity.class);
                        startActivity(i);
                    }
                } else if (position == 2) {

                    Intent i = new Intent(rootView.getContext(), CalculatorActivity.class);
                    startActivity(i);
                } else if (position >= 3) {

                    // Saved so showGuide finds the row whether it runs now or after the ad closes.
                    clickPosition = position;

                    if (preferences.getBoolean("subscribed", false) == false && mInterstitialAd.isLoaded() && clickCount >= 2) {

                        mInterstitialAd.show();

                        editor.putInt("clickCount", 0);
                        editor.apply();

                    } else {
                        showGuide();
                    }
                }
            }
        });
    }

    private void showGuide() {
        Intent i = new Intent(rootView.getContext(), ShowHTMLActivity.class);
        // Row 10 reads links[9], row 15 reads links[14].
        i.putExtra("strtitle", links[clickPosition - 1][0]);
        i.putExtra("strfile", links[clickPosition - 1][1]);
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("Resume", "Resumed");
        // Rebuilding on resume re-reads the saved date, so a date stored while this screen was
        // hidden is shown once the user returns.
        lv.invalidateViews();
        generateListView();

    }

    /**
     * Counts whole days from the saved date to today and writes "Clean For: N days" (or "1 day")
     * into strSoberFor and titles[1]. The month argument is 0-based, as generateListView passes
     * it. Example: starting on the 5th with today the 7th of the same month gives 172,800,000 ms,
     * which toDays turns into 2, so the row reads "Clean For: 2 days".
     */
    public void setMyFields(Long thebirthDayDate, Long thebirthDayMonth, Long thebirthDayYear){

        //Add 1 for months since .get gets months between 0-11
        Calendar c = Calendar.getInstance();
        int sYear = c.get(Calendar.YEAR);
        // Calendar months run 0 to 11, so one is added to get the 1 to 12 the date text expects.
        int sMonth = c.get(Calendar.MONTH) + 1;
        int sDay = c.get(Calendar.DAY_OF_MONTH);

        //Sobriety date parts
        int birthDayDate = thebirthDayDate.intValue();
        // Brings the 0-based month back to 1 to 12 to match the MM field of the pattern.
        int birthDayMonth = thebirthDayMonth.intValue() + 1;
        int birthDayYear = thebirthDayYear.intValue();

        //Create format from sobriety and calendar
        String startDate = String.valueOf(birthDayMonth) + "-" + String.valueOf(birthDayDate) + "-" + String.valueOf(birthDayYear) + " 00:00:00";
        // Both ends use midnight UTC, so a clock change can't cut the difference below whole days.
        String endDate = String.valueOf(sMonth) + "-" + String.valueOf(sDay) + "-" + String.valueOf(sYear) + " 00:00:00";

        //Initialize variables
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date sd1 = sdf.parse(startDate, new ParsePosition(0));
        Date ed1 = sdf.parse(endDate, new ParsePosition(0));

        //Calculate Difference
        long diff = ed1.getTime() - sd1.getTime();

        //Convert Time Difference to days
        long diffInDays = TimeUnit.MILLISECONDS.toDays(diff);

        if (diffInDays == 0){
            strSoberFor = cell1 + "0 days";
        } else if (diffInDays == 1) {
            strSoberFor = cell1 + "1 day";
        } else {
            strSoberFor = cell1 + diffInDays + " days";
        }
        titles[1] = strSoberFor;

    }

}
