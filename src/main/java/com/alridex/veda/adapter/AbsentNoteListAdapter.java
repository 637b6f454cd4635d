/*
 * Binds a list of AttendanceModel leave notes into RecyclerView rows inflated from
 * absent_note_row. Each holder looks up its four TextViews once when it is created and refills
 * them on every bind. The dates go through Utilities.formatToClientDate. The list is held by
 * reference, so changes to it show only after the owner notifies the adapter.
 */
package com.alridex.veda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.model.AttendanceModel;
import com.alridex.xavier_godawari.R;

import java.util.List;

/**
 * Leave note rows: the cause, the days absent, the detail and when the note was sent.
 */
public class AbsentNoteListAdapter extends RecyclerView.Adapter<AbsentNoteListAdapter.NoteHolder> {

    private final Context context;
    /**
     * The list is kept as given, not copied, and its size is the row count.
     */
    private final List<AttendanceModel> notes;

    public AbsentNoteListAdapter(Context context, List<AttendanceModel> notes) {
        this.context = context;
        this.notes = notes;
    }

    @NonNull
    @Override
    public NoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NoteHolder(LayoutInflater.from(context).inflate(R.layout.absent_note_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NoteHolder holder, int position) {
        AttendanceModel note = notes.get(position);
        holder.cause.setText(note.getCause());
        // The absence range is shown as "from - to", with each side formatted on its own, so a
        // one-day note shows the same date on both sides.
        holder.dates.setText(Utilities.formatToClientDate(note.getAbsentFrom()) + " - "
                + Utilities.formatToClientDate(note.getAbsentTo()));
        holder.detail.setText(note.getDetail());
        // The sent date uses the same formatter as the range, after the fixed word "Sent ".
        holder.added.setText("Sent " + Utilities.formatToClientDate(note.getAddedDate()));
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    static class NoteHolder extends RecyclerView.ViewHolder {
        /**
         * The views are found once per holder, so binds never call findViewById again.
         */
        final TextView cause, dates, detail, added;

        NoteHolder(View view) {
            super(view);
            cause = view.findViewById(R.id.noteCauseTV);
            dates = view.findViewById(R.id.noteDatesTV);
            detail = view.findViewById(R.id.noteDetailTV);
            added = view.findViewById(R.id.noteAddedTV);
        }
    }
}
