/*
 * Lists ContentSetting entries as language rows and compares each entry's title, ignoring case,
 * with two locale strings. A row matching the device locale shows the localized device-language
 * text with its key in brackets; other rows show the upper-cased title, a dash and the key. A row
 * matching the app locale gets the selected colour and bold text, and all other rows get the
 * unselected colour and normal text.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.ContentSetting;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {

	private final ArrayList languages;
	private final Context context;
	/**
	 * Both locale strings are compared with entry titles case-insensitively, so "en" matches a
	 * title of "EN".
	 */
	private final String appLocale;
	private final String deviceLocale;

	public LanguageAdapter(Context paramContext, ArrayList languages, String appLocale, String deviceLocale) {

		super();
		this.languages = languages;
		context = paramContext;
        this.appLocale = appLocale;
        this.deviceLocale = deviceLocale;

        System.out.println("Current deviceCurrentLocale:"+deviceLocale+":appCurrentLocale:"+appLocale);
	}

	@Override
	public int getCount() {
		return languages.size();
	}

	@Override
	public Object getItem(int position) {
		// No item is returned here, so callers must read from their own copy of the list by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the code below sets both the background and the typeface in every
		// case; otherwise a reused row could keep the highlight of the row it showed before.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) LayoutInflater.from(context);
			convertView = vi.inflate(R.layout.one_item_select_language, parent,
					false);
		}
		final TextView text = convertView.findViewById(R.id.text);

        final RelativeLayout main_layout =convertView.findViewById(R.id.main_layout);

        if (((ContentSetting) languages.get(position)).getTitle().equalsIgnoreCase(deviceLocale)) {
            text.setText(context.getString(R.string.device_pref_language_text) + " (" + ((ContentSetting) languages.get(position)).getKey() + ")");
        } else {
            // For example, a title "de" with key "Deutsch" reads "DE - Deutsch".
            text.setText(((ContentSetting) languages.get(position)).getTitle().toUpperCase() + " - " + ((ContentSetting) languages.get(position)).getKey());
        }


        if (((ContentSetting) languages.get(position)).getTitle().equalsIgnoreCase(appLocale)){
            main_layout.setBackgroundColor(ContextCompat.getColor(context,R.color.language_selected));
            text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        else{
            main_layout.setBackgroundColor(ContextCompat.getColor(context,R.color.language_unselected));
            text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

		return convertView;
	}
}
