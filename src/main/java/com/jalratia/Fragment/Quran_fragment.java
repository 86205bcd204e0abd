/*
 * Loads the surah list from the server in a background task and shows it in a ListView, with a row
 * layout and click handling chosen by GlobalVariables.play_quran_type. onCreateView sets the
 * shared title and starts GetQuran only when Generalcode reports a connection. GetQuran shows a
 * blocking progress dialog, posts to surah.php and fills the shared data list off the main thread.
 * In onPostExecute it hands that list to a QuranAdapter. Tapping a row swaps the content frame for
 * an Innerquran_fragment opened at that surah's id, and the task registers itself in the task
 * field so onDestroyView can cancel it.
 */
package com.jalratia.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalratia.Generalcode;
import com.jalratia.GlobalVariables;
import com.jalratia.JSONParser;
import com.jalratia.Model.QuranModel;
import com.jalratia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quran_fragment extends Fragment {
    /**
     * Filled by GetQuran.doInBackground on the worker thread and read on the main thread only
     * after onPostExecute runs; the adapter is given this same list object, not a copy.
     */
    ArrayList<QuranModel> data = new ArrayList<QuranModel>();
    JSONParser jsonparser = new JSONParser();
    JSONArray json_users = null;
    ListView lst;
    QuranAdapter adapter;
    /**
     * The running GetQuran, which onDestroyView cancels with its dialog if the view goes first.
     */
    GetQuran task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.quran_fragment,
                container, false);
        // Mode 0 is the listening list and any other value gives the reading list; the adapter
        // makes the same split when it inflates and binds rows.
        if (GlobalVariables.play_quran_type == 0) {
            GlobalVariables.title.setText("Listen quran");
        } else {
            GlobalVariables.title.setText("Read quran");
        }
        lst = (ListView) rootView.findViewById(R.id.quran_listview);
        if (Generalcode.isConnectingToInternet(getActivity())) {
            // execute() runs onPreExecute on this thread before returning, so the task field and
            // its dialog already exist when onCreateView returns and onDestroyView can reach them.
            new GetQuran().execute();
        } else {
            // Without a connection no request is made and the list is left without an adapter.
            Generalcode.showDialog(getActivity());
        }
        return rootView;
    }

    /**
     * A request still running when the view goes, as on rotation, is cancelled, so onPostExecute
     * never runs without an activity, and its dialog is closed with the window.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (task != null) {
            // With false the worker thread is not interrupted and the HTTP call may still finish,
            // but AsyncTask then calls onCancelled in place of onPostExecute.
            task.cancel(false);
            task.dialog.dismiss();
        }
    }

    class GetQuran extends AsyncTask<String, String, String> {
        public Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            task = this;
            // The dialog is built from getActivity(), so the task has to start while the fragment
            // is attached. It is not cancelable, so only onPostExecute or onDestroyView closes it.
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.progressdialog);
            dialog.setCancelable(false);
            dialog.show();
        }

        protected String doInBackground(String... args) {
            String result = null;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The POST carries no parameters; a null reply is taken as the server being
            // unreachable and becomes "server".
            JSONObject json = jsonparser.makeHttpRequest(
                    GlobalVariables.link + "surah.php", "POST", params);
            try {
                if (json == null) {
                    result = "server";
                } else {
                    // Any status other than 0 counts as success, so status 1 goes on to read the
                    // result array; a missing status or result key throws JSONException and gives
                    // "fail".
                    int success = json.getInt("status");
                    if (success == 0) {
                        result = "fail";
                    } else {
                        json_users = json.getJSONArray("result");
                        for (int i = 0; i < json_users.length(); i++) {
                            JSONObject c = json_users.getJSONObject(i);
                            String id = c.getString("id");
                            String name = c.getString("name");
                            // The field named "string" supplies the count argument and "arabic"
                            // the fourth; every entry needs all four keys, or the parse ends in
                            // "fail" while entries added before the bad one stay in data.
                            String count = c.getString("string");
                            String arabic = c.getString("arabic");
                            QuranModel d = new QuranModel(id, name, count,
                                    arabic);
                            data.add(d);
                        }
                        result = "success";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = "fail";
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed before any branch runs, so each of the three outcomes, toasts
            // included, leaves the screen usable.
            dialog.dismiss();
            // result is "success", "server" or "fail"; "fail" covers both status 0 and a malformed
            // reply, so both show "No data found".
            if (result.equals("success")) {
                adapter = new QuranAdapter(getActivity(), data);
                lst.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else if (result.equals("server")) {
                Toast.makeText(getActivity(), "Server Not found",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "No data found",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class QuranAdapter extends BaseAdapter {
        private Context activity;
        private ArrayList<QuranModel> data = null;
        private LayoutInflater inflater1 = null;

        public QuranAdapter(Context act, ArrayList<QuranModel> da) {
            activity = act;
            this.data = da;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // A recycled row keeps the layout it was first inflated with and only a new row picks
            // its layout from play_quran_type, so binding matches the layout only while the mode
            // stays the same for this list's lifetime.
            if (convertView == null) {
                inflater1 = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (GlobalVariables.play_quran_type == 0) {
                    vi = inflater1.inflate(R.layout.list_quran, null);
                } else {
                    vi = inflater1.inflate(R.layout.list_quran_arebic, null);
                }
            }
            if (GlobalVariables.play_quran_type == 0) {
                TextView id = (TextView) vi.findViewById(R.id.list_quran_id);
                TextView name = (TextView) vi
                        .findViewById(R.id.list_quran_name);
                TextView count = (TextView) vi
                        .findViewById(R.id.list_quran_count);
                TextView sura = (TextView) vi
                        .findViewById(R.id.list_quran_sura);
                QuranModel quranmodel = data.get(position);
                final String _id = quranmodel.getId();
                final String _name = quranmodel.getName();
                final String _count = quranmodel.getCount();
                final String _sura = quranmodel.getSura();
                // The id gets a trailing dot, so id "2" shows as "2.".
                id.setText(_id + ".");
                name.setText(_name);
                count.setText(_count);
                sura.setText(_sura);

                // A listener is set on every bind, replacing the one a recycled row carried, so a
                // tap always uses the surah of the position now shown.
                vi.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Fragment fragment = new Innerquran_fragment();
                        Bundle args = new Bundle();
                        // The id must be a decimal integer string because parseInt throws
                        // otherwise; for example id "36" opens the inner fragment with page 36.
                        args.putInt("page", Integer.parseInt(_id));
                        fragment.setArguments(args);
                        FragmentManager fragmentManager = getActivity()
                                .getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager
                                .beginTransaction();
                        // The content frame is replaced without adding the transaction to the back
                        // stack.
                        fragmentTransaction.replace(R.id.content_frame,
                                fragment);
                        fragmentTransaction.commit();
                    }
                });
            } else {
                // The reading layout binds no name, only id, count and sura, and its click opens
                // the same inner fragment as in listen mode.
                TextView id = (TextView) vi.findViewById(R.id.list_quran_id);
                TextView count = (TextView) vi
                        .findViewById(R.id.list_quran_count);
                TextView sura = (TextView) vi
                        .findViewById(R.id.list_quran_sura);
                QuranModel quranmodel = data.get(position);
                final String _id = quranmodel.getId();
                final String _count = quranmodel.getCount();
                final String _sura = quranmodel.getSura();
                id.setText(_id + ".");
                count.setText(_count);
                sura.setText(_sura);
                vi.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Fragment fragment = new Innerquran_fragment();
                        Bundle args = new Bundle();
                        args.putInt("page", Integer.parseInt(_id));
                        fragment.setArguments(args);
                        FragmentManager fragmentManager = getActivity()
                                .getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager
                                .beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame,
                                fragment);
                        fragmentTransaction.commit();
                    }
                });
            }
            return vi;
        }
    }
}
