/*
 * The whole dialog is assembled in the constructor: a title list kept parallel to forms backs a
 * ListView that is the only content. A tapped position picks the Form at that index.
 */
package com.sollatra.FFTriathlon.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sollatra.FFTriathlon.objects.Form;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the forms by title. Tapping one closes the dialog and hands that form to the listener.
 */
public class OvourageFormChosenDialog extends Dialog {

    public interface OnFormChosenListener {
        void onFormChosen(Form form);
    }

    /**
     * forms must not be reordered or resized after construction. listener is used without a null
     * check.
     */
    public OvourageFormChosenDialog(Context context, final List<Form> forms, final OnFormChosenListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        List<String> titles = new ArrayList<>();
        for (Form form : forms) {
            titles.add(form.getTitle());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the listener receives the form.
                dismiss();
                listener.onFormChosen(forms.get(position));
            }
        });
        setContentView(list);
    }
}
