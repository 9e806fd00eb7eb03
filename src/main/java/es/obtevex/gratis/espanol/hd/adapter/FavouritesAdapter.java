/*
 * ArrayAdapter that shows each favourite film's getTitre. The row layout passed in must have a
 * TextView as its root, or the cast in getView fails.
 */
package es.obtevex.gratis.espanol.hd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.obtevex.gratis.espanol.hd.entity.Film;

import java.util.List;

public class FavouritesAdapter extends ArrayAdapter<Film> {

    public FavouritesAdapter(Context context, int resource, List<Film> films) {
        super(context, resource, films);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Replaces the toString text that ArrayAdapter has just put in the view.
        view.setText(getItem(position).getTitre());
        return view;
    }
}
