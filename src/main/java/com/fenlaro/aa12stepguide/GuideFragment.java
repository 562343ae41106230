/*
 * Lists the guide entries, one row for each string in the guidestrings resource, each with an icon
 * and a subtitle. Tapping a row opens that entry's HTML page in ShowHTMLActivity. For users
 * without the subscribed preference, an interstitial ad loads up front and is shown on every
 * second counted tap. Closing the ad opens the tapped page, so showGuide runs either straight from
 * the tap or from the ad listener, and reads clickPosition in both cases.
 */
package com.fenlaro.aa12stepguide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GuideFragment extends Fragment{
    private static final String ARG_SECTION_NUMBER = "section_number";
    View rootView;
    HomeFragmentListAdapter adapter;
    private ListView lv;
    String[] titles;
    String[] titlessubs;
    /**
     * Icons by row. The loop below indexes this with each title's position, so it must hold at
     * least as many entries as guidestrings.
     */
    int[] imgaa = { R.drawable.ic_sobersince, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4, R.drawable.number5,
            R.drawable.number6, R.drawable.number7, R.drawable.number8, R.drawable.number9, R.drawable.number10, R.drawable.number11, R.drawable.number12, R.drawable.ic_blank, R.drawable.ic_blank,R.drawable.ic_blank };
    int[] img;
    int clickPosition;
    SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private InterstitialAd mInterstitialAd;

    public static GuideFragment newInstance(int sectionNumber) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public GuideFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();

        // The ad object is only created for users not marked subscribed, so mInterstitialAd stays
        // null for subscribers.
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
                    // Retries with the same request unless a load is already under way.
                    if (!mInterstitialAd.isLoading()) {
                        mInterstitialAd.loadAd(adRequest);
                    }
                }

                @Override
                public void onAdClosed() {
                    // Starts loading the next ad, then opens the page for the row tapped before
                    // the ad appeared, using the clickPosition saved by the click handler.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    showGuide();
                }

            });
        }

        lv= rootView.findViewById(R.id.listView);

        img= imgaa;
        titles = getResources().getStringArray(R.array.guidestrings);
        titlessubs = getResources().getStringArray(R.array.guidestringssubs);

        adapter=new HomeFragmentListAdapter(rootView.getContext(),R.layout.row_layout);
        lv.setAdapter(adapter);

        // titlessubs must be at least as long as titles, or this loop goes out of bounds.
        for(int i=0;i<titles.length;i++)
        {
            HomeFragmentListData obj=new HomeFragmentListData(img[i],titles[i],i,1,titlessubs[i]);
            adapter.add(obj);
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPosition = position;

                // The counter is kept in the default preferences, so taps on any screen using this
                // key add to it. First tap gives 1 and the page opens. Second tap gives 2, the ad
                // shows if loaded and the count resets to 0. Without a loaded ad the count keeps
                // rising, and the page opens directly.
                int clickCount = preferences.getInt("clickCount", 0);
                clickCount++;

                editor.putInt("clickCount", clickCount);
                editor.apply();

                // The subscribed test must stay first: it short-circuits before the null
                // mInterstitialAd of a subscriber is touched.
                if (preferences.getBoolean("subscribed", false) == false && mInterstitialAd.isLoaded() && clickCount >= 2) {
                    mInterstitialAd.show();
                    editor.putInt("clickCount", 0);
                    editor.apply();

                } else {
                    showGuide();
                }
            }
        });


        return rootView;
    }

    private void showGuide() {
        Intent i = new Intent(rootView.getContext(), ShowHTMLActivity.class);
        i.putExtra("strtitle", titles[clickPosition]);
        // Pages are numbered from 1 while rows start at 0, so row 0 opens guide/tape1.html and row
        // 12 opens guide/tape13.html.
        int tape = clickPosition + 1;
        i.putExtra("strfile", "guide/tape"+ tape + ".html");
        startActivity(i);
    }
}
