/*
 * Shows each category title as a focusable TextView row and attaches a new ItemFocusListener to
 * every bound row. Alongside the rows it keeps a main-looper handler and an idle task that marks
 * MainActivity's category as focused and asks it to redraw.
 */
package app.ui2;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.cdn.tv.br.stbnative.R;
import br.cdn.tv.br.stbnative.presentation.MainActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Lista de categorias; cada linha ganha um ItemFocusListener
public final class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * The list order defines row positions, and getItemCount and binding both read it.
     */
    public final List<String> titles;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread, where views may be
     * touched.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Receives the row index, and MainActivity's lambda stores it as the focused category and
     * redraws the channels.
     */
    public final Function1<Integer, Unit> onItemFocused;

    /**
     * May be null, and idleTask then does nothing. When it is not null it must be a MainActivity,
     * because idleTask casts it to one.
     */
    public final ItemFocusCallback callback;

    // Roda quando um item fica focado por 10 s: marca o foco na activity
    public final Runnable idleTask = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                MainActivity mainActivity = (MainActivity) callback;
                // The flag is set before the update because updateFocusState reads it to choose
                // the list's alpha.
                mainActivity.itemFocused = true;
                mainActivity.updateFocusState();
            }
        }
    };

    public ItemAdapter(List<String> titles, ItemFocusCallback callback, Function1<Integer, Unit> onItemFocused) {
        this.titles = titles;
        this.callback = callback;
        this.onItemFocused = onItemFocused;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView title = new TextView(parent.getContext());
        // Focusable so remote D-pad navigation can land on each row and fire its focus listener.
        title.setFocusable(true);
        title.setPadding(24, 12, 24, 12);
        title.setTextColor(Color.WHITE);
        title.setBackgroundResource(R.drawable.item_background);
        return new ItemViewHolder(title);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.title.setText(titles.get(position));
        // Replaced on every bind so that a recycled holder reports its current position, not the
        // one it was first bound at.
        holder.title.setOnFocusChangeListener(new ItemFocusListener(this, position, holder));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
}
