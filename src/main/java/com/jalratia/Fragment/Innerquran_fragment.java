/*
 * Shows the verses of one surah fetched from the server and, in listen mode, plays each verse's
 * audio through the shared GlobalVariables.mediaPlayer, moving verse by verse and then on to the
 * next surah. onCreateView reads the surah number and an autoplay flag from the arguments, starts
 * Getquran and creates the player. Getquran fills the parallel lists data1 and url and installs a
 * QuranAdapter. Row taps and onCompletion move playback by resetting and reloading the player,
 * while play_position, previous_play, j and each model's flag record which row is loaded and
 * highlighted. When the last verse ends, onCompletion swaps in a new instance for the next surah
 * with autoplay on, and onDestroyView cancels a pending fetch and releases the player.
 */
package com.jalratia.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratia.Generalcode;
import com.jalratia.GlobalVariables;
import com.jalratia.JSONParser;
import com.jalratia.Model.InnerQuranModel;
import com.jalratia.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen, the fragment is the player's completion and buffering listener, so the
 * chaining in onCompletion works on this instance's lists and indexes.
 */
@SuppressLint("ValidFragment")
public class Innerquran_fragment extends Fragment implements OnCompletionListener, OnBufferingUpdateListener {
    /**
     * Row layout of the row most recently bound by getView; each bind overwrites it.
     */
    LinearLayout lil;
    QuranAdapter adapter = null;
    /**
     * One model per verse in server order, and the very list the adapter shows, so a flag set here
     * is what the row displays on its next bind.
     */
    ArrayList<InnerQuranModel> data1 = new ArrayList<InnerQuranModel>();
    JSONParser jsonparser = new JSONParser();
    String aya;
    String language_id;
    String arabictext;
    String text;
    String suraha;
    String parah;
    /**
     * The "page" array of the last response, read only while parsing.
     */
    JSONArray json_users = null;
    StringBuilder builder = new StringBuilder();
    String audio;
    /**
     * Audio address of each verse, index for index with data1, so url.get(position) is the audio
     * of list row position.
     */
    ArrayList<String> url = new ArrayList<String>();
    ListView lst;
    /**
     * Model of the row most recently bound in listen mode, not necessarily the playing row.
     */
    InnerQuranModel finalDa;
    /**
     * Row of the verse currently loaded for chaining; onCompletion unmarks row j and plays j + 1.
     */
    int j = 0;
    String first_play_url;
    /**
     * Duration of the last prepared verse, refreshed after each prepare.
     */
    int mediaFileLengthInMilliseconds;
    /**
     * Row whose audio the player holds; a tap on this row pauses or resumes, a tap on any other
     * row reloads.
     */
    int play_position;
    /**
     * Row currently shown as playing, which the next switch turns back to white with a play icon.
     */
    int previous_play;
    JSONObject json;
    /**
     * Surah number sent as "surah"; it stays 1 only if there are no arguments, and becomes 0 if
     * the arguments lack the "page" key.
     */
    int page_count = 1;
    /**
     * A value of 1 makes onPostExecute start the first verse as soon as the list is loaded.
     */
    int result = 0;
    /**
     * The running Getquran, which onDestroyView cancels with its dialog if the view goes first.
     */
    Getquran task;
    /**
     * The player this instance created. onDestroyView releases it, since by then the global may
     * already hold the next surah's player.
     */
    MediaPlayer player;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.innerquran_fragment,
                container, false);

        // play_quran_type 0 is the listening screen; the same value later picks the row layout and
        // whether rows get play buttons.
        if (GlobalVariables.play_quran_type == 0) {
            GlobalVariables.title.setText("Listen quran");
           
        } else {
            GlobalVariables.title.setText("Read quran");
        }
        lst = (ListView) rootView.findViewById(R.id.lst_inner_quran);
        SharedPreferences sp = getActivity().getSharedPreferences("mypref",
                Context.MODE_PRIVATE);
        // An unset language gives an empty string, which is still sent as the "lang" parameter.
        language_id = sp.getString("language", "").trim();
        String user_id = sp.getString("user_id", "").trim();
        // With no arguments getArguments returns null and the NullPointerException is caught,
        // leaving surah 1 and no autoplay.
        try {
            Bundle args = getArguments();
            page_count = args.getInt("page");
            result = args.getInt("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty stored user id is treated as logged out.
        if (user_id.equals("")) {
            GlobalVariables.login.setText("LOGIN");
            GlobalVariables.signup.setText("SIGNUP");
        } else {
            GlobalVariables.login.setText("LOGOUT");
            GlobalVariables.signup.setVisibility(View.GONE);
        }
        // Offline, no fetch starts and the list stays empty, but a player is still created below.
        if (Generalcode.isConnectingToInternet(getActivity())) {
            new Getquran().execute();
        } else {
            Generalcode.showDialog(getActivity());
        }
        // Each instance makes its own player and puts it in the global that the adapter and
        // onCompletion use; registering this instance routes completion events to its own
        // onCompletion.
        GlobalVariables.mediaPlayer = new MediaPlayer();
        GlobalVariables.mediaPlayer.setOnBufferingUpdateListener(this);
        GlobalVariables.mediaPlayer.setOnCompletionListener(this);
        player = GlobalVariables.mediaPlayer;

        return rootView;
    }

    /**
     * A request still running when the view goes, as on rotation, is cancelled, so onPostExecute
     * never runs without an activity, and its dialog is closed with the window. The player stops
     * with the screen that owns it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // task is set only once onPreExecute has run; cancel(false) lets doInBackground finish but
        // swaps onPostExecute for onCancelled.
        if (task != null) {
            task.cancel(false);
            task.dialog.dismiss();
        }
        player.release();
    }

    /**
     * Loads the verses of surah page_count behind a progress dialog, then fills the list and, when
     * autoplay is requested, starts verse 0.
     */
    public class Getquran extends AsyncTask<String, String, String> {
        /**
         * Public so that onDestroyView can close it through task.
         */
        public Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Recorded here, on the main thread, so onDestroyView can cancel this run.
            task = this;
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                    LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.progressdialog);
            // The dialog cannot be dismissed by back or outside taps; only onPostExecute or
            // onDestroyView close it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            String stats = "fail";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            try {
                // Both lists start empty so that verse i lands at index i in data1 and in url
                // alike, matching the list row positions.
                data1.clear();
                first_play_url = "";
                url.clear();
                builder.setLength(0);
                params.add(new BasicNameValuePair("lang", "" + language_id));
                params.add(new BasicNameValuePair("surah", "" + page_count));
                json = jsonparser
                        .makeHttpRequest(GlobalVariables.link + "read_quran.php",
                                "GET", params);
                // A null response is handled the same way as a failed status.
                if (json == null) {
                    return "fail";
                } else {
                    stats = json.getInt("status") == 1 ? "success" : "fail";
                    if (stats == "fail") {
                        return "fail";
                    } else {
                        json_users = json.getJSONArray("page");
                        for (int i = 0; i < json_users.length(); i++) {
                            JSONObject c = json_users.getJSONObject(i);
                            aya = c.getString("aya");
                            text = c.getString("translation");
                            audio = c.getString("audio");
                            suraha = c.getString("surah_name");
                            parah = c.getString("parah");
                            arabictext = c.getString("arabic");
                            // Adding the audio in the same iteration as the model keeps url and
                            // data1 the same length and order.
                            url.add("" + audio);
                            // Each verse starts unmarked ("false") and carries its index as a
                            // string.
                            InnerQuranModel m = new InnerQuranModel(aya,
                                    arabictext, text, "false", "" + i);
                            data1.add(m);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A null result fails the "success" test in onPostExecute, so no adapter is
                // installed.
                stats = null;
            }

            return stats;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            if ("success".equals(result)) {
                adapter = new QuranAdapter(getActivity(), data1);
                lst.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The qualified name is needed because the parameter result hides the field.
                if (Innerquran_fragment.this.result == 1) {
                    String play_url = url.get(0);
                    lst.smoothScrollToPosition(0);
                    lst.setItemChecked(0, true);
                    j = 0;
                    if (Generalcode.isConnectingToInternet(getActivity())) {
                        try {
                            if (j == url.size()) {
                                j = 0;
                                GlobalVariables.mediaPlayer.reset();
                            }
                            // The player created in onCreateView is idle, so the source can be
                            // set; prepare blocks on the main thread until the stream is ready.
                            GlobalVariables.mediaPlayer
                                    .setDataSource("" + play_url);
                            GlobalVariables.mediaPlayer.prepare();
                        } catch (IOException e) {
                            // The verse could not be loaded, so nothing is started.
                            e.printStackTrace();
                            GlobalVariables.mediaPlayer.reset();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mediaFileLengthInMilliseconds = GlobalVariables.mediaPlayer
                                .getDuration();
                        // On a fresh instance the player has not been started and play_position is
                        // still 0, so the first branch is the one taken.
                        if (!GlobalVariables.mediaPlayer.isPlaying()) {
                            if (play_position == 0) {
                                GlobalVariables.mediaPlayer.start();
                                // If row 0 has no on-screen child yet, this call binds it through
                                // getView, which also points finalDa at row 0's model before its
                                // flag is set below.
                                View changebackgrounding = getViewByPosition(0,
                                        lst);
                                finalDa.setFlag("true");
                                LinearLayout lilolds = (LinearLayout) changebackgrounding
                                        .findViewById(R.id.linear_items);
                                ImageView buttonreset = (ImageView) lilolds
                                        .findViewById(R.id.play_quran);
                                buttonreset
                                        .setImageResource(R.drawable.ic_pause_black_36dp);
                                LinearLayout lilnew = (LinearLayout) getViewByPosition(
                                        0, lst).findViewById(R.id.linear_items);
                                lilnew.setBackgroundColor(Color
                                        .parseColor("#FBE8DE"));
                                // Row 0 is now the one a later switch or completion will unmark.
                                previous_play = 0;
                            } else {
                                try {
                                    View changebackgrounding = getViewByPosition(
                                            previous_play, lst);
                                    data1.get(previous_play).setFlag("false");
                                    LinearLayout lilolds = (LinearLayout) changebackgrounding
                                            .findViewById(R.id.linear_items);
                                    ImageView buttonreset = (ImageView) lilolds
                                            .findViewById(R.id.play_quran);
                                    buttonreset
                                            .setImageResource(R.drawable.ic_play_arrow_black_36dp);
                                    lilolds.setBackgroundColor(Color
                                            .parseColor("#FFFFFF"));
                                    GlobalVariables.mediaPlayer.reset();
                                    play_url = url.get(0);
                                    GlobalVariables.mediaPlayer
                                            .setDataSource(""
                                                    + play_url);
                                    GlobalVariables.mediaPlayer.prepare();
                                    GlobalVariables.mediaPlayer.start();
                                    finalDa.setFlag("true");
                                    buttonreset
                                            .setImageResource(R.drawable.ic_pause_black_36dp);
                                    LinearLayout lilnewone = (LinearLayout) getViewByPosition(
                                            0, lst).findViewById(R.id.linear_items);
                                    lilnewone.setBackgroundColor(Color
                                            .parseColor("#FBE8DE"));
                                    previous_play = 0;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Mirrors the tap logic for a player that is already playing: pause if
                            // row 0 is loaded, otherwise switch to row 0.
                            if (play_position == 0) {
                                finalDa.setFlag("false");
                                GlobalVariables.mediaPlayer.pause();
                                LinearLayout lilold = (LinearLayout) getViewByPosition(
                                        0, lst).findViewById(R.id.linear_items);
                                lilold.setBackgroundColor(Color
                                        .parseColor("#FFFFFF"));
                            } else {
                                try {
                                    finalDa.setFlag("false");
                                    View changebackground = getViewByPosition(
                                            previous_play, lst);
                                    data1.get(previous_play).setFlag("false");
                                    LinearLayout liloldone = (LinearLayout) changebackground
                                            .findViewById(R.id.linear_items);
                                    liloldone.setBackgroundColor(Color
                                            .parseColor("#FFFFFF"));
                                    ImageView buttonreset = (ImageView) liloldone
                                            .findViewById(R.id.play_quran);
                                    buttonreset
                                            .setImageResource(R.drawable.ic_play_arrow_black_36dp);
                                    GlobalVariables.mediaPlayer.reset();
                                    play_position = 0;
                                    play_url = url.get(0);
                                    GlobalVariables.mediaPlayer
                                            .setDataSource(""
                                                    + play_url);
                                    GlobalVariables.mediaPlayer.prepare();
                                    GlobalVariables.mediaPlayer.start();
                                    finalDa.setFlag("true");
                                    LinearLayout liloldnew = (LinearLayout) getViewByPosition(
                                            0, lst).findViewById(R.id.linear_items);
                                    ((ImageView) liloldnew
                                            .findViewById(R.id.play_quran))
                                            .setImageResource(R.drawable.ic_pause_black_36dp);
                                    liloldnew.setBackgroundColor(Color
                                            .parseColor("#FBE8DE"));
                                    previous_play = 0;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        Generalcode.showDialog(getActivity());
                    }

                }

            }

        }
    }

    /**
     * Shows one row per verse; in listen mode each row has a play button that drives the shared
     * player, and in read mode rows show only the Arabic text.
     */
    public class QuranAdapter extends BaseAdapter {
        private Context activity;
        private ArrayList<InnerQuranModel> data = null;
        private LayoutInflater inflater = null;

        /**
         * Stores the passed list itself, so flags set through data1 elsewhere and through data
         * here act on the same models.
         */
        public QuranAdapter(Context act, ArrayList<InnerQuranModel> da) {
            activity = act;
            data = da;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the model; models are reached through data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View view, ViewGroup view_groop) {
            View vi = view;
            if (view == null) {
                inflater = (LayoutInflater) view_groop.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (GlobalVariables.play_quran_type == 0) {
                    vi = inflater.inflate(R.layout.list_viewpage, null);
                } else {
                    vi = inflater
                            .inflate(R.layout.list_viewpage_arebic, null);
                }
            }

            TextView arabic_text = (TextView) vi.findViewById(R.id.arabic_text);
            lil = (LinearLayout) vi.findViewById(R.id.linear_items);

            InnerQuranModel da = data.get(position);

            String ayats = da.getAyat();
            String arabic = da.getArabic();
            String translated = da.getTranslated();
            String flag = da.getFlag();
            if (GlobalVariables.play_quran_type == 0) {
                TextView translated_text = (TextView) vi
                        .findViewById(R.id.translated_text);
                final ImageView buttonPlayQuran = (ImageView) vi
                        .findViewById(R.id.play_quran);
                // The flag alone decides the look: pause icon on #FBE8DE for the playing verse,
                // play icon on white otherwise, so a row scrolled back into view shows the right
                // state.
                if (flag.equals("false")) {
                    buttonPlayQuran
                            .setImageResource(R.drawable.ic_play_arrow_black_36dp);
                    lil.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    buttonPlayQuran
                            .setImageResource(R.drawable.ic_pause_black_36dp);
                    lil.setBackgroundColor(Color.parseColor("#FBE8DE"));
                }
                // For arabic "X" and aya "5" the text reads "X (5) ", with the verse number in
                // brackets.
                arabic_text.setText(arabic + " (" + ayats + ") ");
                translated_text.setText(translated + " (" + ayats + ")");
                // finalDa is likewise replaced on every bind, so it need not be the tapped row;
                // the click code sets the flag on data.get(position) instead.
                finalDa = da;

                buttonPlayQuran.setOnClickListener(new OnClickListener() {

                    // Handles four cases: load and start a first verse, resume the paused verse,
                    // pause the playing verse, or switch from another verse to this one; the
                    // choice rests on the player state and on play_position.
                    @Override
                    public void onClick(View v) {
                        // position is the row index, and url is in the same order as the rows.
                        String play_url = url.get(position);
                        lst.smoothScrollToPosition(position);
                        lst.setItemChecked(position, true);
                        // Chaining in onCompletion continues from the tapped verse.
                        j = position;
                        if (Generalcode
                                .isConnectingToInternet(getActivity())) {
                            // setDataSource works only on an idle player; while a verse is loaded,
                            // playing or paused, it throws IllegalStateException, which the second
                            // catch swallows so the existing verse stays loaded for the branches
                            // below.
                            try {
                                if (j == url.size()) {
                                    j = 0;
                                    GlobalVariables.mediaPlayer.reset();
                                }
                                GlobalVariables.mediaPlayer.setDataSource("" + play_url);                      
                                GlobalVariables.mediaPlayer.prepare();
                            } catch (IOException e) {
                                // The verse could not be loaded: nothing is started and the
                                // row stays as it was, and the reset lets a next tap load again.
                                e.printStackTrace();
                                GlobalVariables.mediaPlayer.reset();
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            mediaFileLengthInMilliseconds = GlobalVariables.mediaPlayer
                                    .getDuration();
                            // Not playing means either this tap just prepared a verse on an idle
                            // player or the loaded verse is paused.
                            if (!GlobalVariables.mediaPlayer.isPlaying()) {
                                // play_position changes when switching to another row, in
                                // onCompletion, or back to 0 in autoplay.
                                if (play_position == position) {
                                    // This starts the verse just prepared or resumes the paused
                                    // one from where it stopped.
                                    GlobalVariables.mediaPlayer.start();
                                    data.get(position).setFlag("true");
                                    buttonPlayQuran
                                            .setImageResource(R.drawable.ic_pause_black_36dp);
                                    LinearLayout lilnew = (LinearLayout) getViewByPosition(
                                            position, lst).findViewById(
                                            R.id.linear_items);
                                    lilnew.setBackgroundColor(Color
                                            .parseColor("#FBE8DE"));
                                    previous_play = position;

                                } else {
                                    // Another row is loaded or none is marked, so its row is
                                    // unmarked and this row's audio is loaded from the start.
                                    try {
                                        View changebackgrounding = getViewByPosition(
                                                previous_play, lst);
                                        data1.get(previous_play).setFlag(
                                                "false");
                                        LinearLayout lilolds = (LinearLayout) changebackgrounding
                                                .findViewById(R.id.linear_items);
                                        ImageView buttonreset = (ImageView) lilolds
                                                .findViewById(R.id.play_quran);
                                        buttonreset
                                                .setImageResource(R.drawable.ic_play_arrow_black_36dp);
                                        lilolds.setBackgroundColor(Color
                                                .parseColor("#FFFFFF"));
                                        // reset returns the player to idle, which setDataSource
                                        // requires before a new verse.
                                        GlobalVariables.mediaPlayer.reset();
                                        play_position = position;
                                        play_url = url.get(position);
                                        GlobalVariables.mediaPlayer
                                                .setDataSource("" + play_url);
                                        GlobalVariables.mediaPlayer.prepare();
                                        GlobalVariables.mediaPlayer.start();
                                        data.get(position).setFlag("true");
                                        buttonPlayQuran
                                                .setImageResource(R.drawable.ic_pause_black_36dp);
                                        LinearLayout lilnewone = (LinearLayout) getViewByPosition(
                                                position, lst).findViewById(
                                                R.id.linear_items);
                                        lilnewone.setBackgroundColor(Color
                                                .parseColor("#FBE8DE"));
                                        // This row is now the one a later switch will unmark.
                                        previous_play = position;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Pausing keeps the verse loaded, so the next tap on this row
                                // finds a paused player and resumes it through the start above.
                                if (play_position == position) {
                                    data.get(position).setFlag("false");
                                    GlobalVariables.mediaPlayer.pause();
                                    buttonPlayQuran
                                            .setImageResource(R.drawable.ic_play_arrow_black_36dp);
                                    LinearLayout lilold = (LinearLayout) getViewByPosition(
                                            position, lst).findViewById(
                                            R.id.linear_items);
                                    lilold.setBackgroundColor(Color
                                            .parseColor("#FFFFFF"));
                                } else {
                                    try {
                                        // The flag is cleared first and set to "true" again once
                                        // the new verse has started; if loading fails, the catch
                                        // leaves it cleared.
                                        data.get(position).setFlag("false");
                                        View changebackground = getViewByPosition(
                                                previous_play, lst);
                                        data1.get(previous_play)
                                                .setFlag("false");
                                        LinearLayout liloldone = (LinearLayout) changebackground
                                                .findViewById(R.id.linear_items);
                                        liloldone.setBackgroundColor(Color
                                                .parseColor("#FFFFFF"));
                                        ImageView buttonreset = (ImageView) liloldone
                                                .findViewById(R.id.play_quran);
                                        buttonreset
                                                .setImageResource(R.drawable.ic_play_arrow_black_36dp);
                                        GlobalVariables.mediaPlayer.reset();
                                        play_position = position;
                                        play_url = url.get(position);
                                        GlobalVariables.mediaPlayer
                                                .setDataSource("" + play_url);
                                        GlobalVariables.mediaPlayer.prepare();
                                        GlobalVariables.mediaPlayer.start();
                                        data.get(position).setFlag("true");
                                        LinearLayout liloldnew = (LinearLayout) getViewByPosition(
                                                position, lst).findViewById(
                                                R.id.linear_items);
                                        buttonPlayQuran
                                                .setImageResource(R.drawable.ic_pause_black_36dp);
                                        liloldnew.setBackgroundColor(Color
                                                .parseColor("#FBE8DE"));
                                        previous_play = position;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            Generalcode.showDialog(getActivity());
                        }

                    }
                });
            } else {
                // Read mode shows only the Arabic text with no play button, so such rows never
                // drive the player.
                arabic_text.setText(arabic + " (" + ayats + ") ");
            }
            return vi;
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {   
        // The body normally runs once: it breaks after starting the next verse, or j reaches
        // url.size() so the next value of i fails the test.
        for (int i = j; i < url.size(); i++) {
            try {
                // Row j is the verse that just finished.
                View changebackground_white = getViewByPosition(j, lst);
                data1.get(j).setFlag("false");
                ImageView imgset = (ImageView) changebackground_white
                        .findViewById(R.id.play_quran);
                LinearLayout linearLayout = (LinearLayout) changebackground_white
                        .findViewById(R.id.linear_items);
                linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                imgset.setImageResource(R.drawable.ic_play_arrow_black_36dp);
                j = j + 1;
                if (j != url.size()) {
                    String play_url = url.get(j);
                    lst.smoothScrollToPosition(j);
                    play_position = j;
                    previous_play = j;
                    // The finished player is reset to idle so the next verse can be loaded.
                    GlobalVariables.mediaPlayer.reset();
                    GlobalVariables.mediaPlayer.setDataSource("" + play_url);
                    GlobalVariables.mediaPlayer.prepare();
                    View changebackground = getViewByPosition(j, lst);
                    data1.get(j).setFlag("true");
                    ImageView imgreset = (ImageView) changebackground
                            .findViewById(R.id.play_quran);
                    LinearLayout lil = (LinearLayout) changebackground
                            .findViewById(R.id.linear_items);
                    lil.setBackgroundColor(Color.parseColor("#FBE8DE"));
                    imgreset.setImageResource(R.drawable.ic_pause_black_36dp);
                    mediaFileLengthInMilliseconds = GlobalVariables.mediaPlayer
                            .getDuration();
                    // Freshly prepared audio is not playing, so this starts the next verse.
                    if (!GlobalVariables.mediaPlayer.isPlaying()) {
                        GlobalVariables.mediaPlayer.start();
                    } else {
                        GlobalVariables.mediaPlayer.pause();
                    }
                    break;
                } else {
                    // Last verse finished: open the next surah and autoplay it
                    Fragment fragment = new Innerquran_fragment();
                    Bundle args = new Bundle();                   
                    // For surah 2 the new instance loads surah 3, and result 1 makes it play that
                    // surah's first verse on arrival.
                    args.putInt("page", page_count + 1);
                    args.putInt("result", 1);
                    fragment.setArguments(args);

                    FragmentManager fragmentManager = getActivity()
                            .getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.commit();
                }
            } catch (Exception e) {
                // A failure anywhere in a step is printed and the loop moves to its next value of
                // i.
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the on-screen row view for pos, or a freshly bound detached view for a row off
     * screen, so callers can change icon and background by position either way.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition
                + listView.getChildCount() - 1;

        // With the first visible row at 10 and 6 children, rows 10 to 15 are on screen; pos 12
        // maps to child index 2.
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // Changes made to this detached view are never seen; the model flag set next to them
            // is what gives the row its look when it is bound later. The getView call also resets
            // finalDa and lil in listen mode.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

}
