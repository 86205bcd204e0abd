/*
 * Lets the user choose the app language from rows of a local SQLite table, and a notification
 * sound; both are stored in the "mypref" shared preferences. onCreateView opens the database,
 * loads the language table into a spinner through CountryAdapter and closes the database again. It
 * then preselects the row given by the stored language id. Spinner selections update l_id and
 * radio buttons write the sound choice at once. The submit button saves l_id as the language,
 * starts MainActivity afresh and finishes the current activity.
 */
package com.jalratia.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalratia.FileDialog;
import com.jalratia.GlobalVariables;
import com.jalratia.MainActivity;
import com.jalratia.Model.CountryModel;
import com.jalratia.R;

import java.util.ArrayList;

public class Setting_Fragment extends Fragment {
    private RadioGroup radioSoundGroup;
    private RadioButton radioSoundButton;
    Button submit;
    Spinner spin_language;
    String l_id;
    ArrayList<String> language = new ArrayList<String>();
    SQLiteDatabase simpledb;
    /**
     * Starts at 7 but is replaced in onCreateView by the stored language id, which also defaults
     * to 7.
     */
    int pos = 7;
    public String table_language = "language";
    public String table_menu = "menu";
    ArrayList<CountryModel> data = new ArrayList<CountryModel>();
    CountryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.setting_fragment,
                container, false);
        GlobalVariables.title.setText("Setting");
        simpledb = getActivity().openOrCreateDatabase(
                GlobalVariables.dbname, Context.MODE_PRIVATE, null);
        spin_language = (Spinner) rootView
                .findViewById(R.id.setting_language);
        submit = (Button) rootView.findViewById(R.id.setting_submit);
        radioSoundGroup = (RadioGroup) rootView.findViewById(R.id.radioSex);
        // Getlanguage reads through simpledb, so it has to run between the open above and this
        // close.
        Getlanguage();
        simpledb.close();
        spin_language
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {
                        // The spinner also calls this for its own initial and programmatic
                        // selections, so l_id follows the preselected row even if the user never
                        // touches the spinner.
                        CountryModel countrymodel = data.get(position);
                        l_id = countrymodel.getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
        // The language is stored as a string, so it is parsed here; a missing key yields "7".
        pos = Integer.parseInt(getActivity().getSharedPreferences("mypref",
                Context.MODE_PRIVATE).getString("language", "7"));
        // Spinner positions start at 0 while ids are taken to start at 1 in table order, so stored
        // "7" selects position 6; the stored id must not exceed the row count.
        spin_language.setSelection(pos - 1);

        radioSoundGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // This will get the radiobutton that has changed in its check
                // state
                RadioButton checkedRadioButton = (RadioButton) rootView
                        .findViewById(checkedId);
                // Choices are matched on the exact button labels, including the two spaces in the
                // first one, so renaming a label in the layout changes which branch runs.
                if (checkedRadioButton.getText().toString()
                        .equals("DEFAULT  RING TONE")) {
                    // The sound preference is a code: "1" for the default ring tone and "2" for
                    // azan.
                    setSoundpreference("1");

                } else if (checkedRadioButton.getText().toString()
                        .equals("AZAN")) {
                    setSoundpreference("2");
                } else if (checkedRadioButton.getText().toString()
                        .equals("CHOOSE FROM MUSIC")) {
                    // The music choice writes no preference here; it only opens a FileDialog
                    // rooted at the external storage directory.
                    FileDialog f = new FileDialog(getActivity(), ""
                            + Environment.getExternalStorageDirectory()
                                    .toString());
                    f.showDialog();
                } else {
                    Toast.makeText(getActivity(), "0", Toast.LENGTH_SHORT)
                            .show();

                }

            }

        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // l_id is the id of the row the spinner last reported as selected.
                setPrefrance(l_id + "");
                Intent i = new Intent(getActivity(), MainActivity.class);
                // With CLEAR_TOP and NEW_TASK, plus the finish() below, a newly launched
                // MainActivity takes the place of the current screen.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(i);
                getActivity().finish();

            }
        });
        return rootView;
    }

    public void Getlanguage() {
        // Column 0 is read as the id and column 1 as the name, so the table's column order
        // matters; an empty table leaves the spinner without an adapter.
        Cursor c = simpledb
                .rawQuery("select * from '" + table_language + "'", null);
        if (c.getCount() > 0) {
            data.clear();
            while (c.moveToNext()) {
                String id = c.getString(0);
                String language_name = c.getString(1);
                language.add(language_name + "");
                CountryModel countrymodel = new CountryModel(id, language_name);
                data.add(countrymodel);
            }
            // The adapter wraps the same data list that onItemSelected indexes by spinner
            // position.
            adapter = new CountryAdapter(getActivity(), data);
            spin_language.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        c.close();
    }

    public class CountryAdapter extends BaseAdapter {
        private Context activity;
        private ArrayList<CountryModel> data = null;
        private LayoutInflater inflater1 = null;

        public CountryAdapter(Context act, ArrayList<CountryModel> da) {
            activity = act;
            this.data = da;
        }

        public int getCount() {
            return data.size();
        }

        /**
         * Returns the position itself rather than a CountryModel; the code here reads rows from
         * data directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null) {
                inflater1 = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater1.inflate(R.layout.list_country, null);
            }
            TextView name = (TextView) vi.findViewById(R.id.list_country_name);
            CountryModel countrymodel = data.get(position);
            name.setText(countrymodel.getName());
            return vi;
        }
    }

    private void setPrefrance(String language) {
        SharedPreferences sp = getActivity().getSharedPreferences("mypref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // commit() writes synchronously, so the new language is saved before the submit handler
        // starts MainActivity.
        ed.putString("language", language);
        ed.commit();
    }

    private void setSoundpreference(String path) {
        SharedPreferences sp = getActivity().getSharedPreferences("mypref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // Stored under "sound" in the same "mypref" file as the language.
        ed.putString("sound", path);
        ed.commit();
    }
}
