package app.ui2;

// Quem recebe o estado de foco da lista de categorias
public interface ItemFocusCallback {
    void updateFocusState();
}
