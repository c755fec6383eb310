/*
 * Lists reminders by name and time and reports taps on a row's delete icon to a registered
 * listener. The adapter only forwards the row's layout position; removing the reminder from the
 * list and refreshing the view is left to the listener. Clicks on any other view fall through to
 * the base holder's click handling.
 */
package com.alretia.farmacias.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.base.BaseAdapter;
import com.alretia.farmacias.model.Reminder;

public class RemindersAdapter extends BaseAdapter<Reminder, RemindersAdapter.ViewHolder> {

    private OnDeleteReminderListener mOnDeleteReminderListener;

    public RemindersAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.reminders_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Reminder reminder = list.get(position);

        holder.name.setText(reminder.getName());
        holder.hora.setText(reminder.getTime());
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {
        public TextView name, hora;
        private ImageView delete;

        public ViewHolder(View v) {
            super(v);

            name = (TextView) v.findViewById(R.id.reminder_list_item_titulo);
            hora = (TextView) v.findViewById(R.id.reminder_list_item_horario);
            delete = (ImageView) v.findViewById(R.id.reminder_list_item_delete);
            // Only the delete icon gets this holder as its click listener in the constructor
            // shown.
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reminder_list_item_delete:
                    // With no listener set, a delete tap does nothing; the position passed is the
                    // row's layout position at the moment of the click.
                    if (mOnDeleteReminderListener != null)
                        mOnDeleteReminderListener.onDeleteReminder(getLayoutPosition());
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }


    }

    public void setOnDeleteReminderListener(OnDeleteReminderListener onDeleteReminderListener) {
        mOnDeleteReminderListener = onDeleteReminderListener;
    }

    /**
     * Implemented by whoever owns the reminder data; it receives the position of the row whose
     * delete icon was tapped.
     */
    public interface OnDeleteReminderListener {
        void onDeleteReminder(int position);
    }
}
