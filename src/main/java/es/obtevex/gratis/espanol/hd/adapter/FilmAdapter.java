/*
 * Binds Film rows into row_film views for a RecyclerView. Picasso loads the cover, the title comes
 * from getTitre, and the checkbox both mirrors and writes FavouriteStore, so ticking it saves at
 * once. Taps and long taps go to an optional OnFilmClickListener with the holder's current adapter
 * position. The list is held by reference, and getFilms returns that same list, so a change made
 * through it needs a notify call on the adapter before it shows.
 */
package es.obtevex.gratis.espanol.hd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import es.obtevex.gratis.espanol.hd.R;
import es.obtevex.gratis.espanol.hd.entity.Film;
import es.obtevex.gratis.espanol.hd.util.FavouriteStore;

import java.util.List;

/**
 * Rows of films: cover, title and favourite toggle.
 */
public class FilmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnFilmClickListener {
        void onFilmClick(int position, View v);

        void onFilmLongClick(int position, View v);
    }

    /**
     * The caller's list itself, not a copy.
     */
    private final List<Film> films;
    private final Context context;
    private OnFilmClickListener onFilmClickListener;

    public FilmAdapter(List<Film> films, Context context) {
        this.films = films;
        this.context = context;
    }

    public void setOnFilmClickListener(OnFilmClickListener onFilmClickListener) {
        this.onFilmClickListener = onFilmClickListener;
    }

    public List<Film> getFilms() {
        return films;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass exists only because ViewHolder is abstract; every bind looks its
        // views up again with findViewById.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_film, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Film film = films.get(position);
        Picasso.with(context).load(film.getCover()).into((ImageView) holder.itemView.findViewById(R.id.filmCover));
        ((TextView) holder.itemView.findViewById(R.id.filmTitle)).setText(film.getTitre());
        CheckBox favourite = (CheckBox) holder.itemView.findViewById(R.id.filmFavourite);
        // Clearing the old listener first matters because a recycled row still holds the previous
        // film's listener. Without this, setChecked would fire it and save that film's favourite
        // state with this film's value.
        favourite.setOnCheckedChangeListener(null);
        // Reads and parses the whole stored JSON list on every bind.
        favourite.setChecked(FavouriteStore.isFavourite(context, film));
        favourite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                FavouriteStore.setFavourite(context, film, checked);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFilmClickListener != null) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // right after rows move; RecyclerView gives NO_POSITION (-1) while a layout is
                    // pending.
                    onFilmClickListener.onFilmClick(holder.getAdapterPosition(), v);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onFilmClickListener != null) {
                    onFilmClickListener.onFilmLongClick(holder.getAdapterPosition(), v);
                }
                // Returning true consumes the long press, so no click follows it, even when no
                // listener is set.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return films.size();
    }
}
