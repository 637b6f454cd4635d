package com.alridex.veda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.model.Library;
import com.alridex.xavier_godawari.R;

import java.util.List;

/**
 * One row per borrowed book, with due, issued and return dates.
 */
public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.VHItem> {

    private List<Library> libraryList;
    private Context context;

    public LibraryAdapter(Context context,List<Library> libraryList) {
        this.context = context;
        this.libraryList = libraryList;
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VHItem(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.library_list_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(VHItem vh, int i) {
        Library library = libraryList.get(i);
        vh.bookName.setText(library.getBookName());
        // Every date goes through Utilities.formatToClientDate before display.
        vh.returnBefore.setText("Due Date: " + Utilities.formatToClientDate(library.getShouldReturnBefore()));
        vh.issuedDate.setText(context.getString(R.string.issued_date) + " " + Utilities.formatToClientDate(library.getIssuedDate()));

        // A book is overdue only when isReturnDateExceed is true and no return date is recorded.
        // Only then is the indicator tinted red.
        if(library.isReturnDateExceed() && library.getReturnDate().isEmpty()){
            vh.indicator.setColorFilter(ContextCompat.getColor(context, R.color.red_indicator));
            vh.returnDate.setText("Return Date Expired.");
            vh.returnDate.setTextColor(context.getResources().getColor(R.color.red));
        }else if(library.getReturnDate().isEmpty()){
        // An empty return date means the book has not been returned. Otherwise the formatted
        // return date is shown in black.
            vh.indicator.clearColorFilter();
            vh.returnDate.setText("Book not returned yet");
            vh.returnDate.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            vh.indicator.clearColorFilter();
            vh.returnDate.setTextColor(context.getResources().getColor(R.color.black));
            vh.returnDate.setText(context.getString(R.string.return_date) + " " + Utilities.formatToClientDate(library.getReturnDate()));
        }

    }

    @Override
    public int getItemCount() {
        return libraryList.size();
    }

    class VHItem extends RecyclerView.ViewHolder {
        private TextView bookName;
        private TextView returnBefore;
        private TextView issuedDate;
        private TextView returnDate;
        private TextView message;
        private ImageView indicator;

        private VHItem(View itemView) {
            super(itemView);
            this.bookName = itemView.findViewById(R.id.book_name);
            this.returnBefore = itemView.findViewById(R.id.return_before);
            this.issuedDate = itemView.findViewById(R.id.issued_date);
            this.returnDate = itemView.findViewById(R.id.returned_date);
            this.message = itemView.findViewById(R.id.message);
            this.indicator = itemView.findViewById(R.id.indication);
        }
    }
}
