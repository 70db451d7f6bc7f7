/*
 * Holds a channel row's root, name and logo views from the channel_item layout, looked up once by
 * id so adapters need no repeated lookups.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.cdn.tv.br.stbnative.R;

import com.google.android.material.imageview.ShapeableImageView;

// Views of the channel row layout
public final class ChannelItemBinding {

    public final ConstraintLayout root;

    public final TextView name;

    public final ShapeableImageView logo;

    private ChannelItemBinding(View root) {
        // The layout root must be a ConstraintLayout, or this cast throws.
        this.root = (ConstraintLayout) root;
        this.name = root.findViewById(R.id.name);
        this.logo = root.findViewById(R.id.logo);
    }

    public static ChannelItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate returns the parent rather than the row, so callers
        // pass false, as MainActivity does.
        return new ChannelItemBinding(inflater.inflate(R.layout.channel_item, parent, attachToParent));
    }
}
