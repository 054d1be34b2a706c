/*
 * Shows a list of strings as tappable rows in a RecyclerView and passes the tapped string to a
 * Consumer supplied by the caller. Each row uses the platform's single-text list item layout, with
 * the theme's selectable background, 22dp text and the theme's preferred list item height as its
 * minimum height. updateData replaces the contents of the list given to the constructor in place,
 * so that list is shared with the caller and must be mutable.
 */
package br.com.selrino.gestor.utils.plateautocomplete;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.function.Consumer;

public class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.ViewHolder> {

    private final List<String> suggestions;
    private final LayoutInflater inflater;
    private final Consumer<String> onItemClicked;

    public SuggestionsAdapter(Context context, List<String> suggestions, Consumer<String> onItemClicked) {
        this.suggestions = suggestions;
        this.inflater = LayoutInflater.from(context);
        this.onItemClicked = onItemClicked;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);

        // Resolves the theme's selectableItemBackground attribute to a resource id so rows show
        // touch feedback; the TypedArray is recycled before the id is used, and a missing
        // attribute yields id 0.
        int[] attributes = new int[]{ android.R.attr.selectableItemBackground };
        TypedArray typedArray = view.getContext().obtainStyledAttributes(attributes);
        int selectableItemBackgroundResource = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        view.setBackgroundResource(selectableItemBackgroundResource);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String suggestion = suggestions.get(position);
        holder.textView.setText(suggestion);
        // The listener captures the string itself, not the position, so a click reports the value
        // that was bound to this row.
        holder.itemView.setOnClickListener(v -> onItemClicked.accept(suggestion));
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    public void updateData(List<String> newSuggestions) {
        // newSuggestions must not be the same list object as suggestions, because clearing first
        // would leave nothing to copy back.
        suggestions.clear();
        suggestions.addAll(newSuggestions);
        // A full refresh, since the whole list may have changed.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(android.R.id.text1);

            // Ajustar o tamanho do texto para 22dp
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

            // Obter a altura preferida de item de lista
            TypedValue typedValue = new TypedValue();
            int[] attributes = new int[]{android.R.attr.listPreferredItemHeight};
            TypedArray typedArray = textView.getContext().obtainStyledAttributes(typedValue.data, attributes);
            // Converts the dimension to whole pixels, which is what setMinHeight expects.
            int listPreferredItemHeight = typedArray.getDimensionPixelSize(0, -1);
            typedArray.recycle();

            // Ajustar a altura mínima das sugestões
            textView.setMinHeight(listPreferredItemHeight);
        }
    }
}
