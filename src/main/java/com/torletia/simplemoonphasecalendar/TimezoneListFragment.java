/*
 * Shows a list of time zones read from the timezones XML resource, each with its name and current
 * GMT offset. Tapping a row stores that zone's ID under "timezone_id" in the "pref" store and
 * closes the host activity. Two adapters, one sorted by offset and one by name, are built once in
 * onViewCreated. setSortMode swaps between them and scrolls to the saved zone, falling back to the
 * device zone.
 */
package com.torletia.simplemoonphasecalendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.MenuProviderRegistrar;
import unnamed.TimezoneComparator;

public class TimezoneListFragment extends ListFragment {

    /**
     * Adds one row map holding the id, the name, a GMT label and the offset in ms used for
     * sorting. The offset is taken at now, so daylight saving in force at that moment counts. For
     * example, 19,800,000 ms gives 5 hours and 330 % 60 = 30 minutes, so "GMT+5:30"; -12,600,000
     * gives "GMT-3:30", and zero gives "GMT+0:00".
     */
    public static void addTimezoneEntry(
            ArrayList<Map<String, Object>> entryList, String tzId, String name, long now) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", tzId);
        map.put("name", name);
        TimeZone tz = TimeZone.getTimeZone(tzId);
        int offset = tz.getOffset(now);
        int absOffset = Math.abs(offset);
        StringBuilder gmt = new StringBuilder();
        gmt.append("GMT");

        if (offset < 0) {
            gmt.append('-');
        } else {
            gmt.append('+');
        }

        gmt.append(absOffset / (60 * 60 * 1000));
        gmt.append(':');
        int min = absOffset / (60 * 1000);
        min %= 60;

        // Pads minutes to two digits, so 5 becomes "05".
        if (min < 10) {
            gmt.append('0');
        }

        gmt.append(min);
        map.put("gmt", gmt.toString());
        map.put("offset", offset);
        entryList.add(map);

    }

    public static SimpleAdapter createAdapter(
            FragmentActivity activity, boolean sortName) {

        final String[] from = new String[] { "name", "gmt" };
        final int[] to = new int[] { android.R.id.text1, android.R.id.text2 };

        String key = sortName ? "name" : "offset";
        Comparator<Map<? extends String, ?>> comp = new TimezoneComparator(key);
        ArrayList<Map<String, Object>> entryList = new ArrayList<Map<String, Object>>();
        // One instant for all rows, so every offset is computed at the same moment.
        long now = Calendar.getInstance().getTimeInMillis();

        try {
            XmlResourceParser parser = activity.getResources().getXml(R.xml.timezones);
            // Skip preamble
            while (parser.next() != XmlPullParser.START_TAG) {
                parser.next();
            }

            // Each outer pass handles one child element. It waits for a start tag, reads a
            // timezone element's first attribute as the ID and its text as the name, skips to an
            // end tag, and steps past it. Reaching END_DOCUMENT returns a sorted adapter at once.
            while (parser.getEventType() != XmlPullParser.END_TAG) {
                while (parser.getEventType() != XmlPullParser.START_TAG) {
                    if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                        Collections.sort(entryList, comp);
                        return new SimpleAdapter(activity, entryList,
                                R.layout.date_time_setup_custom_list_item_2, from, to);
                    }
                    parser.next();
                }

                if (parser.getName().equals("timezone")) {
                    String id = parser.getAttributeValue(0);
                    addTimezoneEntry(entryList, id, parser.nextText(), now);
                }

                while (parser.getEventType() != XmlPullParser.END_TAG) {
                    parser.next();
                }

                parser.next();
            }

            parser.close();
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }

        // A parse or read error lands here with the rows read so far, which are still sorted and
        // shown.
        Collections.sort(entryList, comp);
        return new SimpleAdapter(activity, entryList,
                R.layout.date_time_setup_custom_list_item_2, from, to);
    }

    public boolean sortByName;
    public SimpleAdapter nameAdapter;
    public SimpleAdapter offsetAdapter;

    @Override public final void onListItemClick(ListView l, View v, int position, long id) {

        // Rows are the maps built by addTimezoneEntry, so "id" holds the zone ID.
        Map<String,String> map = (Map<String, String>) l.getItemAtPosition(position);
        String timezoneId = map.get("id");

        if (getActivity() != null) {
            SharedPreferences pref = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // SetNotificationWorker reads this key when the device-zone setting is off, and
            // setSortMode reads it to place the selection.
            editor.putString("timezone_id", timezoneId);
            editor.apply();
            // The calendar redraws in the picked zone when it is shown again.
            MainActivity.needsRefresh = true;
        }

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // Both orders are built now, so switching sort mode never parses the XML again.
        offsetAdapter = createAdapter(activity, false);
        nameAdapter = createAdapter(activity, true);
        getListView().setDivider(null);
        // The list starts sorted by offset.
        setSortMode(false);

        MenuProviderRegistrar menuProviderRegistrar = new MenuProviderRegistrar(this);
        requireActivity().addMenuProvider(menuProviderRegistrar);
    }

    public final void setSortMode(boolean byName) {
        sortByName = byName;
        SimpleAdapter adapter;
        TimeZone timeZone;

        if (sortByName) {
            adapter = nameAdapter;
        } else {
            adapter = offsetAdapter;
        }

        setListAdapter(adapter);

        if (getActivity() != null) {
            SharedPreferences pref = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
            TimeZone defaultTimeZone = TimeZone.getDefault();
            String timezoneId = pref.getString("timezone_id", defaultTimeZone.getID());
            timeZone = TimeZone.getTimeZone(timezoneId);
        } else {
            timeZone = TimeZone.getDefault();
        }

        // Stays -1 when the saved zone's ID is not among the rows, and then the list keeps its
        // default position.
        int position = -1;
        String id = timeZone.getID();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            Map<?,?> map = (Map<?,?>) adapter.getItem(i);
            if (id.equals(map.get("id"))) {
                position = i;
                break;
            }
        }

        if (position >= 0) {
            setSelection(position);
        }

    }

}
