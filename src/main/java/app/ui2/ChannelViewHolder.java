package app.ui2;

import binding.ChannelItemBinding;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

// Representa cada item visual da lista/grade de canais
public final class ChannelViewHolder extends RecyclerView.ViewHolder {

    // TextView para o nome do canal
    public final TextView label;

    // Imagem do logo do canal (usando ShapeableImageView para customização de formato)
    public final ShapeableImageView logo;

    // Construtor recebe o binding do layout do item
    public ChannelViewHolder(ChannelItemBinding binding) {

        // Passa o layout raiz (ConstraintLayout) para a classe pai
        super(binding.root);

        // Inicializa o TextView do nome do canal
        this.label = binding.name;

        // Inicializa a imagem do logo do canal
        this.logo = binding.logo;
    }
}
