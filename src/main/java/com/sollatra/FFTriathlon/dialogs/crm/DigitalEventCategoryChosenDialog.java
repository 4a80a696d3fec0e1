/*
 * Everything is built in the constructor, with no layout resource. The names are copied into a
 * list parallel to categories, which backs a plain ListView set as the content. A row's position
 * then indexes categories directly.
 */
package com.sollatra.FFTriathlon.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sollatra.FFTriathlon.objects.crm.EventCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the event categories by name. Tapping one closes the dialog and hands that category to
 * the listener.
 */
public class DigitalEventCategoryChosenDialog extends Dialog {

    public interface OnFormChosenListener {
        void onFormChosen(EventCategory category);
    }

    /**
     * categories must keep its order and size while the dialog is open, because a click position
     * indexes it. listener is called without a null check.
     */
    public DigitalEventCategoryChosenDialog(Context context, final List<EventCategory> categories, final OnFormChosenListener listener) {
        super(context);
        // This comes before setContentView, because a Dialog rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        List<String> names = new ArrayList<>();
        for (EventCategory category : categories) {
            names.add(category.getName());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is gone before the listener runs, so anything the listener shows
                // opens on its own.
                dismiss();
                listener.onFormChosen(categories.get(position));
            }
        });
        setContentView(list);
    }
}
