package app.ui2;

import android.graphics.Color;
import android.view.View;

import br.cdn.tv.br.stbnative.presentation.MainActivity;

// Escuta mudanças de foco em cada item da grade (para efeitos visuais e ações)
public final class ItemFocusListener implements View.OnFocusChangeListener {

    // Referência ao Adapter (para acessar métodos e variáveis externas)
    public final ItemAdapter owner;

    // Índice do item atual na grade
    public final int index;

    // ViewHolder correspondente ao item focado
    public final ItemViewHolder holder;

    // Construtor que recebe contexto necessário (Adapter, índice e ViewHolder)
    public ItemFocusListener(ItemAdapter owner, int index, ItemViewHolder holder) {

        // Guarda referência ao Adapter
        this.owner = owner;

        // Salva a posição do item atual
        this.index = index;

        // Salva o ViewHolder correspondente ao item
        this.holder = holder;
    }

    // Método chamado automaticamente quando o foco muda em algum item
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {

        // The adapter shares one handler and one idle task across all items, so any focus change
        // cancels the pending run. The task fires only if one item keeps focus for 10 s.
        ItemAdapter adapter = this.owner;

        // Cancela qualquer ação anterior agendada
        adapter.handler.removeCallbacks(adapter.idleTask);

        // Obtém o ViewHolder desse item
        ItemViewHolder itemHolder = this.holder;

        // Se esse item está focado
        if (hasFocus) {

            // Agenda uma ação após 10 segundos
            adapter.handler.postDelayed(adapter.idleTask, 10000L);

            // Dispara um evento/callback para informar qual item ganhou foco
            adapter.onItemFocused.invoke(this.index);

            // Altera a cor do texto para preto
            itemHolder.title.setTextColor(Color.BLACK);

            // Marca como selecionado visualmente
            itemHolder.title.setSelected(true);

        } else {

            // Se perdeu o foco, volta os estados visuais ao padrão

            // Notifica a activity que o item perdeu o foco
            ItemFocusCallback callback = adapter.callback;
            // With no callback set, losing focus only resets the text style.
            if (callback != null) {
                // Any other ItemFocusCallback implementation would throw ClassCastException here.
                MainActivity mainActivity = (MainActivity) callback;
                // The flag is cleared before updateFocusState so that call sees the new value.
                // Gaining focus never sets it here.
                mainActivity.itemFocused = false;
                mainActivity.updateFocusState();
            }

            // Restaura cor original do texto (branco)
            itemHolder.title.setTextColor(Color.WHITE);

            // Remove estado selecionado visual
            itemHolder.title.setSelected(false);
        }
    }
}
