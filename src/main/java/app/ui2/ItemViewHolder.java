package app.ui2;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

// Cada linha da lista de categorias: só o título
public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;

    public ItemViewHolder(TextView title) {
        super(title);
        this.title = title;
    }
}
